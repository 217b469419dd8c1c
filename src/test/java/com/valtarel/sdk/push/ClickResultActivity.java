package com.valtarel.sdk.push;

import android.os.Bundle;

import com.valtarel.sdk.bean.APIResult;

import java.util.concurrent.atomic.AtomicReference;

/**
 * A click activity as an app writes one (the app's ECPushMsgRecvedClickResultActivity): it
 * reports the clicked message as read. A top-level class, since the SDK loads it by its name.
 */
public class ClickResultActivity extends NotificationClickActivity {
    /**
     * Static because Robolectric, not the test, creates this activity; each test's setUp clears it
     * to null first.
     */
    public static final AtomicReference<APIResult> read = new AtomicReference<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestReadMsg(read::set);
    }
}
