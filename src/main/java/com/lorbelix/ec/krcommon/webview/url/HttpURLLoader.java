/*
 * Handles http and https addresses in the loader chain and returns null for any other scheme, so
 * the next loader can try it. A query containing outbrws=Y, or a SHILLA_HOST address that asks for
 * uiel=desktop, goes to another app through a VIEW intent. Other SHILLA_HOST addresses and all
 * remaining addresses reload in the WebView with headers from getWebviewDefaultHeader and
 * setWeChatPayHeader and return false. One fixed APK address opens a store page, also loads in the
 * WebView and returns true.
 */
package com.lorbelix.ec.krcommon.webview.url;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.lorbelix.ec.krcommon.ECConstants;
import com.lorbelix.ec.krcommon.ECUtil;
import com.lorbelix.ec.krcommon.utils.OLog;
import com.lorbelix.ec.krcommon.utils.StringUtils;
import com.lorbelix.ec.krcommon.utils.WebUtils;
import com.lorbelix.ec.krcommon.webview.ECBaseActivity;

import java.util.HashMap;
import java.util.Map;

public class HttpURLLoader extends URLLoader {

	@Override
	protected Boolean resolve(URLLoadingProblem problem)  {
		
		String url = problem.getUrl();
		ECBaseActivity ecBaseActivity = problem.getEcBaseActivity();
		Context context = problem.getContext();
		WebView webView = problem.getWebView();
		
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			return null;
		}

		// Stays true for the desktop branch, which starts an intent and never assigns it.
		boolean result = true;
			Uri uri = Uri.parse(url);

			String host = uri.getHost();
			
			// Matches outbrws=Y anywhere in the query text, not only as a whole parameter.
			if (StringUtils.contains(uri.getQuery(), "outbrws=Y")) {
				return outBrowsing(ecBaseActivity, uri);

			} else if (host != null && host.contains(ECConstants.SHILLA_HOST)) {
				// The address is lower-cased before the test, so uiel=Desktop and UIEL=DESKTOP
				// match too.
				if (url.toLowerCase().contains("uiel=desktop")) {
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					intent.setData(uri);
					ecBaseActivity.startActivity(intent);

				} else {
					String newUrl = "";
					OLog.d("..........uri.getHost : " + uri.getHost() + " uri.getPath : " + uri.getPath());
					if (uri.getQuery() == null) {
						newUrl = url + "?uiel=Mobile&isAppConnect=Y";
					} else {
						newUrl = url + "&uiel=Mobile&isAppConnect=Y";
					}
					// A new map for each load, filled from the context and, for the second helper,
					// the request host.
					Map<String, String> additionalHttpHeaders = new HashMap<String, String>();
					ECUtil.getWebviewDefaultHeader(context, additionalHttpHeaders);
					ECUtil.setWeChatPayHeader(context, additionalHttpHeaders, host);
					OLog.d("..........uri.newUrl : " + newUrl);
					WebUtils.loadSanitizedUrl(webView, newUrl, additionalHttpHeaders);
					result = false;
				}


			} else if (url.contains("//m.vguard.co.kr/card/vguard_webstandard.apk")) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.setData(Uri.parse("market://details?id=kr.co.shiftworks.vguardweb"));
				ecBaseActivity.startActivity(intent);
				// The store page opens in another activity while the WebView still loads the APK
				// address. Unlike the other WebView loads here, this branch returns true.
				WebUtils.loadSanitizedUrl(webView, url);
				result = true;
			} else {
				Map<String, String> additionalHttpHeaders = new HashMap<String, String>();
				ECUtil.getWebviewDefaultHeader(context, additionalHttpHeaders);
				ECUtil.setWeChatPayHeader(context, additionalHttpHeaders, host);
				WebUtils.loadSanitizedUrl(webView, url, additionalHttpHeaders);
				result = false;
			}

		return result;
	}

	/**
	 * Opens the full address in whichever app handles VIEW for it and returns true. Any exception
	 * from startActivity propagates to the caller of load.
	 */
	private boolean outBrowsing(ECBaseActivity ecBaseActivity, Uri uri)  {

		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		intent.setData(uri);
		ecBaseActivity.startActivity(intent);
		return true;
	}

}
