/*
 * A mutable holder for one navigation request passed along the loader chain: the address plus the
 * activity, WebView client, WebView and context that loaders act through. Every field starts null
 * and is filled through setters. url must be set before load, because most loaders call methods on
 * it directly.
 */
package com.lorbelix.ec.krcommon.webview.url;

import android.content.Context;
import android.webkit.WebView;

import com.lorbelix.ec.krcommon.webview.ECBaseActivity;
import com.lorbelix.ec.krcommon.webview.ECWebViewClient;

public class URLLoadingProblem {

	private String url;
	private ECBaseActivity ecBaseActivity;
	private ECWebViewClient ecWebViewClient;
	private WebView webView;
	private Context context;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public ECBaseActivity getEcBaseActivity() {
		return ecBaseActivity;
	}

	public void setEcBaseActivity(ECBaseActivity ecBaseActivity) {
		this.ecBaseActivity = ecBaseActivity;
	}

	public ECWebViewClient getEcWebViewClient() {
		return ecWebViewClient;
	}

	public void setEcWebViewClient(ECWebViewClient ecWebViewClient) {
		this.ecWebViewClient = ecWebViewClient;
	}

	public WebView getWebView() {
		return webView;
	}

	public void setWebView(WebView webView) {
		this.webView = webView;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}
}
