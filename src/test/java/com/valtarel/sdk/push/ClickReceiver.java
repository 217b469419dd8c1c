package com.valtarel.sdk.push;

import android.content.Context;
import android.content.Intent;

import com.valtarel.sdk.bean.APIResult;

import java.util.concurrent.atomic.AtomicReference;

/**
 * A click receiver as an app writes one (the app's ECPushMsgRecvedBroadcastReceiver): it reports
 * the clicked message as read. A top-level class, since the SDK loads it by its name.
 */
public class ClickReceiver extends NotificationReceiver {
    /**
     * Static because the SDK, not the test, creates this receiver; each test's setUp clears it to
     * null first.
     */
    public static final AtomicReference<APIResult> read = new AtomicReference<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        requestReadMsg(read::set);
    }
}
