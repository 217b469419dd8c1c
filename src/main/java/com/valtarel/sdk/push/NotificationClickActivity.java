/*
 * Handles a tap on a push notification in a plain Activity. onCreate and onNewIntent store the
 * application context and the launching intent. When the extras hold a complete push message, they
 * broadcast a click event to PushReceiver and then stop any rich-push foreground service the
 * intent names. requestReadMsg, getAppLink and getPushMsg read that stored state and return early
 * if it is not set yet. Each of them rebuilds a PushMsg from the stored intent's extras.
 */
package com.valtarel.sdk.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.valtarel.sdk.IAPMSConsts;
import com.valtarel.sdk.api.APIManager;
import com.valtarel.sdk.api.request.ReadMsg;
import com.valtarel.sdk.bean.PushMsg;
import com.valtarel.sdk.common.util.APMSUtil;
import com.valtarel.sdk.common.util.CLog;
import com.valtarel.sdk.common.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationClickActivity extends Activity implements IAPMSConsts {

    /**
     * Application context, assigned in onCreate and again in onNewIntent; the public methods treat
     * null as "not initialised yet".
     */
    private Context context;
    /**
     * The most recent launch intent. onNewIntent replaces it without calling setIntent, so this
     * field, not getIntent(), holds the latest click.
     */
    private Intent intent;

    /**
     * Sends a read request for the stored message's msgId through ReadMsg. A null callback is only
     * logged and the request still goes out, while an empty msgId stops before any request.
     */
    public void requestReadMsg(APIManager.APICallback callback) {
        if (context == null || intent == null) {
            CLog.e("[NotificationClickResultActivity] must be declared \"super.onNewIntent(intent);\" first");
            return;
        }

        if (callback == null) {
            CLog.i("[NotificationClickResultActivity] requestReadMsg() callback is null");
        }

        String msgId = new PushMsg(intent.getExtras()).msgId;
        if (TextUtils.isEmpty(msgId)) {
            CLog.i("[NotificationClickResultActivity] requestReadMsg() msgId is null");
            return;
        }

        new ReadMsg(context).request(msgId, callback);
    }

    /**
     * Read Msg
     *
     * @param callback receives the read result, may be null
     */
    public void requestReadMsg(ReadMsg.Callback callback) {
        // Same flow as the APIManager overload; only the callback type handed to ReadMsg.request
        // differs.
        if (context == null || intent == null) {
            CLog.e("[NotificationClickResultActivity] must be declared \"super.onNewIntent(intent);\" first");
            return;
        }

        if (callback == null) {
            CLog.i("[NotificationClickResultActivity] requestReadMsg() callback is null");
        }

        String msgId = new PushMsg(intent.getExtras()).msgId;
        if (TextUtils.isEmpty(msgId)) {
            CLog.i("[NotificationClickResultActivity] requestReadMsg() msgId is null");
            return;
        }

        new ReadMsg(context).request(msgId, callback);
    }

    private void closeForegroundServiceNotification(Intent intent) {
        // Acts only when the intent targets the click activity class and action configured through
        // APMSUtil; any other intent returns here.
        if (!APMSUtil.getNotificationClickActivityClass(context).equals(intent.getComponent().getClassName()) || !APMSUtil.getNotificationClickActivityAction(context).equals(intent.getAction())) {
            return;
        }

        String richPushType = intent.getStringExtra("richPushType");
        if (TextUtils.isEmpty(richPushType)) {
            return;
        }

        Intent serviceIntent;
        // richPushType "A" stops NotificationAnimatedService and "S" stops
        // NotificationSlideService; any other value stops nothing.
        if ("A".equals(richPushType)) {
            serviceIntent = new Intent(context, NotificationAnimatedService.class);
        } else if ("S".equals(richPushType)) {
            serviceIntent = new Intent(context, NotificationSlideService.class);
        } else {
            return;
        }
        context.stopService(serviceIntent);
    }

    private void sendClickEventToPushReceiver(Intent intent) {
        // Explicit broadcast that copies every extra of the click intent and adds badge type 2
        // under "pushreceiver.badge.type".
        Intent i = new Intent(context, PushReceiver.class);
        i.setAction("pushreceiver.badge.action");
        i.putExtras(intent.getExtras());
        i.putExtra("pushreceiver.badge.type", 2);
        context.sendBroadcast(i);
    }

    public String getAppLink() {
        if (context == null || intent == null) {
            CLog.e("[NotificationClickResultActivity] must be declared \"super.onNewIntent(intent);\" first");
            return null;
        }

        // The message's data string must be JSON whose "l" field is the app link; for example,
        // {"l":"abc"} returns "abc".
        String data = new PushMsg(intent.getExtras()).data;
        if (TextUtils.isEmpty(data)) {
            CLog.e("[NotificationClickResultActivity] getPushMsg() onParsed error");
            return null;
        }

        try {
            JSONObject dataJson = new JSONObject(data);
            // getString throws JSONException when "l" is absent, so a missing key ends in the
            // catch and returns null, like invalid JSON.
            String appLinkUrl = dataJson.getString("l");

            if (TextUtils.isEmpty(appLinkUrl)) {
                CLog.i("[NotificationClickResultActivity] getPushMsg() appLinkUrl is empty");
                return null;
            }

            return appLinkUrl;
        } catch (JSONException e) {
            CLog.e("[NotificationClickResultActivity] getPushMsg() onParsed error");
            return null;
        }
    }

    /**
     * Return public PushMsg object
     */
    public PushMsg getPushMsg() {
        if (context == null || intent == null) {
            CLog.e("[NotificationClickResultActivity] must be declared \"super.onNewIntent(intent);\" first");
            return null;
        }

        return new PushMsg(intent.getExtras());
    }

    /**
     * Push Check
     *
     * @param extras intent extras holding the push message
     * @return true if msgId, title, message and type are all present
     */
    public boolean isAvailablePush(Bundle extras) {
        PushMsg pushMsg = new PushMsg(extras);
        // All four fields must be non-empty; if any one is missing, the lifecycle methods skip
        // both the broadcast and the service stop.
        if (StringUtil.isEmpty(pushMsg.msgId) || StringUtil.isEmpty(pushMsg.notiTitle) ||
                StringUtil.isEmpty(pushMsg.notiMsg) || StringUtil.isEmpty(pushMsg.msgType)) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Assigned before the push check because both helpers called below use this field.
        context = getApplicationContext();

        intent = getIntent();
        if (isAvailablePush(intent.getExtras())) {
            // Click Event -> PushReceiver
            sendClickEventToPushReceiver(intent);

            // stop the rich push foreground service
            closeForegroundServiceNotification(intent);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        context = getApplicationContext();
        // Replaces the stored intent so that later getter calls read this click's extras instead
        // of the first launch's.
        this.intent = intent;

        if (isAvailablePush(intent.getExtras())) {
            // Click Event -> PushReceiver
            sendClickEventToPushReceiver(intent);

            // stop the rich push foreground service
            closeForegroundServiceNotification(intent);
        }
    }
}
