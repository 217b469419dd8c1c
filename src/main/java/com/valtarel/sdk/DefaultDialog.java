package com.valtarel.sdk;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.valtarel.sdk.api.APIManager;
import com.valtarel.sdk.api.QueueManager;
import com.valtarel.sdk.bean.PushMsg;
import com.valtarel.sdk.common.util.APMSUtil;
import com.valtarel.sdk.common.util.CLog;
import com.valtarel.sdk.common.util.NotificationHelper;
import com.valtarel.sdk.view.BitmapImageCache;
import com.valtarel.sdk.view.RoundedImageView;
import com.valtarel.sdk.view.RoundedLinearLayout;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.net.URLDecoder;

public class DefaultDialog extends AppCompatActivity {
    /**
     * 직사각형 CornerStyle
     */
    public static final int CORNER_STYLE_RECTANGLE = 1;
    /**
     * 둥근(rounded) CornerStyle
     */
    private static final int CORNER_STYLE_ROUNDED = 2;
    private RelativeLayout rlViewContainer;
    private LinearLayout llDialogContainer;
    private RelativeLayout rlMediaContainer;
    private RoundedLinearLayout rllSubContainer;
    private TextView tvTitle;
    private TextView tvContent;
    private Button leftBtn;
    private Button rightBtn;
    private WebView webView;
    private RoundedImageView imageView;
    private ProgressBar progressBar;

    /**
     * 보여지는 dialog 뷰에 대한 값 설정 (title, contents, icon 등)
     * @param msg pushMsg
     */
    private void updateView(PushMsg msg) {
        // set text size
        tvTitle.setTextSize(APMSUtil.getTitleTextSize(getApplicationContext()));
        tvTitle.setTextColor(APMSUtil.getTitleTextColor(getApplicationContext()));
        tvContent.setTextSize(APMSUtil.getContentTextSize(getApplicationContext()));
        tvContent.setTextColor(APMSUtil.getContentTextColor(getApplicationContext()));

        // set button
        if (TextUtils.isEmpty(APMSUtil.getLeftButtonText(getApplicationContext()))) {
            leftBtn.setVisibility(View.GONE);
        }
        else {
            leftBtn.setVisibility(View.VISIBLE);

            leftBtn.setText(APMSUtil.getLeftButtonText(getApplicationContext()));
            leftBtn.setTextColor(APMSUtil.getLeftButtonTextColor(getApplicationContext()));
            leftBtn.getBackground().setColorFilter(APMSUtil.getLeftButtonBackgroundColor(getApplicationContext()), PorterDuff.Mode.MULTIPLY);

            leftBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String action = APMSUtil.getLeftButtonClickAction(getApplicationContext());
                    String className = APMSUtil.getLeftButtonClickReceiver(getApplicationContext());

                    try {
                        if (!TextUtils.isEmpty(className)) {
                            Intent intent = new Intent(getApplicationContext(), Class.forName(className));
                            intent.putExtras(getIntent().getExtras());
                            intent.setAction(action);
                            sendBroadcast(intent);
                        }
                    }
                    catch (ClassNotFoundException e) {
                        CLog.i("DefaultDialg left button click listener is not set or cannot found (" + className + ")");
                    }
                    finish();
                }
            });
        }

        if (TextUtils.isEmpty(APMSUtil.getRightButtonText(getApplicationContext()))) {
            rightBtn.setVisibility(View.GONE);
        }
        else {
            rightBtn.setVisibility(View.VISIBLE);

            rightBtn.setText(APMSUtil.getRightButtonText(getApplicationContext()));
            rightBtn.setTextColor(APMSUtil.getRightButtonTextColor(getApplicationContext()));
            rightBtn.getBackground().setColorFilter(APMSUtil.getRightButtonBackgroundColor(getApplicationContext()), PorterDuff.Mode.MULTIPLY);

            rightBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String action = APMSUtil.getRightButtonClickAction(getApplicationContext());
                    String className = APMSUtil.getRightButtonClickReceiver(getApplicationContext());

                    try {
                        Intent intent = new Intent(getApplicationContext(), Class.forName(className));
                        intent.putExtras(getIntent().getExtras());
                        intent.setAction(action);
                        sendBroadcast(intent);
                    }
                    catch (ClassNotFoundException e) {
                        CLog.i("DefaultDialg right button click listener is not set or cannot found (" + className + ")");
                    }
                    finish();
                }
            });
        }

        // set onTouchToCancel
        if (APMSUtil.isCancellable(getApplicationContext())) {
            rlViewContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            llDialogContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) { }
            });
        }
        else {
            rlViewContainer.setOnClickListener(null);
        }

        // set dim on outside
        if (!APMSUtil.isDimOnOutside(getApplicationContext())) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        else {
            rlViewContainer.setBackgroundColor(Color.parseColor("#20000000"));
        }

        // set shadow
        if (APMSUtil.hasShadow(getApplicationContext())) {
            llDialogContainer.setTranslationZ(16.0f);
        }

        // set noti content
        tvTitle.setText(NotificationHelper.getInstance().fromHtml(msg.notiTitle));
        tvContent.setText(NotificationHelper.getInstance().fromHtml(msg.notiMsg));
        rllSubContainer.setBackgroundColor(APMSUtil.getBackgroundColor(getApplicationContext()));

        if (CORNER_STYLE_RECTANGLE == APMSUtil.getCornerStyle(getApplicationContext())) {
            llDialogContainer.setBackgroundResource(R.drawable.defaultdialog_shape_rectangle);
            rllSubContainer.setCornerRadius(getApplicationContext(), 0.0f);
            imageView.setCornerRadii(0.0f, 0.0f, 0.0f, 0.0f);
        }
        else if (CORNER_STYLE_ROUNDED == APMSUtil.getCornerStyle(getApplicationContext())) {
            llDialogContainer.setBackgroundResource(R.drawable.defaultdialog_shape_rounded);
            rllSubContainer.setCornerRadius(getApplicationContext(), 16.0f);
            imageView.setCornerRadii(16.0f, 16.0f, 0.0f, 0.0f);
        }
        else {
            CLog.w("unKnown CornerStyle..");
            return;
        }

        // show dialog by msgType
        if ("H".equals(msg.msgType) || "L".equals(msg.msgType)) {
            if (TextUtils.isEmpty(msg.message)) {
                imageView.setVisibility(View.GONE);
                webView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                rlMediaContainer.setVisibility(View.GONE);
            }
            else {
                imageView.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);

                rlMediaContainer.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);

                webView.clearCache(true);
                webView.clearHistory();
                webView.clearFormData();
                webView.clearView();
                webView.setBackgroundColor(0);
                webView.setHorizontalScrollBarEnabled(false);
                webView.setVerticalScrollBarEnabled(false);
                webView.getSettings().setSupportZoom(false);
                webView.getSettings().setBuiltInZoomControls(true);
                webView.getSettings().setDisplayZoomControls(false);
                webView.getSettings().setUseWideViewPort(true);
                webView.getSettings().setJavaScriptEnabled(false);
                webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
                webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                webView.getSettings().setPluginState(WebSettings.PluginState.ON);
                webView.getSettings().setLoadWithOverviewMode(true);
                webView.getSettings().setSupportMultipleWindows(true);
                webView.getSettings().setLoadsImagesAutomatically(true);
                webView.getSettings().setDomStorageEnabled(true);

                webView.getSettings().setGeolocationEnabled(true);
                webView.getSettings().setDefaultTextEncodingName("utf-8");
                webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // 8. Oreo
                    webView.getSettings().setSafeBrowsingEnabled(true);
                }

                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

                webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

                webView.setWebViewClient(new WebViewClient() {

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.GONE);
                                webView.setVisibility(View.VISIBLE);
                            }

                        });

                        CookieManager.getInstance().flush();
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        CLog.i("webView onReceivedError()");
                    }

                    @Override
                    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                        super.onReceivedHttpError(view, request, errorResponse);
                        CLog.i("webView onReceivedHttpError()");
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        CLog.i("webview shouldOverrideUrlLoading() url : " + url);
                        return true;
                    }
                });

                webView.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onProgressChanged(WebView view, int newProgress) {
                        super.onProgressChanged(view, newProgress);
                        if (newProgress >= 100) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressBar.setVisibility(View.GONE);
                                    webView.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                    }
                });

                if ("L".equals(msg.msgType) && msg.message.startsWith("http")) {
                    tvTitle.setVisibility(View.GONE);
                    tvContent.setVisibility(View.GONE);
                    String messageUrl = msg.message;
                    webView.loadUrl(messageUrl);
                }
                else {
                    tvTitle.setVisibility(View.GONE);
                    tvContent.setVisibility(View.GONE);
                    String messageHtml = stripTargetDensity(msg.message);
                    webView.loadDataWithBaseURL("tms://pms.vendor.example/", messageHtml, "text/html", "utf-8", null);
                }
            }
        }
        else if (!TextUtils.isEmpty(msg.notiImg)) {
            rlMediaContainer.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);

            RequestQueue requestQueue = QueueManager.getInstance().getRequestQueueForApplication();
            requestQueue.getCache().clear();
            ImageLoader imageLoader = new ImageLoader(requestQueue, new BitmapImageCache());
            imageLoader.get(msg.notiImg, new ImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    CLog.e("onErrorResponse:" + APIManager.getInstance(getApplicationContext()).getVolleyErrorMessage(error));
                }

                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    if (response == null || response.getBitmap() == null) { return; }

                    imageView.setImageBitmap(response.getBitmap());
                    imageView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }
            });
        }
        else {
            imageView.setVisibility(View.GONE);
            webView.setVisibility(View.GONE);

            rlMediaContainer.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * viewport meta의 ", target-densitydpi=device-dpi" 설정 제거
     *
     * @param pHtml The html to be chagned
     * @return changed html
     */
    private String stripTargetDensity(String pHtml) {
        int _idx = pHtml.indexOf("target-densitydpi");

        if (_idx == -1) {
            return pHtml;
        }

        return pHtml.replace(", target-densitydpi=device-dpi", "");
    }

    /**
     * html에서 단독 %와 +를 escape한 뒤 URL decode
     *
     * @param pHtml The html to be chagned
     * @return changed html
     */
    public String getEscapeHtml(String pHtml) {
        pHtml = pHtml.replaceAll("%(?![0-9a-fA-F]{2})", "%25").replaceAll("\\+", "%2B");
        try {
            pHtml = URLDecoder.decode(pHtml, "utf-8");
        }
        catch (UnsupportedEncodingException e) {
            CLog.e(e.getMessage());
        }

        return pHtml;
    }

    private String getJavaScriptForCatchingClickEvent() {
        String _str =   "\n<script type=\"text/javascript\">"
                +   "\nvar isExecute = false;"
                +   "\nvar prefix = 'javascript:parent.location.href=';"
                +   "\n"
                +   "\nvar replacePMSLink = function() {"
                +   "\n    if (isExecute) {"
                +   "\n        return false;"
                +   "\n    }"
                +   "\n    var metas = document.getElementsByTagName(\"meta\");"
                +   "\n    var msgId;"
                +   "\n    var msgPushType;"
                +   "\n    for (var metaName in metas) {"
                +   "\n        var metaTag = metas[metaName];"
                +   "\n        if (metaTag.name == 'msgId') {"
                +   "\n            if (msgId == null) {"
                +   "\n                msgId = metaTag.content;"
                +   "\n            }"
                +   "\n        } else if (metaTag.name == 'msgPushType') {"
                +   "\n            if (msgPushType == null) {"
                +   "\n                msgPushType = metaTag.content;"
                +   "\n            }"
                +   "\n        }"
                +   "\n    }"
                +   "\n"
                +   "\n    var result = '';"
                +   "\n    var body = document.body;"
                +   "\n    try {"
                +   "\n        linkSeq = 0;"
                +   "\n        result = body.innerHTML.replace("
                +   "\n            /<a\\s*href\\s*=\\s*([\"']*)([^'\">\\s]+)\\1(.*?)>/g,"
                +   "\n            function($0, $1, $2, $3) {"
                +   "\n                return getATag(msgId, ++(linkSeq), msgPushType, $2);"
                +   "\n            }"
                +   "\n        );"
                +   "\n        body.innerHTML=result;"
                +   "\n        return true;"
                +   "\n    } catch (err) {"
                +   "\n        return false;"
                +   "\n    } finally {"
                +   "\n        isExecute = true;"
                +   "\n    }"
                +   "\n};"
                +   "\n"
                +   "\n// get a tag"
                +   "\nvar getATag = function(msgId, linkSeq, msgPushType, href) {"
                +   "\n    if (isAndroidPMS()) {"
                +   "\n        // android"
                +   "\n        var listener = 'return onClickPMS(\\'' + msgId + '\\', \\'' + linkSeq + '\\', \\'' + msgPushType + '\\');';"
                +   "\n        return '<a href=\\\"' + href + '\\\" onmousedown=\\\"' + listener + '\\\">';"
                +   "\n    } else  {"
                +   "\n        // ios"
                +   "\n        var idx = href.indexOf(prefix);"
                +   "\n        var url = idx < 0 ? href : href.substr(idx + prefix.length);"
                +   "\n"
                +   "\n        var aHref = (idx < 0 ? '' : prefix);"
                +   "\n        aHref += 'pms://||'+msgId+'||'+linkSeq+'||'+msgPushType+'||'+url;"
                +   "\n"
                +   "\n        return '<a href=\\\"' + aHref + '\\\">';"
                +   "\n    }"
                +   "\n}"
                +   "\n"
                +   "\nvar onClickPMS = function(msgId, linkSeq, msgPushType) {"
                +   "\n    try {"
                +   "\n        // android"
                +   "\n        window.pms.addRichClick(msgId, linkSeq, msgPushType);"
                +   "\n    } catch(err) {"
                +   "\n        // ios"
                +   "\n        // location.href='pms://||'+msgId+'||'+linkSeq+'||'+msgPushType;"
                +   "\n    }"
                +   "\n    return true;"
                +   "\n};"
                +   "\n"
                +   "\n// only android"
                +   "\nvar isAndroidPMS = function() {"
                +   "\n    try {return window.pms.isReplaceLink();} catch(err) {return false;}"
                +   "\n};"
                +   "\n"
                +   "\nif (isAndroidPMS()) {"
                +   "\n    // only android"
                +   "\n    replacePMSLink();"
                +   "\n}"
                +   "\n</script>";

        return _str;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (APMSUtil.hasTransition(getApplicationContext())) {
            overridePendingTransition(R.anim.defaultdialog_fadein, R.anim.defaultdialog_hold);
        }

        if (getActionBar() != null) { getActionBar().hide(); }
        if (getSupportActionBar() != null) { getSupportActionBar().hide(); }

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,  WindowManager.LayoutParams.FLAG_BLUR_BEHIND);

        if (APMSUtil.isShowOnLockScreen(getApplicationContext())) {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                            WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        setContentView(R.layout.defaultdialog_activity);

        rlViewContainer = (RelativeLayout) findViewById(R.id.dialog_relativelayout_viewContainer);
        llDialogContainer = (LinearLayout) findViewById(R.id.dialog_linearlayout_dialogContainer);
        rllSubContainer = (RoundedLinearLayout) findViewById(R.id.dialog_linearlayout_dialogSubContainer);
        rlMediaContainer = (RelativeLayout) findViewById(R.id.dialog_relativelayout_mediaContainer);
        tvTitle = (TextView) findViewById(R.id.dialog_textview_title);
        tvContent = (TextView) findViewById(R.id.dialog_textview_content);
        leftBtn = (Button) findViewById(R.id.dialog_button_left);
        rightBtn = (Button) findViewById(R.id.dialog_button_right);
        webView = (WebView) findViewById(R.id.dialog_webView);
        imageView = (RoundedImageView) findViewById(R.id.dialog_imageView);
        progressBar = (ProgressBar) findViewById(R.id.dialog_progressBar);

        updateView(new PushMsg(getIntent().getExtras()));

        CookieSyncManager.createInstance(this);

        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
    }

    @Override
    public void finish() {
        super.finish();
        if (APMSUtil.hasTransition(getApplicationContext())) {
            overridePendingTransition(R.anim.defaultdialog_hold, R.anim.defaultdialog_fadeout);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.pauseTimers();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            WebView.class.getMethod("onResume").invoke(webView);
        }
        catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
            e.printStackTrace();
        }
        webView.resumeTimers();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.clearCache(true);
        webView.clearHistory();
        webView.clearFormData();
        webView.clearView();
        webView.destroy();
        webView = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        finish();
        Intent _intent = new Intent(getApplicationContext(), DefaultDialog.class);
        _intent.putExtras(intent);
        startActivity(_intent);
    }
}
