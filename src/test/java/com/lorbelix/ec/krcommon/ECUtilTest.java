/*
 * Checks ECUtil's cookie handling between the WebView CookieManager and stored preferences. The
 * cookies of the shop's two base URLs are joined into one snapshot, a partner site's cookie is
 * left out, a CN package is stored under the CN keys, and getCookie matches names exactly.
 */
package com.lorbelix.ec.krcommon;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.ContextWrapper;
import android.webkit.CookieManager;

import com.loopj.android.http.AsyncHttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ECUtilTest {

    @Test
    public void cookieSnapshotKeepsTheShopPagesCookies() {
        Context context = RuntimeEnvironment.getApplication();
        CookieManager.getInstance().setCookie(ECConstants.BaseUrl.KO.SHILLA_BASE_URL, "cart=3");
        CookieManager.getInstance().setCookie(ECConstants.BaseUrl.KO.SHILLA_BASE_URL_S, "sid=7");
        CookieManager.getInstance().setCookie("https://www.partner.example/", "partner=1");
        // Every LANGUAGE value is expected to fill the same KR keys, so for this package the
        // language does not choose the keys.
        for (ECConstants.LANGUAGE language : ECConstants.LANGUAGE.values()) {
            // Clearing first means each language's result cannot be left over from the previous
            // pass.
            ECUtil.removeECPreferencsAllCookie(context);
            ECUtil.webviewCookieCopyToPreferences(context, language);
            // Both the http and https keys hold the joined "cart=3; sid=7", and the partner cookie
            // is absent from both.
            assertEquals("cart=3; sid=7", ECPreferences.getValue(context, ECPreferences.HTTP_ALL_COOKIE_KR, ""));
            assertEquals("cart=3; sid=7", ECPreferences.getValue(context, ECPreferences.HTTPS_ALL_COOKIE_KR, ""));
        }
    }

    @Test
    public void cnAppKeepsItsSnapshotUnderTheCnKeys() {
        // A wrapper that only reports the CN package name is enough to switch the snapshot to the
        // CN keys.
        Context cnApp = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override public String getPackageName() { return "com.lorbelix.cn"; }
        };
        CookieManager.getInstance().setCookie(ECConstants.BaseUrl.CN.SHILLA_BASE_URL, "cart=3");
        ECUtil.webviewCookieCopyToPreferences(cnApp, ECConstants.LANGUAGE.CN);
        assertEquals("cart=3", ECPreferences.getValue(cnApp, ECPreferences.HTTP_ALL_COOKIE_CN, ""));
        assertEquals("cart=3", ECPreferences.getValue(cnApp, ECPreferences.HTTPS_ALL_COOKIE_CN, ""));
    }

    @Test
    public void cookieIsFoundByItsOwnNameAndNoCookiesAreNoFault() {
        Context context = RuntimeEnvironment.getApplication();
        // Copying when no cookies are set must not throw.
        ECUtil.webviewCookieCopyToAsyncHttpClient(context, new AsyncHttpClient());
        CookieManager.getInstance().setCookie(ECConstants.SHILLA_DOMAIN, "myth=1");
        // "myth" ends in "th", so getCookie must match the whole name to return "2" rather than
        // "1".
        CookieManager.getInstance().setCookie(ECConstants.SHILLA_DOMAIN, "th=2");
        assertEquals("2", ECUtil.getCookie(context, null, "th"));
    }
}
