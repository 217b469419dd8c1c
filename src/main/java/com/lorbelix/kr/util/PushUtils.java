/*
 * Builds the Pushpia SDK with notification, popup and badge settings at startup, and turns a
 * received push message into a launch of Main. goMain reads the message's data JSON, splits its
 * "l" field into app, menu and screen URL parts, marks the URL as an in-app mobile request, and
 * passes the parts and the notification text to Main as extras.
 */
package com.lorbelix.kr.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.valtarel.sdk.APMS;
import com.valtarel.sdk.DefaultDialog;
import com.valtarel.sdk.bean.PushMsg;
import com.valtarel.sdk.common.util.BadgeConfig;
import com.valtarel.sdk.common.util.CLog;
import com.valtarel.sdk.common.util.NotificationConfig;
import com.lorbelix.comm.ec.pushpia.ECPushMsgRecvedClickResultActivity;
import com.lorbelix.kr.Main;
import com.lorbelix.kr.R;

import org.json.JSONException;
import org.json.JSONObject;

public class PushUtils {
    private static final String tag = "ECPushMsgRecvedBroadcastReceiver";

    public static void initializePMS(Context context) {
		// Notifications stack, and a tap opens ECPushMsgRecvedClickResultActivity through the
		// given action.
		APMS.Builder builder = new APMS.Builder()
				.setDebugEnabled(false)
				.setFirebaseSenderId("YOUR_FIREBASE_SENDER_ID")
				.setServerAppKey("YOUR_SERVER_APP_KEY")	// 서버에서 발급받은 AppId 입력해야 함.
				.setServerUrl("https://api.pushpia.com:444/")
				.setPrivateEnabled(false)
				.setPrivateServerUrl("tcp://private.pushpia.com:80","ssl://private.pushpia.com:443")
				.setNotificationConfig(new NotificationConfig.Builder()
						.setSmallIcon(R.drawable.ic_launcher)		// Notification status bar에 출력되는 icon 이미지
						.setStackable(true)											// 푸시 메시지 Notification 출력을 스택 유무
						.setActivityToMoveWhenClick("com.lorbelix.PUSHPIA_NOTI_RECEIVE", ECPushMsgRecvedClickResultActivity.class)
						.setShowPopupActivity(false, false)			// 푸시 메시지 수신 시 Popup 출력 여부
						.setPopupActivity(DefaultDialog.class)					// 푸시 메시지 수신 시 Popup Activity 설정
						.create())
				.setBadgeConfig(new BadgeConfig.Builder()
						.setNotificationBadgeEnabled(true)		// notification 출력 시 icon badge 출력하도록 설정
						.create());

		builder.build(context);
	}

	public static void goMain(Context context, PushMsg pushMsg) {
		String msgId = pushMsg.msgId;
		String notiTitle = pushMsg.notiTitle;
		String notiMsg = pushMsg.notiMsg;
		String notiImg = pushMsg.notiImg;
		String message = pushMsg.message;
		String sound = pushMsg.sound;
		String msgType = pushMsg.msgType;

		String data = pushMsg.data;

		String url = "";

        String landTypeApp = "";
        String landType = "";
		try {
			JSONObject dataObject = new JSONObject(data);
			// Example: "A|B|C" gives app A, menu B and URL C; "A|C" gives app A and URL C; four or
			// more parts, bad JSON or a missing "l" leave all three empty.
			String[] urlArray = dataObject.getString("l").split("\\|");
			/* 앱 - 메뉴명 - 화면URL */
			switch (urlArray.length) {
				case 1: {
					url = urlArray[0];
					break;
				}
				case 2: {
                    landTypeApp = urlArray[0];
					url = urlArray[1];
					break;
				}
				case 3: {
                    landTypeApp = urlArray[0];
                    landType = urlArray[1];
					url = urlArray[2];
					break;
				}
				default: {

					break;
				}
			}

		} catch (JSONException | NullPointerException e) {
			e.printStackTrace();
		}

		CLog.d(tag, "msgId: " + msgId
				+ ", notiTitle: " + notiTitle
				+ ", notiMsg: " + notiMsg
				+ ", message: " + message
				+ ", msgType: " + msgType
				+ ", data: " + data);

		// Picks the separator from whether a query already exists: "/p" becomes
		// "/p?uiel=Mobile&isAppConnect=Y", "/p?a=1" gets "&uiel=Mobile&isAppConnect=Y" appended,
		// and an empty URL becomes just the query string.
		if(Uri.parse(url).getQuery() == null) {
			url += "?uiel=Mobile&isAppConnect=Y";
		}else{
			url += "&uiel=Mobile&isAppConnect=Y";
		}

		Intent goMain = new Intent(context, Main.class);
		// NEW_TASK is required to start an activity from a non-activity context; CLEAR_TOP with
		// SINGLE_TOP reuses a running Main and removes the activities above it instead of stacking
		// a new one.
		goMain.addFlags(
		Intent.FLAG_ACTIVITY_CLEAR_TOP |
		Intent.FLAG_ACTIVITY_SINGLE_TOP |
		Intent.FLAG_ACTIVITY_NEW_TASK);
        // The app and menu extras stay empty when "l" had fewer than two or three parts.
        goMain.putExtra("land_type_app", landTypeApp);
        goMain.putExtra("land_type", landType);
		goMain.putExtra("land_type_where", Constants.LANDINGWHERE.PUSHSERVICE);
		goMain.putExtra("land_url", url);
		goMain.putExtra("land_msg", notiMsg);
		goMain.putExtra("land_title", notiTitle);
		context.startActivity(goMain);
	}
}
