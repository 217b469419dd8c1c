/*
 * Each test starts a fresh Main through AppTestSupport and drives its ECWebView through the chrome
 * client's dialogs and file choosers, app-scheme URLs fed to the WebView client, bottom tab
 * clicks, new intents and back presses. Results are read from Robolectric shadows: the last script
 * and URL, the latest dialog and toast, started activities and download requests. The helpers idle
 * the main looper after each action so that posted UI work has finished before the assertions run.
 */
package com.lorbelix.kr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorbelix.ec.krcommon.utils.FileSetting;
import com.lorbelix.ec.krcommon.webview.ECWebChromeClient;
import com.lorbelix.ec.krcommon.webview.ECWebView;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** Main's jobs that need no server: JS dialogs, tab bar and badge, deep link, files, back and the CN app. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainJobsTest.FileChooserResult.class)
public class MainJobsTest {
    /** The WebView provider's part of the file chooser (Robolectric has no provider): the picked item. */
    @Implements(WebChromeClient.FileChooserParams.class)
    public static class FileChooserResult {
        /**
         * Gives the picked URI only on RESULT_OK with data present, and null otherwise. For
         * example, RESULT_CANCELED gives null, as does an intent with no data.
         */
        @Implementation
        protected static Uri[] parseResult(int resultCode, Intent data) {
            return resultCode != Activity.RESULT_OK || data == null || data.getData() == null ? null : new Uri[] {data.getData()};
        }
    }

    /**
     * The page the first tab loads, which already carries the service parameters.
     */
    private static final String HOME = "https://www.dutyfree.example/estore/kr/ko/?uiel=Mobile&isAppConnect=Y";

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<Main> controller;
    private Main main;
    private ECWebView web;
    private ShadowWebView shadowWeb;

    @Before
    public void setUp() {
        // The controller is kept so the deep-link test can pause, send a new intent and resume
        // this Main.
        controller = AppTestSupport.startMain();
        main = controller.get();
        web = main.findViewById(R.id.ecwebbody);
        shadowWeb = shadowOf(web);
    }

    private void load(String url) {
        // The handled flag is ignored here, and idling runs the UI updates the chain posts.
        web.getECWebViewClient().shouldOverrideUrlLoading(web, url);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int icon(int tab) {
        // Finds bottom_image_web0N by its name and returns the drawable resource it was made from,
        // so tab 2 reads bottom_image_web02.
        ImageView view = main.findViewById(main.getResources().getIdentifier("bottom_image_web0" + tab, "id", main.getPackageName()));
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void press(int button) {
        // Clicks a button on the latest dialog and lets its handler run.
        dialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void jsDialogsAnswerThePage() {
        ECWebChromeClient chrome = web.ecWebCromeClient;
        JsResult alert = new JsResult(result -> { });
        // Returning true means the app shows its own dialog, titled "예시상점", and pressing OK
        // confirms the alert.
        assertTrue(chrome.onJsAlert(web, HOME, "품절되었습니다", alert));
        assertEquals("예시상점", shadowOf(dialog()).getTitle());
        assertEquals("품절되었습니다", shadowOf(dialog()).getMessage());
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(alert.getResult());

        JsResult confirm = new JsResult(result -> { });
        assertTrue(chrome.onJsConfirm(web, HOME, "삭제할까요?", confirm));
        // The negative button is labelled "취소", and pressing it makes the confirm return false.
        assertEquals("취소", dialog().getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(confirm.getResult());

        JsPromptResult prompt = new JsPromptResult(result -> { });
        assertTrue(chrome.onJsPrompt(web, HOME, "수량", "1", prompt));
        // The prompt's view is an EditText prefilled with the default "1", and whatever it holds
        // on OK is handed back to the page.
        EditText input = (EditText) shadowOf(dialog()).getView();
        assertEquals("1", input.getText().toString());
        input.setText("2");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("2", prompt.getStringResult());

        // a touch outside the prompt dismisses it, and the page hears the cancel
        JsPromptResult dismissed = new JsPromptResult(result -> { });
        assertTrue(chrome.onJsPrompt(web, HOME, "수량", "1", dismissed));
        // Cancelling mimics a touch outside, and its listener runs on the looper, so the test
        // idles before checking.
        dialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(dismissed).wasCancelled());
    }

    @Test
    public void tabsCallThePageAndSwapTheHighlightCartBadgeAndLoginState() {
        // The page code for each tab index: tab 2 gives 3, tab 3 gives 5, tab 4 gives 6 and tab 5
        // gives 4. The loop never reads the first two entries.
        int[] codes = {0, 0, 3, 5, 6, 4};
        for (int tab = 2; tab <= 5; tab++) {
            click(main.getResources().getIdentifier("bottom_wb0" + tab, "id", main.getPackageName()));
            assertEquals("javascript:appBtnCall(" + codes[tab] + ");", shadowWeb.getLastEvaluatedJavascript());
            // The clicked tab turns to "tabbar_N_on" and the tab before it falls back to its plain
            // icon, so clicking tab 3 sets tab 2 back to btn_web_02.
            assertEquals(main.getResources().getIdentifier("tabbar_" + tab + "_on", "drawable", main.getPackageName()), icon(tab));
            assertEquals(main.getResources().getIdentifier("btn_web_0" + (tab - 1), "drawable", main.getPackageName()), icon(tab - 1));
        }
        // Once the page reports a login and sets the action bar to tab 1, clicking tab 1 loads
        // HOME instead of calling the page, and tab 5 drops its highlight.
        load("lorbelix://isLogined?{\"isLogined\":\"Y\"}");
        load("lorbelix://actionBar?{\"num\":1}");
        click(R.id.bottom_wb01);
        assertEquals(HOME, shadowWeb.getLastLoadedUrl());
        assertEquals(R.drawable.tabbar_1_on, icon(1));
        assertEquals(R.drawable.btn_web_05, icon(5));

        TextView badge = main.findViewById(R.id.num_shopping_cart);
        // number 3 shows the badge with "3", and actionBarNum 2 highlights tab 2. actionBar's
        // cartNumber also updates the badge.
        load("lorbelix://updateCartNumber?{\"number\":3,\"actionBarNum\":2}");
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("3", badge.getText().toString());
        assertEquals(R.drawable.tabbar_2_on, icon(2));
        load("lorbelix://actionBar?{\"num\":4,\"cartNumber\":7}");
        assertEquals("7", badge.getText().toString());
        assertEquals(R.drawable.tabbar_4_on, icon(4));

        FileSetting.putLoginInfo(main, "kim01", "token", 1);
        // A logged-out report hides the badge and clears the stored login.
        load("lorbelix://isLogined?{\"isLogined\":\"N\"}");
        assertEquals(View.GONE, badge.getVisibility());
        assertEquals("", FileSetting.getLoginId(main));
    }

    @Test
    public void deepLinkRunsThePagesFunctionInANewOrRunningMain() {
        // The function name travels as URL-encoded JSON after "?", and Main is the activity that
        // resolves the browsable link.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("lorbelix://excuteWebJSFunction?"
                + Uri.encode("{\"functionName\":\"openCoupon\"}"))).addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(Main.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        // A new Main runs the function on start, and a running Main runs it from a new intent.
        Main fresh = AppTestSupport.startMain(link).get();
        assertEquals("javascript:openCoupon();", shadowOf((ECWebView) fresh.findViewById(R.id.ecwebbody)).getLastEvaluatedJavascript());

        controller.pause().newIntent(new Intent(link).setData(Uri.parse(
                "lorbelix://excuteWebJSFunction?" + Uri.encode("{\"functionName\":\"event.show\"}")))).resume();
        assertEquals("javascript:event.show();", shadowWeb.getLastEvaluatedJavascript());
        // A name with parentheses is not run, so the last script stays "event.show();".
        controller.pause().newIntent(new Intent(link).setData(Uri.parse(
                "lorbelix://excuteWebJSFunction?" + Uri.encode("{\"functionName\":\"alert(1)\"}")))).resume();
        assertEquals("javascript:event.show();", shadowWeb.getLastEvaluatedJavascript());
    }

    @Test
    public void fileChooserReturnsThePickAndDownloadsGoToTheDownloadManager() {
        AtomicReference<Uri[]> chosen = new AtomicReference<>();
        assertTrue(web.ecWebCromeClient.onShowFileChooser(web, chosen::set, null));
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("image/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        Uri photo = Uri.parse("content://media/external/images/media/5");
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(photo, chosen.get()[0]);

        AtomicReference<Uri> picked = new AtomicReference<>();
        // The older chooser path hands back a single URI rather than an array.
        web.ecWebCromeClient.openFileChooser(picked::set, "image/*");
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(photo));
        assertEquals(photo, picked.get());

        // The download goes to the DownloadManager, titled with the file name from
        // Content-Disposition and saved under Download.
        shadowWeb.getDownloadListener().onDownloadStart("https://www.dutyfree.example/files/guide.pdf", "UA",
                "attachment; filename=guide.pdf", "application/pdf", 1024);
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        DownloadManager.Request request = shadowOf(downloads).getRequest(0);
        assertEquals("https://www.dutyfree.example/files/guide.pdf", shadowOf(request).getUri().toString());
        assertEquals("guide.pdf", shadowOf(request).getTitle().toString());
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("Download/guide.pdf"));

        // a file the page made itself has no address the download manager can fetch
        shadowWeb.getDownloadListener().onDownloadStart("blob:https://www.dutyfree.example/5f1c9a", "UA",
                "attachment; filename=receipt.pdf", "application/pdf", 1024);
        // A blob: URL adds no request, so the count stays at 1.
        assertEquals(1, shadowOf(downloads).getRequestCount());
    }

    @Test
    public void backGoesBackInThePageOrExitsOnASecondPressOnATopPage() {
        load("https://www.dutyfree.example/estore/kr/ko/goods/list/1");
        // With history in the page, back goes back inside the WebView.
        shadowWeb.setCanGoBack(true);
        main.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(1, shadowWeb.getGoBackInvocations());

        // On the home tab, the first back press shows the exit toast.
        click(R.id.bottom_wb01);
        main.getOnBackPressedDispatcher().onBackPressed();
        assertEquals("'뒤로'버튼을 한 번 더 누르시면 종료됩니다.", ShadowToast.getTextOfLatestToast());
        // After 2.1 seconds a press only shows the toast again, and only two presses in quick
        // succession finish Main.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        main.getOnBackPressedDispatcher().onBackPressed();
        assertFalse(main.isFinishing());
        main.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void goToCnAppOpensTheAppOrItsStorePage() {
        // Without the CN app, the dialog offers to install it, and OK opens its market page.
        load("lorbelix://goToCnApp");
        assertEquals(main.getString(R.string.cn_alert_goto_cninstall), shadowOf(dialog()).getMessage());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.lorbelix.cn", shadowOf(app).getNextStartedActivity().getDataString());

        // Registering a launcher activity makes the CN package count as installed, so the message
        // changes and OK starts that activity.
        ComponentName cnApp = new ComponentName("com.lorbelix.cn", "com.lorbelix.cn.Start");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(cnApp);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(cnApp, launcher);
        load("lorbelix://goToCnApp");
        assertEquals(main.getString(R.string.cn_alert_goto_cnapp), shadowOf(dialog()).getMessage());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(cnApp, shadowOf(app).getNextStartedActivity().getComponent());
    }
}
