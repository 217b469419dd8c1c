/*
 * A WebView subclass that sets itself up in setWebView and passes page events outward. Its
 * anonymous client subclasses forward page start, progress and finish to a
 * ProgressChangedListener, onDraw reports each draw with the current URL to a
 * FinishedDrawListener, and a JavaScript bridge registered as "Android" sends login requests to
 * jsListener. The constructors only store the context and an optional language, so setWebView must
 * run before pages load. The context must be an Activity, and the login bridge also needs that
 * Activity to be an ECBaseActivity. A language given through setLang or the four-argument
 * constructor reaches the page client only if it is set before setWebView.
 */
package com.lorbelix.ec.krcommon.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lorbelix.ec.krcommon.ECConstants;
import com.lorbelix.ec.krcommon.ECUtil;
import com.lorbelix.ec.krcommon.push.PushpiaApiCallKr;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shilla KR webview
 *
 */
public class ECWebView extends WebView {
    private final String tag = "ECWebView";

    private final Context context;
    /**
     * Stays null when the Activity is not an ECBaseActivity, because setWebView catches the failed
     * cast.
     */
    protected ECBaseActivity act;

    protected WeakReference<Activity> activityRef;

    public ECWebChromeClient ecWebCromeClient;

    private ECWebViewClient ecWebViewClient;
    protected ECJavascriptInterface jsinterface;

    private IScrollChangedCallback mScrollChangedCallback;

    private ProgressChangedListener progressListener;
    private FinishedDrawListener drawListener;
    /**
     * Read only when setWebView builds the ECWebViewClient, so a later setLang does not reach a
     * client that already exists.
     */
    private    ECConstants.LANGUAGE lang = ECConstants.LANGUAGE.KO;

    public IScrollChangedCallback getOnScrollChangedCallback() {
        return mScrollChangedCallback;
    }

    public void setOnScrollChangedCallback(IScrollChangedCallback callback) {
        mScrollChangedCallback = callback;
    }

    public ECWebViewClient getECWebViewClient() {
        return this.ecWebViewClient;
    }

    public void setOnProgressChangedListener(ProgressChangedListener progress) {
        this.progressListener = progress;
    }

    public void setOnFinishedDrawListener(FinishedDrawListener draw) {
        this.drawListener = draw;
    }

    public void setLang(ECConstants.LANGUAGE lang) { this.lang = lang; }

    public ECWebView(Context context) {
        super(context);
        this.context = context;
    }

    public ECWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ECWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * Like the three-argument constructor, but it also presets the language that setWebView hands
     * to the page client.
     */
    public ECWebView(Context context, AttributeSet attrs, int defStyle, ECConstants.LANGUAGE lang) {
        super(context, attrs, defStyle);
        this.context = context;
        this.lang = lang;
    }

    @SuppressLint({ "NewApi", "JavascriptInterface", "SetJavaScriptEnabled" })
    public void setWebView() {
        // This cast sits outside any try block, so a non-Activity context such as the application
        // context makes setWebView throw ClassCastException.
        activityRef = new WeakReference<Activity>((Activity) context);
        WebSettings settings = getSettings();
        int sdkVer = Build.VERSION.SDK_INT;

        try {
            // A ClassCastException for an Activity that is not an ECBaseActivity is caught and
            // printed here, and act is left null.
            act = (ECBaseActivity) activityRef.get();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

        // Deletes cached resources, including files on disk; together with LOAD_NO_CACHE below,
        // pages are not served from the cache.
        clearCache(true);
        setInitialScale(100);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        setFocusableInTouchMode(true);
        setFocusable(true);
        setSaveEnabled(true);
        setNetworkAvailable(true);

        // page start / finish are forwarded to the progress listener
        setWebViewClient(ecWebViewClient = new ECWebViewClient(context, this, lang) {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Calls super first, so the listener is notified only after the base client has
                // handled the page start.
                super.onPageStarted(view, url, favicon);

                if(progressListener != null) {
                    progressListener.onProgressStarted();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                if(progressListener != null) {
                    progressListener.onProgressFinished();
                }
            }
        });

        // A Handler bound to the main looper gives the bridge a way to reach the UI thread.
        jsinterface = new ECJavascriptInterface(context, this, new Handler(Looper.getMainLooper()));
        jsinterface.setJsListener(jsListener);
        // Pages reach this object in JavaScript as window.Android.
        addJavascriptInterface(jsinterface, "Android");

        // Remote debugging of web contents is switched on process-wide, and only when the manifest
        // marks the app as debuggable.
        WebView.setWebContentsDebuggingEnabled(
                (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        setLayerType(View.LAYER_TYPE_HARDWARE, null);

        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setBlockNetworkImage(false);
        settings.setLoadsImagesAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setAllowContentAccess(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDatabaseEnabled(true);
        settings.setDisplayZoomControls(false);
        settings.setAllowFileAccess(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSaveFormData(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // TEXT_AUTOSIZING may be unavailable; NARROW_COLUMNS stays then
        try {
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } catch (Exception e) {
        }
        settings.setMediaPlaybackRequiresUserGesture(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);

        context.getApplicationContext().getCacheDir().getAbsolutePath();

        CookieManager cookieManager = CookieManager.getInstance();
        if (cookieManager != null) {
            // Each setup clears session cookies, while persistent cookies stay.
            cookieManager.removeSessionCookie();
            // The check is strictly above LOLLIPOP (API 21), so on API 21 itself the third-party
            // cookie setting keeps the platform default.
            if (sdkVer > Build.VERSION_CODES.LOLLIPOP) {
                cookieManager.setAcceptCookie(true);
                cookieManager.setAcceptThirdPartyCookies(this, true);
            }
        }

        // The override does not call super, so any progress handling inside ECWebChromeClient
        // itself does not run; only the listener is told.
        setWebChromeClient(ecWebCromeClient = new ECWebChromeClient(context, this) {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if(progressListener != null) {
                    progressListener.onProgressChanged(view, newProgress);
                }
            }
        });

        // Copies the app's default cookies into the WebView cookie store after the session cookies
        // were cleared above.
        ECUtil.appDefaultCookieCopyToWebview(context);

        setDownloadListener(new ECDownloadListener(context));
    }
    
    public interface IScrollChangedCallback {
        void onScroll(int x, int y, int m, int l);
    }
    
    /**
     * webview progress callback
     */
    public interface ProgressChangedListener {
        void onProgressStarted();
        void onProgressChanged(WebView webView, int progress);
        void onProgressFinished();
    }

    public interface FinishedDrawListener {
        void onDrawFinished(WebView view, String url);
    }
    
    /**
     * Each request is run on the UI thread through act, so act must be non-null. If the JSON has
     * no UID string, the JSONException is printed and nothing else happens.
     */
    protected ECJavascriptInterface.IJsListener jsListener = new ECJavascriptInterface.IJsListener() {
		@Override
		public void requestPushpiaLogin(final String jsonquery) {
			act.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Log.d("IJsListener", "requestPushpiaLogin(" + jsonquery + ")");
					PushpiaApiCallKr api;
					String uid, country_url;
					
					try {
				    	// UID
				    	uid = new JSONObject(jsonquery).getString("UID");
				    	country_url = act.getLocaleString("COUNTRY_URL");
				    	
						// Runs for every valid request, before and apart from the push-login check
						// below.
						act.loginResultOnPageFinished(uid);
						
				    	// The push login runs only when the stored flag is not "Y" and the
				    	// locale's COUNTRY_URL is "ko". For example, {"UID":"abc"} with country
				    	// "ko" and no flag logs in "abc" and stores "Y", so later requests skip it
				    	// as long as the flag reads back as "Y".
				    	if(!"Y".equals(act.ecCommonGetString("PUSHIPIA_LOGINED")) && "ko".equals(country_url)) {
				    		api = new PushpiaApiCallKr();
				    		api.LoginPms(context, uid);
				    		act.ecCommonCallback("PUSHIPIA_LOGINED", "Y");
				    	}
				    } catch (JSONException e) {
						e.printStackTrace();
					} 
				}
			});
		}
	};

    @Override
    protected void onDraw(Canvas canvas) {
    	super.onDraw(canvas);
    	
    	if(drawListener != null) {    	
    		// Called on every redraw, not only when a load completes, so listeners get repeated
    		// calls with the same URL; getUrl returns null before any page has loaded.
    		drawListener.onDrawFinished(this, getUrl());
    	}
    }
}
