/*
 * Prepares and loads URLs in a WebView. makeJSURL wraps a script as javascript:...; and both
 * loadSanitizedUrl overloads either evaluate a javascript: string or load the URL after sanitizing
 * web addresses, the second overload also passing extra HTTP headers.
 */
package com.lorbelix.ec.krcommon.utils;

import android.net.UrlQuerySanitizer;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.Map;

/**
 * 웹 유틸
 */
public class WebUtils {

    public static final String JAVASCRIPT = "javascript:";

    public static String makeJSURL(String js) {
        // For example makeJSURL("init()") gives javascript:init();.
        return JAVASCRIPT + js + ";";
    }

    /**
     * webView load url
     * @param webView
     * @param urlString
     */
    @JavascriptInterface
    public static void loadSanitizedUrl(WebView webView, String urlString) {

        // if JAVASCRIPT
        if(urlString.startsWith(JAVASCRIPT)){
            // The whole string, prefix included, is evaluated, and its result is discarded because
            // no callback is given.
            webView.evaluateJavascript(urlString, null);
            return;
        }

        // if HTTP or HTTPS
        if (urlString.contains("http:")  || urlString.contains("https:")){
            // The check matches http: or https: anywhere in the string, not only as the scheme.
            urlString = UrlQuerySanitizer.getUrlAndSpaceLegal().sanitize(urlString);
        }

        webView.loadUrl(urlString);
    }

    /**
     * webView load url
     * @param webView
     * @param urlString
     */
    @JavascriptInterface
    public static void loadSanitizedUrl(WebView webView, String urlString, Map<String, String> extraHeaders) {

        // if JAVASCRIPT
        if(urlString.startsWith(JAVASCRIPT)){
            webView.evaluateJavascript(urlString, null);
            return;
        }

        // if HTTP or HTTPS
        if (urlString.contains("http:")  || urlString.contains("https:")){
            urlString = UrlQuerySanitizer.getUrlAndSpaceLegal().sanitize(urlString);
        }

        webView.loadUrl(urlString, extraHeaders);
    }
}
