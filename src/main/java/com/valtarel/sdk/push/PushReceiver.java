/*
 * Handles two kinds of broadcasts: badge-control requests and incoming push messages from the MQTT
 * private server or FCM. For a push, JSON from the MQTT extra is merged into the intent extras,
 * and an optional interceptor may veto display. handlePushMessage then validates, deduplicates and
 * checks the notification flag and the do-not-disturb window before downloading a big image and
 * then a thumbnail with Volley. dispatchByCategory then starts an animated or slide service, or
 * posts a regular notification. Posting raises the badge and runs onPushReceived, which may wake
 * the screen, show a popup, record the message id and forward the extras to the app's receiver.
 * The fields hasNotiImage, hasThumbnail and notiBitmap carry download results across the
 * asynchronous callbacks, and the badge count lives in Prefs under "pref_badge_count".
 */
package com.valtarel.sdk.push;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.valtarel.sdk.IAPMSConsts;
import com.valtarel.sdk.api.APIManager;
import com.valtarel.sdk.api.QueueManager;
import com.valtarel.sdk.bean.Msg;
import com.valtarel.sdk.bean.PushMsg;
import com.valtarel.sdk.common.util.APMSUtil;
import com.valtarel.sdk.common.util.CLog;
import com.valtarel.sdk.common.util.DataKeyUtil;
import com.valtarel.sdk.common.util.DateUtil;
import com.valtarel.sdk.common.util.DeviceUtil;
import com.valtarel.sdk.common.util.NotificationHelper;
import com.valtarel.sdk.common.util.Prefs;
import com.valtarel.sdk.common.util.StringUtil;
import com.valtarel.sdk.db.APMSDB;
import com.valtarel.sdk.push.mqtt.RestartReceiver;
import com.valtarel.sdk.view.BitmapImageCache;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * Receives push messages (FCM or the private MQTT server) and badge control
 * intents, then shows notifications, pop-ups and updates the badge.
 */
public class PushReceiver extends BroadcastReceiver implements IAPMSConsts {
	/**
	 * A Handler created with no arguments uses the looper of the thread that constructs the
	 * receiver; here it posts the delayed wake lock release.
	 */
	private final Handler handler = new Handler();

	private WakeLock wakeLock;
	/**
	 * Static, so every receiver instance shares it; onReceive resets it to null on each broadcast.
	 */
	private static Bitmap notiBitmap;
	/**
	 * Assigned in onReceive; the badge methods read it, so they only work after onReceive has set
	 * it.
	 */
	private Prefs prefs;
	private boolean hasNotiImage = false; // 대용량 이미지 유무
	private boolean hasThumbnail = false; // 썸네일 이미지 유무

	@Override
	public void onReceive(Context context, Intent intent) {

		if (TextUtils.isEmpty(intent.getAction())) {
			CLog.w("action is empty");
			return;
		}

		// Registration broadcasts carry no message, so they are ignored before any state is
		// touched.
		if ("com.google.android.c2dm.intent.REGISTRATION".equals(intent.getAction())) {
			return;
		}

		CLog.i("onReceive() -> " + intent.toString());

		// Resets per-message state so an image or thumbnail flag from an earlier message cannot
		// leak into this one's notification.
		prefs = new Prefs(context);
		notiBitmap = null;
		hasNotiImage = false;
		hasThumbnail = false;

		/**
		 * 배지 제어
		 */
		if (intent.getAction().equals("pushreceiver.badge.action")) {

			// A missing extra gives type 0, which matches no branch, so nothing happens.
			int type = intent.getIntExtra("pushreceiver.badge.type", 0);

			/**
			 * BADGE AND NOTIFICATION OPTION : BADGE_COUNT_DECREMENT = 1
			 * 5초 안에 40번 넘게 DECREASE가 요청되면 배지를 0으로 초기화함.
			 */
			if (type == 1) {

				// Throttles decrements. The window starts at the first request, and lastTime stays
				// unchanged while the window is open. Each request within 5000 ms of that start
				// decrements and bumps the counter. Trace: the first call stores count 1, and
				// later calls raise it. The call that reads 41 clears the badge to 0 and resets
				// the window instead. A request after 5 s decrements, starts a new window and
				// stores count 0.
				long lastTime = prefs.getLong("pushreceiver.badge.type.time");
				long curTime = (new Date()).getTime();
				int countInTime = prefs.getInt("pushreceiver.badge.update.countInTime");

				if (lastTime == 0) {
					prefs.putLong("pushreceiver.badge.type.time", curTime);
					prefs.putInt("pushreceiver.badge.update.countInTime", countInTime + 1);
					decreaseBadgeCount(context);
					return;
				}
				if (curTime - lastTime < 5000) {
					if (countInTime > 40) {
						// Passing false keeps the visible notifications and only resets the badge
						// to 0.
						clearAllNotifications(context, false);
						prefs.putLong("pushreceiver.badge.type.time", curTime);
						prefs.putInt("pushreceiver.badge.update.countInTime", 0);
						return;
					} else {
						decreaseBadgeCount(context);
						prefs.putInt("pushreceiver.badge.update.countInTime", countInTime + 1);
					}
				} else {
					decreaseBadgeCount(context);
					prefs.putLong("pushreceiver.badge.type.time", curTime);
					prefs.putInt("pushreceiver.badge.update.countInTime", 0);
				}
			}
			// 커스텀 클릭액션 설정이 되어 있지 않다면 리시버에 클릭 메시지를 보낸다.
			else if (type == 2) {
				// Type 2 signals a notification click. It goes to the app's click receiver only
				// when no click activity is configured.
				if (TextUtils.isEmpty(APMSUtil.getNotificationClickActivityClass(context))) {
					sendClickBroadcast(context, intent.getExtras());
				}
				// 리치푸시면 배지를 줄이지 않고 return
				if (!TextUtils.isEmpty(intent.getStringExtra("richPushType"))) {
					return;
				}
				decreaseBadgeCount(context);
			}
			/**
			 * BADGE OPTION : BADGE_COUNT_UPDATE = 3
			 */
			else if (type == 3) {
				// Sets an absolute count from the extra, defaulting to 0.
				int newCount = intent.getIntExtra("pushreceiver.badge.extra", 0);
				updateBadgeCount(context, newCount);
			}
			/**
			 * BADGE AND NOTIFICATION OPTION : CLEAR_ALL = 4
			 * true면 노티 전체 삭제, 배지는 항상 0으로 초기화.
			 */
			else if (type == 4) {
				boolean clear = intent.getBooleanExtra("pushreceiver.badge.extra", false);
				clearAllNotifications(context, clear);
			}
			/**
			 * BADGE OPTION : BADGE_COUNT_INCREMANT = 5
			 */
			else if (type == 5) {
				increaseBadgeCount(context);
			}
		}
		else {
			// for private server
			if (intent.getAction().equals("org.mosquitto.android.mqtt.MSGRECVD")) {
				CLog.i("onReceive:receive from private server");
			}
			// for built-in GCM(FCM)
			else if (intent.getAction().equals("com.google.android.fcm.intent.RECEIVE")) {
				CLog.i("onReceive:receive from FCM(GCM)");
			}

			try {
				// Both source actions read the same extra. If it is missing or not valid JSON,
				// JSONObject throws, the error is logged and processing continues with the extras
				// the intent already carries, such as a bundle forwarded from an FCM service.
				String message = intent.getStringExtra("org.mosquitto.android.mqtt.MSG");
				CLog.i("onReceive() message : " + message);
				JSONObject jobj = new JSONObject(message);
				intent.putExtras(APMSUtil.jsonToBundle(jobj));
			} catch (Exception e) {
				CLog.e(e.getMessage());
			}
			// The interceptor is asked before any validation, so it can suppress even messages
			// that would later be rejected.
			if (shouldShowNotification(context, intent.getExtras())) {
				handlePushMessage(context, intent);
			}
		}
	}

	private void handlePushMessage(Context context, Intent intent) {

		// The id is written first so that PushMsg and every later copy of the extras see the same
		// notification id.
		intent.putExtra("notificationId", getNotificationId(intent.getExtras()));

		Bundle extras = intent.getExtras();
		PushMsg pushMsg = new PushMsg(extras);
		CLog.d("onPushMessage pushMsg : " + pushMsg);
		// If the message lacks required fields it is dropped. When both the MQTT and
		// private-server flags are "Y", a forced MQTT restart is also requested.
		if (!pushMsg.isAvailable()) {
			CLog.i("msgId or notiTitle or notiMsg or msgType is null");
			// 메시지가 유효하지 않으면 MQTT 재시작을 요청함
			if ("Y".equals(APMSUtil.getMqttFlag(context)) &&
				"Y".equals(APMSUtil.getPrivateFlag(context))) {
				Intent restartIntent = new Intent(context, RestartReceiver.class);
				restartIntent.setAction("MQTT.FORCE_START");
				context.sendBroadcast(restartIntent);
			}
			return;
		}

		// Message ids are recorded by insertMsgRecord only after a notification is posted, so a
		// repeated delivery of a shown message stops here.
		if (APMSDB.getInstance(context).isDuplicateMsg(pushMsg.msgId)) {
			CLog.i("already exist msg");
			return;
		}

		CLog.i("NOTI FLAG : " + DataKeyUtil.getDBKey(context, "noti_flag"));
		// Only the exact value "N" disables display; a null or any other value allows it. The
		// do-not-disturb check below uses the stored start and end times.
		if ("N".equals(DataKeyUtil.getDBKey(context, "noti_flag"))) {
			CLog.w("NotiFlag is N, notification won't be shown.");
			return;
		} else if (isDoNotDisturbNow(
						APMSUtil.getEtqStart(context),
						APMSUtil.getEtqEnd(context))) {
			CLog.w("it's DoNotDisturb time. notification won't be shown.");
			return;
		}

		loadNotiImageAndShow(context, intent);
	}

	/* 대용량이미지 다운로드 후 썸네일 다운로드 */
	private void loadNotiImageAndShow(final Context context, final Intent intent) {
		Bundle extras = intent.getExtras();
		final String notiImageUrl = extras.getString("notiImg");

		// The chain is big image first, then thumbnail, then dispatch. Each step skips ahead when
		// its URL is invalid or its download fails.
		if (!isValidImageUrl(notiImageUrl)) {
			loadThumbnailAndShow(context, intent);
			return;
		}

		try {
			RequestQueue requestQueue = QueueManager.getInstance().getRequestQueueForApplication();
			ImageLoader notiImageLoader = new ImageLoader(requestQueue, new BitmapImageCache());
			// Volley's ImageLoader may call onResponse first with a null bitmap when the image is
			// not cached, then again once it arrives. The null check ignores that interim call, so
			// the chain continues only once.
			notiImageLoader.get(notiImageUrl, new ImageListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					CLog.e("onErrorResponse:" + APIManager.getInstance(context).getVolleyErrorMessage(error));
					loadThumbnailAndShow(context, intent);
				}

				@Override
				public void onResponse(ImageContainer response, boolean complete) {
					if (response != null && response.getBitmap() != null) {
						hasNotiImage = true;
						notiBitmap = response.getBitmap();
						loadThumbnailAndShow(context, intent);
					}
				}
			});
		} catch (Exception e) {
			CLog.e(e.getMessage());
		}
	}

	/* 썸네일 다운로드 후 작업 */
	private void loadThumbnailAndShow(final Context context, final Intent intent) {
		Bundle extras = intent.getExtras();
		String thumbnailUrl = extras.getString("thumbnail");

		if (!isValidImageUrl(thumbnailUrl)) {
			dispatchByCategory(context, intent);
			return;
		}

		try {
			RequestQueue requestQueue = QueueManager.getInstance().getRequestQueueForApplication();
			ImageLoader thumbnailImageLoader = new ImageLoader(requestQueue, new BitmapImageCache());

			thumbnailImageLoader.get(thumbnailUrl, new ImageListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					CLog.e("onErrorResponse:" + APIManager.getInstance(context).getVolleyErrorMessage(error));
					dispatchByCategory(context, intent);
				}

				@Override
				public void onResponse(ImageContainer response, boolean complete) {
					if (response != null && response.getBitmap() != null) {
						hasThumbnail = true;
						Bitmap thumb = response.getBitmap();
						// The thumbnail bitmap is stored through APMSUtil; only the hasThumbnail
						// flag is passed on to the builders.
						APMSUtil.saveThumbnail(context, thumb);
						dispatchByCategory(context, intent);
					}
				}
			});
		} catch (Exception e) {
			CLog.e(e.getMessage());
		}
	}

	/**
	 * Show the notification based on category.
	 * "A" = NotificationAnimatedService
	 * "S" = NotificationSlideService
	 * default = regular notification
	 */
	private void dispatchByCategory(Context context, Intent intent) {
		Bundle extras = intent.getExtras();
		PushMsg pushMsg = new PushMsg(extras);

		// With no category the message becomes a regular notification, whatever permissions are
		// declared.
		if (TextUtils.isEmpty(pushMsg.category)) {
			buildAndPostNotification(context, intent);
			return;
		}

		// Without either foreground-service permission the rich services cannot be started as
		// foreground services, so a regular notification is posted instead.
		if (NotificationHelper.getInstance().lacksForegroundServicePermission(context)) {
			CLog.e("If you want to use NotificationAnimatedService, you must declare FOREGROUND_SERVICE permission in AndroidManifest.xml");
			buildAndPostNotification(context, intent);
			return;
		}

		if (NotificationHelper.getInstance().lacksForegroundServiceSpecialUsePermission(context)) {
			CLog.e("If you want to use NotificationAnimatedService, you must declare FOREGROUND_SERVICE_SPECIAL_USE permission in AndroidManifest.xml");
			buildAndPostNotification(context, intent);
			return;
		}

		if ("A".equals(pushMsg.category)) {
			Intent animIntent = new Intent(context, NotificationAnimatedService.class);
			// Each rich type uses its own fixed notification id. Its richPushType value marks
			// later click broadcasts so the badge is not decremented for them.
			extras.putInt("notificationId", 0xEC);
			extras.putString("richPushType", "A");
			extras.putBoolean("EXTRA_KEY_HAS_THUMBNAIL", hasThumbnail);
			animIntent.putExtras(extras);
			animIntent.setAction("NotificationAnimatedService.ACTION_START");
			startServiceCompat(context, animIntent);
			// When notifications are not stackable, the others are cancelled and the badge reset
			// after the service starts. This path does not call postNotification, so the badge is
			// not raised and onPushReceived is not run here.
			if (!APMSUtil.isNotificationStackable(context)) {
				clearAllNotifications(context, true);
			}
		} else if ("S".equals(pushMsg.category)) {
			Intent slideIntent = new Intent(context, NotificationSlideService.class);
			extras.putInt("notificationId", 0xEB);
			extras.putString("richPushType", "S");
			extras.putBoolean("EXTRA_KEY_HAS_THUMBNAIL", hasThumbnail);
			slideIntent.putExtras(extras);
			slideIntent.setAction("NotificationSlideService.ACTION_START");
			startServiceCompat(context, slideIntent);
			if (!APMSUtil.isNotificationStackable(context)) {
				clearAllNotifications(context, true);
			}
		} else {
			buildAndPostNotification(context, intent);
		}
	}

	/* 일반 노티피케이션 생성 */
	private void buildAndPostNotification(Context context, Intent intent) {
		Bundle extras = intent.getExtras();
		PushMsg pushMsg = new PushMsg(extras);

		// Uses a big-picture layout when the big image was downloaded, otherwise a compact text
		// layout; both receive the thumbnail flag.
		postNotification(context, extras, (hasNotiImage
			? NotificationHelper.getInstance().buildBigPictureNotification(
				context, extras, notiBitmap, hasThumbnail)
			: NotificationHelper.getInstance().buildCompactTextNotification(
				context, extras, false, hasThumbnail)).build());
	}

	/**
	 * Forwards the received extras to the app's configured receiver. It sends an explicit intent
	 * when the class loads, otherwise an implicit one by action, limited to this package.
	 */
	private void sendPushBroadcast(Context context, Bundle extras) {
		String receiverAction = APMSUtil.getPushReceiverAction(context);
		String receiverClassName = APMSUtil.getPushReceiverClass(context);

		if (TextUtils.isEmpty(receiverClassName)) {
			return;
		}

		if (!APMSUtil.hasReceiver(context, receiverClassName)) {
			CLog.w("you must declare "
				+ receiverClassName
				+ " on your AndroidManifest.xml first");
			return;
		}

		Intent innerIntent = null;
		try {
			Class<?> receiverClass = Class.forName(receiverClassName);
			innerIntent = new Intent(context, receiverClass).putExtras(extras);
			innerIntent.setAction(receiverAction);
		} catch (ClassNotFoundException e) {
			CLog.i("cannot found (" + receiverClassName + ")");
		}

		if (innerIntent == null) {
			innerIntent = new Intent(receiverAction).putExtras(extras);
		}

		if (innerIntent != null) {
			innerIntent.addCategory(context.getPackageName());
			innerIntent.setPackage(context.getPackageName());
			context.sendBroadcast(innerIntent);
		}
	}

	private void showPopupActivity(Context context, Bundle extras) {
		try {
			PushMsg pushMsg = new PushMsg(extras);
			// When that setting is on, messages of type "T" appear only as a toast and no popup
			// activity is started.
			if (APMSUtil.isNotiOrPopupSetting(context) && pushMsg.msgType.equals("T")) {
				Toast.makeText(context, pushMsg.notiMsg, Toast.LENGTH_SHORT).show();
				return;
			}

			String popupActivityName = APMSUtil.getPushPopupActivity(context);
			if (StringUtil.isEmpty(popupActivityName)) {
				return;
			}

			Class<?> popupClass = null;
			try {
				popupClass = Class.forName(popupActivityName);
			} catch (ClassNotFoundException e) {
				CLog.i("PopupActivity is not set or cannot found ("
					+ popupActivityName
					+ ")");
				return;
			}
			CLog.i("pushPopupActivity :" + popupActivityName);

			Intent intent = new Intent(context, popupClass);
			// NEW_TASK is required to start an activity from a receiver context; NO_HISTORY keeps
			// the popup out of the back stack.
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
				| Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			intent.putExtras(extras);

			// The popup opens only when the popup setting is on or when isLauncherOnTop finds an
			// unlocked screen with an allowed app in front.
			if (!APMSUtil.isPopupActivity(context) && !isLauncherOnTop(context)) {
				return;
			}

			context.startActivity(intent);
		} catch (Exception e) {
			CLog.e(e.getMessage());
		}

	}

	/**
	 * 화면이 잠겨 있지 않고 Top 프로세스가 런처(또는 허용된 앱)인지 체크한다. 아니면 팝업을 보여주지 않기 위해 체크한다.
	 */
	private boolean isLauncherOnTop(Context context) {
		String topPackageName = "";
		KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);

		// Uses isKeyguardLocked from Android 9 and the older inKeyguardRestrictedInputMode before
		// that.
		boolean isLocked = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
			? keyguardManager.isKeyguardLocked() // Android 9 기준
			: keyguardManager.inKeyguardRestrictedInputMode(); // 이전 버전

		if (isLocked) {
			CLog.d("screen is locked");
			return false;
		} else {
			CLog.d("screen is unlocked");

			ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			Field field = null;
			try {
				// Reads RunningAppProcessInfo's processState by reflection and takes the first
				// foreground process whose state equals 2 as the top one.
				field = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
			} catch (NoSuchFieldException e) {
				CLog.e(e.getMessage());
			}
			ActivityManager.RunningAppProcessInfo foregroundProcess = null;
			for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
				if (process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					continue;
				}
				Integer processState = null;
				try {
					processState = field.getInt(process);
				} catch (IllegalAccessException e) {
					CLog.e(e.getMessage());
				} catch (IllegalArgumentException e) {
					CLog.e(e.getMessage());
				}
				if (processState != null && processState == 2) {
					foregroundProcess = process;
					break;
				}
			}
			if (foregroundProcess != null) {
				topPackageName = foregroundProcess.processName;
			}
			CLog.e("TOP Activity : " + topPackageName);

			// Allows any top package whose lowercased name contains "launcher" or "locker", plus a
			// fixed list of package names that includes this app's own.
			if (topPackageName.toLowerCase().indexOf("launcher") != -1
				|| topPackageName.toLowerCase().indexOf("locker") != -1) {
				return true;
			}
			if (topPackageName.equals("com.google.android.googlequicksearchbox")
				|| topPackageName.equals("com.cashslide")
				|| topPackageName.equals("com.kakao.home")
				|| topPackageName.equals(context.getPackageName())) {
				return true;
			}
			return false;

		}
	}

	/**
	 * increase badge count
	 */
	private void increaseBadgeCount(Context context) {
		if (!APMSUtil.isLauncherBadgeAutoUpdateEnabled(context)) {
			return;
		}
		// Reads the stored count, adds one and hands it on; updateBadgeCount may still ignore or
		// zero it.
		int curCount = prefs.getInt("pref_badge_count", 0);
		curCount = curCount + 1;
		updateBadgeCount(context, curCount);
	}

	/**
	 * notificationId가 없으면 현재 시간으로 만든다.
	 */
	public int getNotificationId(Bundle extras) {
		int notiId = extras.getInt("notificationId");
		if (notiId == 0) {
			// Used when the extras carry no id or an id of 0. The remainder by Integer.MAX_VALUE
			// keeps it a non-negative int.
			notiId = (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
		}
		return notiId;
	}

	// 원격푸쉬 수신
	public void onPushReceived(Context context, Bundle extras) {
		// Runs after a notification is posted: an optional screen wake, an optional popup, the
		// database record and then the app broadcast, in that order.
		if (APMSUtil.isScreenWakeupFlag(context)) {
			acquireScreenWakeLock(context);
		}

		PushMsg pushMsg = new PushMsg(extras);
		CLog.i("ALERT FLAG : " + DataKeyUtil.getDBKey(context, "alert_flag"));
		CLog.i("NOT POPUP FLAG : " + pushMsg.popupFlag);
		if ("Y".equals(pushMsg.popupFlag)
			&& "Y".equals(DataKeyUtil.getDBKey(context, "alert_flag"))) {
			showPopupActivity(context, extras);
		}

		/* prepare to add to Push Log */
		APMSDB mDatabase = APMSDB.getInstance(context);
		// Records the id that handlePushMessage checks to drop duplicates.
		insertMsgRecord(mDatabase, pushMsg.msgId);

		sendPushBroadcast(context, extras);
	}

	private static final long SCREEN_WAKE_LOCK_MILLIS = 30000; // 30 seconds

	/**
	 * Checks isHeld so that a lock never acquired, because the screen was already on, is not
	 * released.
	 */
	private final Runnable releaseWakeLockTask = new Runnable() {
		@Override
		public void run() {
			if (wakeLock != null && wakeLock.isHeld()) {
				wakeLock.release();
			}
		}
	};

	private void acquireScreenWakeLock(Context context) {

		// to open the screen
		PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// ACQUIRE_CAUSES_WAKEUP turns the screen on. The lock is acquired only while the screen is
		// off and is released 30 seconds later through the handler.
		wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK
			| PowerManager.ACQUIRE_CAUSES_WAKEUP, "myapp:tag");

		if (!powerManager.isScreenOn()) {
			wakeLock.acquire();

			// to release
			handler.postDelayed(releaseWakeLockTask, SCREEN_WAKE_LOCK_MILLIS);
		}
	}

	private void insertMsgRecord(APMSDB mDatabase, String msgId) {
		CLog.i("msg inserted");

		Msg msg = new Msg();
		// Each recorded message starts unread and undeleted, with a fixed group code and an expire
		// date of "0".
		msg.readYn = "N";
		msg.delYn = "N";
		msg.msgGrpCd = "999999";
		msg.expireDate = "0";
		msg.msgId = msgId;

		mDatabase.insertMsg(msg);
	}

	private boolean isDoNotDisturbNow(String notStartTime, String notEndTime) {
		if (TextUtils.isEmpty(notStartTime))
			return false;
		if (TextUtils.isEmpty(notEndTime))
			return false;
		Date date = new Date();
		// The current time is formatted as four-digit HHmm, e.g. 23:05 becomes "2305", for
		// DateUtil to compare with the start and end values. An empty start or end means no quiet
		// period.
		SimpleDateFormat timeFormat = new SimpleDateFormat("HHmm");
		return DateUtil.isDoNotDisturb(notStartTime, notEndTime, timeFormat.format(date));
	}

	private boolean isValidImageUrl(String url) {
		if (!DeviceUtil.isSupported())
			return false;
		if (TextUtils.isEmpty(url))
			return false;
		// Needs a supported device and a URL containing "http" anywhere, which also matches
		// "https".
		return url.contains("http");
	}

	private void postNotification(Context context, Bundle extras, Notification noti) {
		PushMsg pushMsg = new PushMsg(extras);
		NotificationManager nm =
			(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// For non-stackable mode, clearing also resets the badge to 0, so the increase below
		// leaves it at 1.
		if (!APMSUtil.isNotificationStackable(context)) {
			clearAllNotifications(context, true);
		}
		// The id comes from the extras prepared in handlePushMessage.
		nm.notify(pushMsg.getNotificationId(), noti);
		increaseBadgeCount(context);
		onPushReceived(context, extras);
	}

	/**
	 * clear all notifications if requested and reset badge number
	 */
	private void clearAllNotifications(Context context, boolean clear) {
		if (clear) {
			NotificationManager nm =
				(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			nm.cancelAll();
		}
		updateBadgeCount(context, 0);
	}

	private void decreaseBadgeCount(Context context) {
		if (!APMSUtil.isLauncherBadgeAutoUpdateEnabled(context)) {
			return;
		}

		int curCount = prefs.getInt("pref_badge_count", 0);
		// Keeps the count from going below zero; 0 stays 0.
		if (curCount > 0) {
			curCount = curCount - 1;
		} else {
			curCount = 0;
		}

		updateBadgeCount(context, curCount);
	}

	/**
	 * update push badge
	 */
	private void updateBadgeCount(Context context, int count) {
		if (!APMSUtil.isLauncherBadgeEnabled(context)) {
			return;
		}
		// From Android 8.0 the count is forced to 0 before storing. Increments then never
		// accumulate: 0 becomes 1 and is stored as 0.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			count = 0;
		}
		prefs.putInt("pref_badge_count", count);
		Intent intent = null;

		Intent launchIntent = context.getPackageManager()
			.getLaunchIntentForPackage(context.getPackageName());

		// The badge broadcast names the app's launch activity; apps without a launch intent get no
		// broadcast, though the count is still stored.
		if (launchIntent != null) {
			ComponentName componentName = launchIntent.getComponent();
			intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
			intent.putExtra("badge_count_package_name", componentName.getPackageName());
			intent.putExtra("badge_count_class_name", componentName.getClassName());
			intent.putExtra("badge_count", count);

			CLog.d("badge : " + count + " package : " + componentName.getPackageName()
				+ " class : " + componentName.getClassName());

			Intent clone = new Intent(intent);
			context.sendBroadcast(clone);
		}

	}

	private void sendClickBroadcast(Context context, Bundle extras) {
		String receiverAction = APMSUtil.getNotiReceiverAction(context);
		String receiverClassName = APMSUtil.getNotiReceiverClass(context);
		if (TextUtils.isEmpty(receiverClassName)) {
			return;
		}

		if (!APMSUtil.hasReceiver(context, receiverClassName)) {
			CLog.e("you must declare "
				+ receiverClassName
				+ " on your AndroidManifest.xml first");
			return;
		}

		Intent innerIntent = null;
		try {
			Class<?> receiverClass = Class.forName(receiverClassName);
			innerIntent = new Intent(context, receiverClass).putExtras(extras);
			innerIntent.setAction(receiverAction);
		} catch (ClassNotFoundException e) {
			CLog.i("cannot found (" + receiverClassName + ")");
		}

		/*
		 * 래핑된 콜백객체를 찾지 못한다면, 리시버 액션값만으로 데이터 전달하도록 설정
		 */
		if (innerIntent == null) {
			innerIntent = new Intent(receiverAction).putExtras(extras);
		}

		// Limited to this package; unlike sendPushBroadcast, no category is added.
		innerIntent.setPackage(context.getPackageName());
		CLog.i("sendClickEvent " + innerIntent.toString());
		context.sendBroadcast(innerIntent);
	}

	/**
	 * NotificationInterceptor가 설정되어 있으면 showNotification() 결과로 노티 표시 여부를 정한다.
	 */
	private boolean shouldShowNotification(Context context, Bundle extras) {
		String interceptorAction = APMSUtil.getNotificationInterceptorAction(context);
		String interceptorClassName = APMSUtil.getNotificationInterceptorReceiver(context);

		if (TextUtils.isEmpty(interceptorClassName)) {
			return true;
		}

		if (!APMSUtil.hasReceiver(context, interceptorClassName)) {
			CLog.w("you must declare "
				+ interceptorClassName
				+ " on your AndroidManifest.xml first");
			return true;
		}

		Intent innerIntent = null;
		Class<?> interceptorClass = null;
		try {
			interceptorClass = Class.forName(interceptorClassName);
			innerIntent = new Intent(context, interceptorClass).putExtras(extras);
			innerIntent.setAction(interceptorAction);
		} catch (ClassNotFoundException e) {
			CLog.i("NotificationInterceptor is not set or cannot found ("
				+ interceptorClassName
				+ ")");
		}

		/*
		 * 래핑된 콜백객체를 찾지 못한다면, 리시버 액션값만으로 데이터 전달하도록 설정
		 */
		if (innerIntent == null) {
			CLog.d("innerIntent == null");
			innerIntent = new Intent(interceptorAction).putExtras(extras);
		}
		boolean showNotification = true;
		// a class that cannot be loaded gives no interceptor to ask
		if (interceptorClass == null) {
			return showNotification;
		}
		try {
			// The interceptor is created with newInstance, which needs an accessible no-argument
			// constructor, and is called directly rather than through a broadcast. If it cannot be
			// created, the notification is shown.
			final NotificationInterceptor interceptor = (NotificationInterceptor) interceptorClass.newInstance();
			interceptor.onReceive(context, innerIntent);
			showNotification = interceptor.showNotification();
			if (!showNotification) {
				CLog.i("Notification won't be notified because NotificationInterceptor#showNotification() return false");
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		}
		return showNotification;
	}

	private void startServiceCompat(Context context, Intent intent) {
		// From Android 8.0 the rich notification services are started as foreground services,
		// which then must call startForeground promptly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			context.startForegroundService(intent);
		} else {
			context.startService(intent);
		}
	}

}
