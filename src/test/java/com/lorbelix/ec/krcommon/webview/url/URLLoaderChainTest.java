/*
 * Drives the URL loader chain through Main's ECWebView client. For each loader, the test checks
 * whether the URL starts an activity, runs JavaScript in the page, is loaded in the WebView with
 * the service parameters, or is refused. shouldOverrideUrlLoading returns true when the chain
 * handled the URL itself and false when the WebView is meant to load it. Started activities are
 * read from the application's list.
 */
package com.lorbelix.ec.krcommon.webview.url;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;

import com.lorbelix.ec.krcommon.ECConstants;
import com.lorbelix.ec.krcommon.webview.ECWebView;
import com.lorbelix.kr.AppTestSupport;
import com.lorbelix.kr.Main;
import com.lorbelix.kr.R;
import com.unionpay.uppay.PayActivity;
import com.unionpay.uppay.PayTestSupport;
import com.unionpay.uppay.view.OrderView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** The URL loader chain, with the URLs a shop page navigates to, one or more per loader. */
@RunWith(RobolectricTestRunner.class)
public class URLLoaderChainTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Main main;
    private ECWebView web;
    private ShadowWebView shadowWeb;

    @Before
    public void setUp() {
        // startMain drains Dexter's permission request, so the started list then holds only what a
        // URL starts.
        main = AppTestSupport.startMain().get();
        web = main.findViewById(R.id.ecwebbody);
        shadowWeb = shadowOf(web);
    }

    private boolean load(String url) {
        // true means the chain consumed the URL, and false means the WebView loads it.
        return web.getECWebViewClient().shouldOverrideUrlLoading(web, url);
    }

    /** Loads the URL, which the chain handles, and returns the action and data of what it started. */
    private String started(String url) {
        // The URL doubles as the assertion message, so a failure names the link.
        assertTrue(url, load(url));
        // getNextStartedActivity removes the intent it returns, so each call sees the next
        // activity, or null when none is left.
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent.getAction() + " " + intent.getDataString();
    }

    @Test
    public void telAndAppSchemeAndCardAppLinks() {
        // tel opens the dialer with ACTION_DIAL and does not place the call, while sms opens with
        // ACTION_VIEW.
        assertEquals(Intent.ACTION_DIAL + " tel:0215550100", started("tel:0215550100"));
        assertEquals(Intent.ACTION_VIEW + " sms:0105550100", started("sms:0105550100"));

        // This app-scheme request is answered by calling the page's webDeviceModelName with the
        // device model in quotes.
        assertTrue(load("lorbelix://getDeviceModelName"));
        assertEquals("javascript:webDeviceModelName('" + Build.MODEL + "');", shadowWeb.getLastEvaluatedJavascript());
        // The JSON after "?" names a page function, which is run with no arguments.
        assertTrue(load(ECConstants.WEB2APP + "excuteWebviewFunction?{\"functionName\":\"reloadCart\"}"));
        assertEquals("javascript:reloadCart();", shadowWeb.getLastEvaluatedJavascript());
        // Without a login result, iamReady runs nothing, so the last script is still reloadCart.
        assertTrue(load("lorbelix://iamReady"));
        assertEquals("javascript:reloadCart();", shadowWeb.getLastEvaluatedJavascript());
        // Once the login result is set, iamReady calls getStoreUID and clears the flag, so the
        // next iamReady would do nothing.
        web.getECWebViewClient().setLoginResult(true);
        assertTrue(load("lorbelix://iamReady"));
        assertEquals("javascript:getStoreUID();", shadowWeb.getLastEvaluatedJavascript());
        assertFalse(web.getECWebViewClient().isLoginResult());
        // The "lorbelix.external:" prefix is stripped and the rest opens in an outside viewer.
        assertEquals(Intent.ACTION_VIEW + " https://www.partner.example/terms",
                started("lorbelix.external:https://www.partner.example/terms"));

        assertEquals(Intent.ACTION_VIEW + " hanaansim://pay?tid=7",
                started("intent://pay?tid=7#Intent;scheme=hanaansim;package=com.example.hanaansim;end"));

        // a tablet with no dialer, and an intent link without its closing "end"
        shadowOf(app).checkActivities(true);
        // tel is still reported as handled though no dialer exists.
        assertTrue(load("tel:0215550100"));
        assertFalse(load("intent://pay?tid=7#Intent;scheme=hanaansim;package=com.example.hanaansim"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void upmpStartsThePaymentPluginAndInstallsItWhenMissing() {
        // The payment test support is reset so this test does not see state from earlier tests.
        PayTestSupport.reset();
        // The order travels URL-encoded in tn and reaches the plugin as "paydata", together with
        // "ex_mode" "01".
        assertTrue(load("app://upmp?m_cert_no=9&cno=4321&tn=" + Uri.encode(PayTestSupport.ORDER)));
        Intent pay = shadowOf(app).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(PayTestSupport.ORDER, pay.getStringExtra("paydata"));
        assertEquals("01", pay.getStringExtra("ex_mode"));
        // Starting the plugin with that intent parses the order into order id "A1" and shows an
        // OrderView.
        PayActivity activity = PayTestSupport.start(pay);
        assertEquals("A1", activity.getPayModel().paaInfo.getOrderId());
        assertTrue(PayTestSupport.screen(activity) instanceof OrderView);

        PackageManager pm = app.getPackageManager();
        ComponentName plugin = new ComponentName(app, PayActivity.class);
        // Disabling PayActivity models the plugin being missing. The link is still handled,
        // nothing is started, and the component comes back enabled, which is how this build
        // installs it.
        pm.setComponentEnabledSetting(plugin, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        assertTrue(load("app://upmp?tn=" + Uri.encode(PayTestSupport.ORDER)));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(plugin));
    }

    @Test
    public void httpLinksStayInTheAppWithTheServiceParamsOrLeaveIt() {
        // Shop links return false and reload with "uiel=Mobile&isAppConnect=Y" added, joined with
        // "&" when a query exists and "?" when none does, plus an isAppConnect header of "Y".
        assertFalse(load("https://www.dutyfree.example/estore/kr/ko/goods?id=1"));
        assertEquals("https://www.dutyfree.example/estore/kr/ko/goods?id=1&uiel=Mobile&isAppConnect=Y", shadowWeb.getLastLoadedUrl());
        assertEquals("Y", shadowWeb.getLastAdditionalHttpHeaders().get("isAppConnect"));
        assertFalse(load("https://www.dutyfree.example/estore/kr/ko/brand"));
        assertEquals("https://www.dutyfree.example/estore/kr/ko/brand?uiel=Mobile&isAppConnect=Y", shadowWeb.getLastLoadedUrl());

        // A shop URL asking for uiel=Desktop, and any URL carrying outbrws=Y, leaves the app for
        // an outside viewer.
        assertEquals(Intent.ACTION_VIEW + " https://www.dutyfree.example/estore/kr/ko/?uiel=Desktop",
                started("https://www.dutyfree.example/estore/kr/ko/?uiel=Desktop"));
        assertEquals(Intent.ACTION_VIEW + " https://www.partner.example/?outbrws=Y", started("https://www.partner.example/?outbrws=Y"));

        // The tenpay page loads unchanged inside the WebView, sent with the eximbay Referer
        // header, and starts nothing.
        assertFalse(load("https://wx.tenpay.com/pay?id=3"));
        assertEquals("https://wx.tenpay.com/pay?id=3", shadowWeb.getLastLoadedUrl());
        assertEquals("https://secureapi.eximbay.com/", shadowWeb.getLastAdditionalHttpHeaders().get("Referer"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void paymentGatewayIntentMarketAndOtherSchemes() {
        // Payment app schemes open with ACTION_VIEW as they stand.
        assertEquals(Intent.ACTION_VIEW + " ispmobile://TID=7", started("ispmobile://TID=7"));
        assertEquals(Intent.ACTION_VIEW + " kakaotalk://kakaopay/pg?id=2", started("kakaotalk://kakaopay/pg?id=2"));
        assertTrue(load("weixin://wap/pay?prepayid=1"));
        // weixin is started for a result with request code 1, and the same intent also appears on
        // the application's list.
        assertEquals(1, shadowOf(main).getNextStartedActivityForResult().requestCode);
        assertEquals("weixin://wap/pay?prepayid=1", shadowOf(app).getNextStartedActivity().getDataString());

        assertEquals(Intent.ACTION_VIEW + " market://details?id=com.example.card", started("market://details?id=com.example.card"));
        assertEquals(Intent.ACTION_VIEW + " kb-acp://pay?srCode=42&amp;kb-acp://",
                started("intent://pay?srCode=42#Intent;scheme=kb-acp;package=com.example.kbcard;end"));
        assertEquals(Intent.ACTION_VIEW + " cardapp://card/open",
                started("intent://card/open#Intent;scheme=cardapp;package=com.example.cardapp;end"));

        assertEquals(Intent.ACTION_VIEW + " mailto:help@shop.example", started("mailto:help@shop.example"));
        // about:blank counts as handled but starts nothing.
        assertTrue(load("about:blank"));
        assertNull(shadowOf(app).getNextStartedActivity());

        // no app takes the scheme: the market is searched for it
        shadowOf(app).checkActivities(true);
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=unknownapp"));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.example.store";
        store.activityInfo.name = "com.example.store.Search";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(market, store);
        assertEquals(market.getAction() + " " + market.getDataString(), started("unknownapp://open"));
    }
}
