/*
 * Exercises Utility's helpers under Robolectric: the app version, whether a package is installed,
 * the network type, cookies stored per URL, a bitmap download from a stub shop server, and an
 * alert with a title and a message.
 */
package com.lorbelix.comm.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class UtilityTest {

    /**
     * The Robolectric application, used as the context by every test here.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void packageVersionAndNetworkState() {
        assertEquals("1.10.13", Utility.getAppVersion(app));
        assertTrue(Utility.isPackageInstalled(app, "com.lorbelix.kr"));
        assertFalse(Utility.isPackageInstalled(app, "com.lorbelix.cn"));
        // Under Robolectric's default connectivity the expected network type is "3G".
        assertEquals("3G", Utility.isNetworkState(app));
    }

    @Test
    public void networkStateOnAWifiOnlyTablet() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Dropping the mobile network and connecting Wi-Fi models a tablet with Wi-Fi only, and
        // all three helpers must report "Wifi".
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("Wifi", Utility.isNetworkState(app));
        assertEquals("Wifi", ConnectWifi.isNetworkState(app));
        assertEquals("Wifi", ConnectWifi.checkPlayWifi(app));
    }

    @Test
    public void cookieIsReadBackByItsKey() {
        Utility.setCookie(app, "https://www.dutyfree.example", "lorbelixCNRM", "abc");
        assertEquals("abc", Utility.getCookie(app, "https://www.dutyfree.example", "lorbelixCNRM"));
        // Setting more cookies on the same URL must not upset lookups by name: "id" is still found
        // on its own even though "uuid" ends in "id".
        Utility.setCookie(app, "https://www.dutyfree.example", "id", "3");
        Utility.setCookie(app, "https://www.dutyfree.example", "uuid", "7");
        assertEquals("3", Utility.getCookie(app, "https://www.dutyfree.example", "id"));
        // Cookies belong to their URL, so a different host gives null, not an empty string.
        assertNull(Utility.getCookie(app, "https://other.example", "lorbelixCNRM"));
    }

    @Test
    public void bitmapIsFetchedFromItsUrl() throws Exception {
        // try-with-resources closes the stub server even when an assertion fails.
        try (ShopServer shop = new ShopServer()) {
            shop.start();
            assertNotNull(Utility.getBitmapFromURL("https://www.dutyfree.example/splash/1/720X1280.png"));
            // An image the server does not have gives null rather than an exception.
            assertNull(Utility.getBitmapFromURL("https://www.dutyfree.example/splash/1/none.png"));
        }
    }

    @Test
    public void alertShowsTitleAndMessage() {
        Utility.AlertTitleMessage(app, "제목", "내용");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("제목", shadowOf(dialog).getTitle());
        assertEquals("내용", shadowOf(dialog).getMessage());
    }
}
