/*
 * Runs Main's push features against a PushServer started fresh for each test, with the push SDK
 * restarted and a new Main launched. Each test then checks both what the screen shows and what the
 * server recorded for this install. SDK calls run off the main thread, so tests use waitFor until
 * the expected record or flag appears, and settle when they must show that a request did not go
 * out. Most tests call SdkTestSupport.certify first; the consent test reaches certification
 * through the page's alert instead.
 */
package com.lorbelix.kr;

import static com.lorbelix.kr.AppTestSupport.settle;
import static com.lorbelix.kr.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.JsResult;
import android.widget.ImageButton;

import com.google.firebase.iid.FirebaseInstanceId;
import com.lorbelix.comm.ec.ECKRPreferences;
import com.lorbelix.comm.ec.pushpia.ECPushMsgRecvedClickResultActivity;
import com.lorbelix.ec.krcommon.webview.ECJavascriptInterface;
import com.lorbelix.ec.krcommon.webview.ECWebView;
import com.valtarel.sdk.APMS;
import com.valtarel.sdk.SdkTestSupport;
import com.valtarel.sdk.common.util.APMSUtil;
import com.valtarel.sdk.common.util.Prefs;
import com.valtarel.sdk.push.PushTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import stubs.PushServer;

/**
 * Main's push jobs against the push stand-in: JS bridge login, consent and device certification,
 * the settings overlay and the landing of a clicked push. The stand-in answers licence "E", so a
 * call behind the SDK's licence gate only goes out after the test's own certify sets it active.
 */
@RunWith(RobolectricTestRunner.class)
public class MainPushTest {
    /**
     * Home page URL with the app-connection query, passed as the page URL to the WebView callbacks
     * the tests invoke by hand.
     */
    private static final String HOME = "https://www.dutyfree.example/estore/kr/ko/?uiel=Mobile&isAppConnect=Y";

    private final Application app = RuntimeEnvironment.getApplication();
    private PushServer server;
    private ActivityController<Main> controller;
    private Main main;
    private ECWebView web;
    private ShadowWebView shadowWeb;

    @Before
    public void setUp() throws Exception {
        // The server runs before the SDK restarts and Main starts, so any call they make on start
        // has somewhere to go.
        server = (PushServer) new PushServer().start();
        AppTestSupport.restartPushSdk();
        controller = AppTestSupport.startMain();
        main = controller.get();
        web = main.findViewById(R.id.ecwebbody);
        // The shadow records the last loaded URL and the last evaluated script, which most
        // assertions read.
        shadowWeb = shadowOf(web);
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * The server's record for this install, keyed by the app user id the SDK holds.
     */
    private PushServer.Device device() {
        return server.devices.get(APMSUtil.getAppUserId(app));
    }

    @Test
    public void bridgeLogsTheUserInOnceAndCallsCheckedPageFunctions() throws Exception {
        SdkTestSupport.certify(app);
        ECJavascriptInterface bridge = (ECJavascriptInterface) shadowWeb.getJavascriptInterface("Android");
        // Login arrives through the JS bridge registered as "Android"; the wait holds until the
        // server record carries the customer id.
        bridge.javaCall("requestPushpiaLogin", "{\"UID\":\"kim01\"}");
        waitFor(() -> "kim01".equals(device().custId));
        // Same UID again: after settle the server still counts one login request, so a repeated
        // login for the same user sends nothing.
        bridge.javaCall("requestPushpiaLogin", "{\"UID\":\"kim01\"}");
        settle();
        assertEquals(1, server.params("loginPms.m").size());

        // Each argument is wrapped in single quotes with its own apostrophe escaped; the main
        // looper is idled because the script is evaluated there.
        bridge.javascriptCall("cart.update", "3", "it's");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:cart.update('3', 'it\\'s')", shadowWeb.getLastEvaluatedJavascript());
        // A function name holding call syntax is refused, so no new script is evaluated and the
        // last one is still the cart call.
        bridge.javascriptCall("alert(1);x");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:cart.update('3', 'it\\'s')", shadowWeb.getLastEvaluatedJavascript());
    }

    @Test
    public void consentPromptAndPushOkCertifyTheDevice() throws Exception {
        // On an uncertified device, the first finished home page makes Main call the page's
        // consent popup function.
        web.getECWebViewClient().onPageFinished(web, HOME);
        waitFor(() -> "javascript:pushConfirmPopupCall();".equals(shadowWeb.getLastEvaluatedJavascript()));

        // The listener does nothing; the test reads the result back through getResult.
        JsResult answer = new JsResult(result -> { });
        // The consent OK arrives as a JS alert message. The client handles it by returning true,
        // confirms the alert, stores the allow flag and starts certification.
        assertTrue(web.ecWebCromeClient.onJsAlert(web, HOME, "pushpia.PushOk", answer));
        assertTrue(answer.getResult());
        assertTrue(ECKRPreferences.getValue(app, "PUSH_RECV_ALLOW_KR_FCM", false));
        waitFor(() -> new Prefs(app).getBoolean("PUSHPIA_IS_CERTED_FCM"));
        // Certification registers the Firebase token and the configured app key on the server.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), device().pushToken);
        assertEquals("YOUR_SERVER_APP_KEY", device().appKey);
        // the SetConfig("Y") that follows meets the licence gate: the stand-in answered licence "E"
        settle();
        // settle gives the SetConfig call time to run; the empty list shows the licence gate held
        // it back.
        assertTrue(server.params("setConfig.m").isEmpty());

        // certified: a new Main's first page asks no more
        Main again = AppTestSupport.startMain().get();
        // The new Main reads the stored certified flag, so its first page evaluates no script at
        // all.
        ECWebView againWeb = again.findViewById(R.id.ecwebbody);
        againWeb.getECWebViewClient().onPageFinished(againWeb, HOME);
        settle();
        assertNull(shadowOf(againWeb).getLastEvaluatedJavascript());
    }

    @Test
    public void aPushSentToTheAppIsPosted() throws Exception {
        SdkTestSupport.certify(app);
        // The Etq start and end are set from hhmm(120) and hhmm(180) before the message is sent;
        // the test then expects the notification to be posted.
        APMSUtil.setEtqStart(app, PushTestSupport.hhmm(120));
        APMSUtil.setEtqEnd(app, PushTestSupport.hhmm(180));
        // Without this grant, posting notifications is refused on platform levels that require the
        // permission.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // The server queues the message for this install's user id; deliver hands it to the app,
        // and the wait finds the posted notification by its title.
        server.send(APMSUtil.getAppUserId(app), PushTestSupport.message("T", "Weekend sale", "Shoes 20% off"));
        PushTestSupport.deliver(server);
        assertNotNull(PushTestSupport.awaitNotification("Weekend sale"));
    }

    @Test
    public void pushSettingsOverlayTogglesTheMarketingFlag() throws Exception {
        SdkTestSupport.certify(app);
        // The custom-scheme URL is caught in shouldOverrideUrlLoading and shows the settings
        // overlay, with the switch starting on.
        web.getECWebViewClient().shouldOverrideUrlLoading(web, "lorbelix://showPushSettingView");
        View overlay = main.findViewById(R.id.main_push_setting_layout);
        ImageButton onOff = main.findViewById(R.id.push_settiing_push_onoff_imagebutton);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(R.drawable.mo_setup_on, shadowOf(onOff.getDrawable()).getCreatedFromResId());

        // The icon flips at once, but the flag reaches the SDK and then the server asynchronously,
        // hence the wait before reading the server record.
        onOff.performClick();
        assertEquals(R.drawable.mo_setup_off, shadowOf(onOff.getDrawable()).getCreatedFromResId());
        waitFor(() -> "N".equals(APMS.getInstance(app).getMktFlag()));
        assertEquals("N", device().mktFlag);
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("알림 서비스 수신거부가 정상적으로 처리되었습니다."));
        // A second click turns marketing back on, which is checked on the server.
        onOff.performClick();
        assertEquals(R.drawable.mo_setup_on, shadowOf(onOff.getDrawable()).getCreatedFromResId());
        waitFor(() -> "Y".equals(device().mktFlag));

        // The back button hides the overlay with GONE, not INVISIBLE.
        main.findViewById(R.id.push_settiing_navi_back_imagebutton).performClick();
        assertEquals(View.GONE, overlay.getVisibility());
    }

    @Test
    public void clickedPushReportsTheReadAndLandsInMain() throws Exception {
        SdkTestSupport.certify(app);
        // Extras as the notification carries them: id "i", title, message and "d", a JSON object
        // whose "l" is the landing link.
        Intent click = new Intent("com.lorbelix.PUSHPIA_NOTI_RECEIVE").setPackage(app.getPackageName())
                .putExtra("i", "1001").putExtra("notiTitle", "Sale").putExtra("notiMsg", "Bags 30% off")
                .putExtra("message", "").putExtra("t", "T")
                .putExtra("d", "{\"l\":\"https://www.dutyfree.example/estore/kr/ko/event/7\"}");
        // The manifest must route this action to the click activity; the build below then names
        // the class explicitly.
        assertEquals(ECPushMsgRecvedClickResultActivity.class.getName(),
                app.getPackageManager().resolveActivity(click, 0).activityInfo.name);
        Robolectric.buildActivity(ECPushMsgRecvedClickResultActivity.class,
                click.setClassName(app, ECPushMsgRecvedClickResultActivity.class.getName())).setup();

        // The click activity reports the read and starts Main; the first read on the server
        // carries the message id.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("1001", device().reads.get(0).getString("msgId"));
        Intent landing = shadowOf(app).getNextStartedActivity();
        assertEquals(Main.class.getName(), landing.getComponent().getClassName());
        // The landing intent goes to the Main already running, which shows the push as a dialog.
        // Its positive button loads the link with the app-connection query appended.
        controller.newIntent(landing);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Sale", shadowOf(dialog).getTitle());
        assertEquals("Bags 30% off", shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://www.dutyfree.example/estore/kr/ko/event/7?uiel=Mobile&isAppConnect=Y", shadowWeb.getLastLoadedUrl());

        // a push without link data opens Main where it is, and its read is reported once
        Robolectric.buildActivity(ECPushMsgRecvedClickResultActivity.class, new Intent("com.lorbelix.PUSHPIA_NOTI_RECEIVE")
                .setClassName(app, ECPushMsgRecvedClickResultActivity.class.getName()).putExtra("i", "5150")
                .putExtra("notiTitle", "Evening sale").putExtra("notiMsg", "Until 9").putExtra("t", "T")).setup();
        // This push has no "d", so confirming its dialog loads nothing new and the last loaded URL
        // stays the first push's event page.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent plain = shadowOf(app).getNextStartedActivity();
        assertEquals(Main.class.getName(), plain.getComponent().getClassName());
        controller.newIntent(plain);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://www.dutyfree.example/estore/kr/ko/event/7?uiel=Mobile&isAppConnect=Y", shadowWeb.getLastLoadedUrl());
        // Its read is the second one on the server, and the local pending read list is empty
        // afterwards.
        assertEquals("5150", device().reads.get(1).getString("msgId"));
        assertEquals(0, APMSUtil.getReadList(app).length());
    }

    @Test
    public void aPushLandingLoadsOnceAndLaterResumesStayOnThePage() {
        String event = "https://www.dutyfree.example/estore/kr/ko/event/7";
        // With pushYn "Y" and a url, Main loads that url as given, without the app-connection
        // query.
        ActivityController<Main> landed = AppTestSupport.startMain(new Intent("com.lorbelix.kr.EC_MAIN")
                .putExtra("pushYn", "Y").putExtra("url", event));
        WebView landedWeb = landed.get().findViewById(R.id.ecwebbody);
        assertEquals(event, shadowOf(landedWeb).getLastLoadedUrl());

        landedWeb.loadUrl("https://www.dutyfree.example/estore/kr/ko/cart");
        // After the user has moved on, a pause and resume keep the cart page, so the landing URL
        // is not reloaded.
        landed.pause().resume();
        assertEquals("https://www.dutyfree.example/estore/kr/ko/cart", shadowOf(landedWeb).getLastLoadedUrl());
    }
}
