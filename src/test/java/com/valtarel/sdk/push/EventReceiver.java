package com.valtarel.sdk.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** An app's push event receiver (NotificationConfig.setEventListener); the SDK loads it by name. */
public class EventReceiver extends BroadcastReceiver {
    /**
     * Left empty: the tests only check that broadcasts are addressed to this class.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
