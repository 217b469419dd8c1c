/*
 * A WebViewClient that hands each navigation to a chain of URL loaders, tells the owning activity
 * when a page finishes, and refuses pages with certificate errors. shouldOverrideUrlLoading packs
 * the URL, view, context, activity and this client into a URLLoadingProblem and gives it to the
 * head loader. If the chain answers null, WebView's default handling applies. The constructor
 * needs an Activity context, and onPageFinished and the searchPackage methods use act, so that
 * Activity should be an ECBaseActivity.
 */
package com.lorbelix.ec.krcommon.webview;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.util.Log;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorbelix.ec.krcommon.ECConstants;
import com.lorbelix.ec.krcommon.utils.OLog;
import com.lorbelix.ec.krcommon.utils.WebUtils;
import com.lorbelix.ec.krcommon.webview.url.HttpURLLoader;
import com.lorbelix.ec.krcommon.webview.url.IntentURLLoader;
import com.lorbelix.ec.krcommon.webview.url.KMPIURLLoader;
import com.lorbelix.ec.krcommon.webview.url.OthersURLLoader;
import com.lorbelix.ec.krcommon.webview.url.PGURLLoader;
import com.lorbelix.ec.krcommon.webview.url.LorbelixURLLoader;
import com.lorbelix.ec.krcommon.webview.url.TelURLLoader;
import com.lorbelix.ec.krcommon.webview.url.UPMPURLLoader;
import com.lorbelix.ec.krcommon.webview.url.URLLoader;
import com.lorbelix.ec.krcommon.webview.url.URLLoadingProblem;

import java.lang.ref.WeakReference;

/**
 * shilla webviewClient kr
 *
 */
public class ECWebViewClient extends WebViewClient {
	
    private final Context context;
    /**
     * Null when the Activity is not an ECBaseActivity, because the constructor catches the failed
     * cast.
     */
    protected ECBaseActivity act;
    protected WeakReference<Activity> activityRef;
    protected WebView webView;

    private final ECConstants.LANGUAGE lang;

    /**
     * Only read and written through isLoginResult and setLoginResult; nothing else in this class
     * changes it.
     */
    private boolean isLoginResult = false;
    
    private ProgressDialog progressDialog;
    private static boolean isIgnoreSslError = false;
    
    public ECConstants.LANGUAGE getLanguage() { return lang; }

    private URLLoader urlLoader;
    public ECWebViewClient(Context context, WebView webview, ECConstants.LANGUAGE lang) {
        this.context = context;
        // Throws ClassCastException here if the context is not an Activity.
        activityRef = new WeakReference<Activity>((Activity) context);
        this.webView = webview;

        try {
            act = (ECBaseActivity) activityRef.get();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        this.lang = lang;
        // url loader chain
        createUrlLoader();
    }

    /**
     * The chain starts with TelURLLoader and the other loaders follow in the order written, so
     * earlier loaders see a URL first. Calling this again replaces the whole chain.
     */
    public void createUrlLoader(){
        urlLoader = new TelURLLoader();
        urlLoader.setNext(new LorbelixURLLoader()).setNext(new KMPIURLLoader()).setNext(new UPMPURLLoader()).setNext(
                new HttpURLLoader()).setNext(new PGURLLoader()).setNext(new IntentURLLoader()).setNext(new OthersURLLoader());
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		handler.cancel(); // pages with an invalid certificate are not loaded
		return;
    }
    
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }
    
    private void csShowProgressDialog(final Context context) {
    	// The dialog is created once and then reused, so the context argument matters only on the
    	// first call.
    	if(progressDialog == null) {
    		progressDialog = new ProgressDialog(context);
    		progressDialog.setMessage("Loading...");
    		progressDialog.setCancelable(false); 
    	}
    	progressDialog.show();
    }

    private void csHideProgressDialog(final Context context) {
    	if(progressDialog != null && progressDialog.isShowing()) {
    		progressDialog.dismiss();
    	}
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    	super.onPageStarted(view, url, favicon);

    	OLog.d("LorbeLix WebViewClient OnPageStarted url : " + url);

    	// Loading stops as soon as a URL with the objcsaveimages scheme starts, so no page is
    	// shown for it.
    	if (url.startsWith("objcsaveimages://")) {
    		view.stopLoading();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        OLog.d("LorbeLix WebViewClient onPageFinished url = " + url);

        // Saves cookies to storage before telling the activity. CookieSyncManager.getInstance
        // throws IllegalStateException unless createInstance was called earlier in the process,
        // and act must be non-null on the next line.
        CookieSyncManager.getInstance().sync();
        act.onPageFinished(url);
    }

    /**
     * 현재 사용자정보 요청
     */
    public void app2web_call_getUID() {
    	// Wraps the call getStoreUID() with WebUtils.makeJSURL and loads the result into the view
    	// passed to the constructor, not the view of the current callback.
    	String js = WebUtils.makeJSURL("getStoreUID()");
        WebUtils.loadSanitizedUrl(webView, js);
    }    

	// the url loader chain decides; when no loader handles the url, the default behaviour applies
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Log.d("ECWebViewClient", " New shouldOverrideUrlLoading() url:" + url);

		URLLoadingProblem problem = new URLLoadingProblem();
		problem.setContext(context);
		problem.setEcBaseActivity(act);
		problem.setEcWebViewClient(this);
		problem.setUrl(url);
		problem.setWebView(view);

		// The result is a Boolean, not a boolean. True means a loader handled the URL and WebView
		// must not load it, false lets WebView load it, and null means no loader claimed it.
		Boolean loadResult = urlLoader.load(problem);
		if (loadResult == null) {
			return super.shouldOverrideUrlLoading(view, url);
		}

		Log.d("ECWebViewClient", " New shouldOverrideUrlLoading() urlLoader.load return:" + loadResult);

		return loadResult;
    }

	/**
	 * Returns true only when the market search opened. An intent with no package opens nothing and
	 * returns false; for package com.example.app the search is pname:com.example.app.
	 */
	public boolean searchPackage(Intent intent) {
		boolean result = false;

		String packageName = intent.getPackage();

		if (packageName != null) {
			Uri uri = Uri.parse("market://search?q=pname:" + packageName);
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(uri);
			try {
				act.startActivity(i);
				result = true;
			} catch (ActivityNotFoundException e) {
				OLog.e("intent not found exception (in market) " + uri + ":" + e.getMessage());

				// market scheme not handled: fall back to the play store web page
				Intent storeIntent = new Intent(Intent.ACTION_VIEW);
				storeIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));

				// nothing may be able to open it
				if (storeIntent.resolveActivity(act.getPackageManager()) != null) {
					act.startActivity(storeIntent);
				}
				// Stays false even when the web store page opened.
				result = false;
			}
		}
		return result;
	}

	/**
	 * Searches the market by free text, without the pname: prefix, and returns true whether or not
	 * a market app could handle the search.
	 */
	public boolean searchPackage(String packageName) {
		Uri uri = Uri.parse("market://search?q=" + packageName);
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(uri);
		try {
			act.startActivity(i);
		} catch (ActivityNotFoundException e) {
			OLog.e("intent not found exception (in market) " + uri + ":" + e.getMessage());
		}
		return true;
		}

	public boolean isLoginResult() {
		return isLoginResult;
	}

	public void setLoginResult(boolean isLoginResult) {
		this.isLoginResult = isLoginResult;
	}
}
