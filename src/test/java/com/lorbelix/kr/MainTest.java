/*
 * Checks the app as the test runner creates it, and Main's plain start with no push or shop server
 * running. It covers the application's push settings and receivers, the home page load with its
 * headers and tab icons, and the dialog Main shows when no network is up.
 */
package com.lorbelix.kr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;
import android.widget.ImageView;

import com.lorbelix.ec.krcommon.ECConstants;
import com.valtarel.sdk.common.util.APMSUtil;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void applicationStartsThePushSdkAndItsReceiverAndPointsRootUrlsAtTheBuildsHosts() {
        // The runner builds TestMainApplication, a MainApplication subclass, so the instanceof
        // check holds.
        assertTrue(app instanceof MainApplication);
        assertEquals("https://api.pushpia.com:444/", APMSUtil.getServerUrl(app));
        assertEquals("YOUR_SERVER_APP_KEY", APMSUtil.getAppKey(app));
        // buildsDomainS keeps the secure domain as MainApplication left it before the test
        // application replaced it, so this pins the build's QA host.
        assertEquals(ECConstants.QA_SHILLA_DOMAIN_S, ((TestMainApplication) app).buildsDomainS);
        // Each push action needs a registered receiver; an empty list would mean that action
        // reaches nothing.
        for (String action : new String[] {"com.lorbelix.kr.PUSHPIA_DEVICE_CERT", "com.lorbelix.kr.PUSHPIA_PUSH_INIT"}) {
            assertFalse(action, shadowOf(RuntimeEnvironment.getApplication())
                    .getReceiversForIntent(new Intent(action)).isEmpty());
        }
    }

    @Test
    public void mainOpensTheHomePageWithDefaultHeadersAndTabIcons() {
        // setup runs create, start and resume, so the first page load has happened by the time it
        // returns.
        Main main = Robolectric.buildActivity(Main.class, new Intent("com.lorbelix.kr.EC_MAIN")).setup().get();

        assertFalse(main.isFinishing());
        WebView web = main.findViewById(R.id.ecwebbody);
        assertEquals("https://www.dutyfree.example/estore/kr/ko/?uiel=Mobile&isAppConnect=Y",
                shadowOf(web).getLastLoadedUrl());
        // Headers sent with that first load: the app-connect flag, the app version and the device
        // model.
        Map<String, String> headers = shadowOf(web).getLastAdditionalHttpHeaders();
        assertEquals("Y", headers.get("isAppConnect"));
        assertEquals("1.10.13", headers.get("lastAppVersion"));
        assertNotNull(headers.get("deviceModelName"));
        for (int i = 1; i <= 5; i++) {
            // Tab ids bottom_image_web01 to bottom_image_web05 are looked up by name, and each
            // must have an icon set.
            ImageView tab = main.findViewById(main.getResources().getIdentifier("bottom_image_web0" + i, "id", main.getPackageName()));
            assertNotNull(tab.getDrawable());
        }
        // The first started activity is the Dexter permission request; with the default connected
        // network, no dialog appears.
        assertEquals("com.karumi.dexter.DexterActivity",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void mainWithoutNetworkShowsTheNoNetworkDialog() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi reported as disconnected and no mobile network at all leave no active connection,
        // so Main's start shows the no-network dialog.
        NetworkInfo down = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, down);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        Robolectric.buildActivity(Main.class, new Intent("com.lorbelix.kr.EC_MAIN")).setup();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.message_internet_title), shadowOf(dialog).getTitle());
    }
}
