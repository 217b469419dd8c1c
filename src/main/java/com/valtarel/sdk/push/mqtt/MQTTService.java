package com.valtarel.sdk.push.mqtt;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;

import com.valtarel.sdk.IAPMSConsts;
import com.valtarel.sdk.common.util.APMSUtil;
import com.valtarel.sdk.common.util.CLog;

import java.net.URI;
import java.net.URISyntaxException;

@Deprecated
public class MQTTService extends Service implements IAPMSConsts {
	
	private Handler handler;
	private Intent intent;
	private URI serverUri ;
	private PowerManager.WakeLock wakeLock;

	/** wake lock */
	private final int wakeMessageId = 34590;
	/**
	 * The wake lock is released by a delayed message at most this many milliseconds (30 000 = 30
	 * s) after it was acquired.
	 */
	private final long wakeTimeout = 30 * 1000;

	public MQTTService() {
		this.handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					// The release is posted rather than run inline, and any further queued release
					// messages are dropped so one acquire leads to one release.
					case wakeMessageId:
						post(new Runnable() {
							@Override
							public void run() {
								if (wakeLock != null && wakeLock.isHeld()) {
									wakeLock.release();
								}
							}
						});
						removeMessages(wakeMessageId);
						break;
				}
			}
		};
	}
	
	@Override
	public IBinder onBind(Intent bindIntent) {
		return null;
	}

	@Override
	public void onCreate() {
		CLog.i("onCreate()");
		super.onCreate();
		try {
			serverUri = new URI(APMSUtil.getMqttServerUrl(getApplicationContext()));
		} catch (URISyntaxException syntaxError) {
			CLog.e(syntaxError.getMessage());
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// requireInstance returns null when no MqttBinder exists yet; the resulting exception
			// is swallowed so destruction always completes.
			if(MqttBinder.requireInstance().getBinder() != null){
				MqttBinder.requireInstance().getBinder().cancelPendingClose();
			}
		} catch (Exception e) {
		}
		CLog.i("onDestroy()");
	}

	@Override
	public int onStartCommand(Intent startIntent, int flags, int startId) {
		CLog.i("onStartCommand()");

		try {
			// onCreate may have failed to parse the URL, so parsing is retried here on every
			// start.
			if (serverUri == null) {
				serverUri = new URI(APMSUtil.getMqttServerUrl(getApplicationContext()));
			}
			CLog.i("(MQTT) serverUrl: " + APMSUtil.getMqttServerUrl(getApplicationContext()));

			serverUri.getScheme();
			serverUri.getHost();
			serverUri.getPort();

			if (startIntent != null) {
				intent = startIntent;
				String intentAction = intent.getStringExtra("intentAction");
				CLog.i("receivedAction : " + intentAction);

				if ("MQTT.START".equals(intentAction) || "MQTT.FORCE_START".equals(intentAction)
						|| "android.intent.action.BOOT_COMPLETED".equals(intentAction)) {
					PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
					// A new wake lock is created on each start action; it is only acquired, and
					// its release only scheduled, when the screen is off. Each lock is held for
					// wakeTimeout at most, also one that a later start action replaces here.
					wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "myapp:mywakelocktag");
					if (!pm.isScreenOn()) {
						wakeLock.acquire(wakeTimeout);
						handler.sendEmptyMessageDelayed(wakeMessageId, wakeTimeout);
					}
				}

				String appUserId = APMSUtil.getAppUserId(getApplicationContext());

				// without an app user id the service cannot run, so it stops itself
				if(TextUtils.isEmpty(appUserId)){
					try {
						CLog.w("AppUserId is null, Please DeviceCert first");
						stopService(intent);
					} catch (Exception se) {
					}
				}
			}
		} catch (Exception e) {
			CLog.e(e.getMessage());
		}

		// The system does not recreate the service after killing it.
		return START_NOT_STICKY;
	}
}
