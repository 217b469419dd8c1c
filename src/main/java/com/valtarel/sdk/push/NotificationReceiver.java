/*
 * Receives push broadcasts. onReceive stores the context and intent and writes one log line. When
 * the intent has an action, it also stops the rich-push foreground service that richPushType
 * names. requestReadMsg, getAppLink and getPushMsg all read the stored intent's extras, so a
 * subclass must call super.onReceive before using them, as their error logs say. Unlike the click
 * activities, this receiver sends no click broadcast and does not check that the message is
 * complete.
 */
package com.valtarel.sdk.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.valtarel.sdk.IAPMSConsts;
import com.valtarel.sdk.api.APIManager;
import com.valtarel.sdk.api.request.ReadMsg;
import com.valtarel.sdk.bean.PushMsg;
import com.valtarel.sdk.common.util.APMSUtil;
import com.valtarel.sdk.common.util.CLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK Push Receiver
 */
public class NotificationReceiver extends BroadcastReceiver implements IAPMSConsts {
    /**
     * Both fields are set only by onReceive; until then the public methods log an error and return
     * early.
     */
    private Context context;
    private Intent intent;

    /**
     * Read Msg
     *
     * @param callback receives the read result, may be null
     */
    public void requestReadMsg(APIManager.APICallback callback) {
        // Requests the read for the stored message's msgId. A null callback is only logged, and an
        // empty msgId skips the request.
        if (context == null || intent == null) {
            CLog.e("[NotificationReceiver] must be declared \"super.onReceive(context, intent);\" first");
            return;
        }

        if (callback == null) {
            CLog.i("[NotificationReceiver] requestReadMsg() callback is null");
        }

        String msgId = new PushMsg(intent.getExtras()).msgId;
        if (TextUtils.isEmpty(msgId)) {
            CLog.i("[NotificationReceiver] requestReadMsg() msgId is null");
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
        // Same checks as the overload above, with the result going to a ReadMsg.Callback.
        if (context == null || intent == null) {
            CLog.e("[NotificationReceiver] must be declared \"super.onReceive(context, intent);\" first");
            return;
        }

        if (callback == null) {
            CLog.i("[NotificationReceiver] requestReadMsg() callback is null");
        }

        String msgId = new PushMsg(intent.getExtras()).msgId;
        if (TextUtils.isEmpty(msgId)) {
            CLog.i("[NotificationReceiver] requestReadMsg() msgId is null");
            return;
        }

        new ReadMsg(context).request(msgId, callback);
    }

    private void closeForegroundServiceNotification(Intent intent) {
        // Matches the intent against the receiver class and action configured through APMSUtil,
        // and returns when either differs.
        if (!APMSUtil.getNotiReceiverClass(context).equals(intent.getComponent().getClassName()) || !APMSUtil.getNotiReceiverAction(context).equals(intent.getAction())) {
            return;
        }

        String richPushType = intent.getStringExtra("richPushType");
        if (TextUtils.isEmpty(richPushType)) {
            return;
        }

        Intent serviceIntent;
        // For example, "A" stops NotificationAnimatedService and "S" stops
        // NotificationSlideService; an empty or other value stops nothing.
        if ("A".equals(richPushType)) {
            serviceIntent = new Intent(context, NotificationAnimatedService.class);
        } else if ("S".equals(richPushType)) {
            serviceIntent = new Intent(context, NotificationSlideService.class);
        } else {
            return;
        }
        context.stopService(serviceIntent);
    }

    public String getAppLink() {
        if (context == null || intent == null) {
            CLog.e("[NotificationReceiver] must be declared \"super.onReceive(context, intent);\" first");
            return null;
        }

        // The data extra must be JSON with the link under "l"; empty data returns null.
        String data = new PushMsg(intent.getExtras()).data;
        if (TextUtils.isEmpty(data)) {
            CLog.e("[NotificationReceiver] getPushMsg() onParsed error");
            return null;
        }

        try {
            JSONObject dataJson = new JSONObject(data);
            // For data {"l":"abc"}, the result is "abc". A missing key throws JSONException, and
            // the catch returns null, the same as for invalid JSON.
            String appLinkUrl = dataJson.getString("l");

            if (TextUtils.isEmpty(appLinkUrl)) {
                CLog.i("[NotificationReceiver] getPushMsg() appLinkUrl is empty");
                return null;
            }

            return appLinkUrl;
        } catch (JSONException e) {
            CLog.e("[NotificationReceiver] getPushMsg() onParsed error");
            return null;
        }
    }

    /**
     * Return public PushMsg object
     */
    public PushMsg getPushMsg() {
        if (context == null || intent == null) {
            CLog.e("[NotificationReceiver] must be declared \"super.onReceive(context, intent);\" first");
            return null;
        }

        return new PushMsg(intent.getExtras());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Stored first so that the helper methods, including closeForegroundServiceNotification
        // below, can use them.
        this.context = context;
        this.intent = intent;

        StringBuilder builder = new StringBuilder();
        builder.append("[NotificationReceiver] onReceive()");
        // With no action, only the log line is written and no service is stopped.
        if (TextUtils.isEmpty(intent.getAction())) {
            builder.append("intent action is null");
        } else {
            builder.append(" action=" + intent.getAction());
            // Logs the richPushType extra under the label notificationKey before acting on it.
            builder.append(" notificationKey=" + intent.getStringExtra("richPushType"));

            // stop the rich push foreground service
            closeForegroundServiceNotification(intent);
        }
        CLog.i(builder.toString());
    }
}
