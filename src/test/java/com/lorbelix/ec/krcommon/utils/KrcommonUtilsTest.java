/*
 * Covers small krcommon utilities. WebUtils evaluates javascript: URLs and cleans web URLs,
 * FileSetting stores and clears the login id, token and auto-login flag together, ActionManager
 * builds action names from the package name, and StringUtils checks for null and blank text.
 */
package com.lorbelix.ec.krcommon.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class KrcommonUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void sanitizedLoadRunsScriptsAndCleansWebUrls() {
        WebView webView = new WebView(context);
        ShadowWebView shadow = shadowOf(webView);
        // makeJSURL adds the "javascript:" prefix and a trailing ";", and loadSanitizedUrl
        // evaluates the result instead of loading it, so no URL gets loaded.
        WebUtils.loadSanitizedUrl(webView, WebUtils.makeJSURL("setCart(3)"));
        assertEquals("javascript:setCart(3);", shadow.getLastEvaluatedJavascript());
        assertNull(shadow.getLastLoadedUrl());
        WebUtils.loadSanitizedUrl(webView, "https://shop.example/p?q=<b>", Collections.singletonMap("uiel", "Mobile"));
        // "<" and ">" each become a space, so "q=<b>" turns into "q= b ".
        assertEquals("https://shop.example/p?q= b ", shadow.getLastLoadedUrl());
        // Extra headers passed in go along with the load.
        assertEquals("Mobile", shadow.getLastAdditionalHttpHeaders().get("uiel"));
    }

    @Test
    public void fileSettingStoresLoginTogetherAndClearsAll() {
        // Before anything is stored, the auto-login value reads as -1.
        assertEquals(-1, FileSetting.getAutoLogin(context));
        FileSetting.putLoginInfo(context, "kim01", "secret", 1);
        assertEquals("kim01", FileSetting.getLoginId(context));
        assertEquals("secret", FileSetting.getToken(context));
        assertEquals(1, FileSetting.getAutoLogin(context));
        FileSetting.removeAllPreferences(context);
        // After clearing, the login id reads as an empty string rather than null.
        assertEquals("", FileSetting.getLoginId(context));
    }

    @Test
    public void actionsAndTextChecksFollowThePackage() {
        // The action is the package name followed by ".EC_MAIN".
        assertEquals("com.lorbelix.kr.EC_MAIN", ActionManager.ecaction(context));
        assertEquals("com.lorbelix.kr.PERMIT_GUIDE", ActionManager.permitGuide(context));
        assertFalse(StringUtils.contains(null, "a"));
        // isEmpty treats a single space as not empty.
        assertFalse(StringUtils.isEmpty(" "));
    }
}
