package com.valtarel.sdk.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valtarel.sdk.bean.PushMsg;
import com.valtarel.sdk.common.util.CLog;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Push broadcast receiver that keeps the received context and intent for subclasses.
 */
public class NotificationInterceptor extends BroadcastReceiver  {

    /**
     * Both fields stay null until onReceive runs, and every getter checks them before use.
     */
    private Context context;
    private Intent intent;

    /**
     * return PushMsg Object, extras
     *
     */
    public PushMsg getPushMsg() {
        if (context == null || intent == null) {
            CLog.e("[NotificationInterceptor] must be declared \"super.onReceive(context, intent);\" first");
            return null;
        }

        return new PushMsg(intent.getExtras());
    }

    /**
     * Returns the RemoteMessage attached as an extra to the received broadcast intent.
     */
    public RemoteMessage getRemoteMessage() {
        // Any exception while reading the parcelable is logged and turned into null, so callers
        // get null rather than a throw.
        try {
            if (context == null || intent == null) {
                CLog.e("[NotificationInterceptor] must be declared \"super.onReceive(context, intent);\" first");
                return null;
            }

            // Reads the extra stored under the "remoteMessage" key. It is null when that extra is
            // absent.
            return intent.getParcelableExtra("remoteMessage");
        } catch (Exception e) {
            CLog.e(e.toString());
            return null;
        }
    }

    /**
     * Whether the notification should be shown.
     *
     * @return true by default
     */
    public boolean showNotification() {
        // Subclasses override this to return false when the notification should not be shown.
        return true;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Subclasses that override onReceive must call super first, or the getters above return
        // null.
        this.context = context;
        this.intent = intent;
    }
}
