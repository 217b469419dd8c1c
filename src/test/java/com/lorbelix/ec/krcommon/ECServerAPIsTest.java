package com.lorbelix.ec.krcommon;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.lorbelix.ec.krcommon.webview.ECBaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

import stubs.AppProtectServer;

@RunWith(RobolectricTestRunner.class)
public class ECServerAPIsTest {

    /** The smallest ECBaseActivity: it records what the integrity check reports. */
    public static class VerifyActivity extends ECBaseActivity {
        Boolean ok;
        String result;

        @Override protected void onCreate(Bundle state) {
            setTheme(androidx.appcompat.R.style.Theme_AppCompat);
            super.onCreate(state);
        }
        @Override public void onVerifyChecked(boolean ok, String result) {
            this.ok = ok;
            this.result = result;
        }
        @Override protected void goTo(String url) { }
        @Override public void goToCnApp() { }
        @Override public void addStringForDevLogView(String str) { }
        @Override public void ecCommonCallback(String type, String arg1) { }
        @Override public String ecCommonGetString(String id) { return id; }
        @Override public void loginResultOnPageFinished(String json) { }
        @Override public void onPageFinished(String url) { }
        @Override public void actionBarToogle(int id) { }
        @Override public void setCartCount(int count) { }
        @Override public void setBottomTabbarLogin() { }
        @Override public void setBottomTabbarLogout() { }
        @Override public void showPushSettingView(boolean isSet) { }
        @Override public void loadUrlAdditionalHttpHeaders(String url) { }
        @Override public void showPushMessage(Intent intent) { }
        @Override public void onPushInit(boolean isSet) { }
        @Override public String getLocaleString(String locale) { return locale; }
    }

    private static VerifyActivity checkIntegrity() throws Exception {
        try (AppProtectServer server = new AppProtectServer(0)) {
            server.start();
            VerifyActivity activity = Robolectric.buildActivity(VerifyActivity.class).setup().get();
            new ECServerAPIs().appProtectInit(activity, "https://127.0.0.1:" + server.port(), "1");
            for (int i = 0; i < 200 && activity.ok == null; i++) {
                shadowOf(getMainLooper()).idle();
                Thread.sleep(50);
            }
            return activity;
        }
    }

    @Test
    public void serverVerifiesTheDataBuiltFromItsToken() throws Exception {
        VerifyActivity activity = checkIntegrity();
        assertEquals(Boolean.TRUE, activity.ok);
        assertEquals("verified", activity.result);
    }

    @Test
    public void serverRefusesADebuggableDevice() throws Exception {
        ShadowSystemProperties.override("ro.debuggable", "1");
        VerifyActivity activity = checkIntegrity();
        assertEquals(Boolean.FALSE, activity.ok);
        assertEquals("debuggable device", activity.result);
    }
}
