/*
 * Declares the callbacks a WebView host activity must provide to the shared web code;
 * ECWebChromeClient casts its context to this type to reach them.
 */
package com.lorbelix.ec.krcommon.webview;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

public abstract class ECBaseActivity extends AppCompatActivity {

    protected abstract void goTo(String url);

    public abstract void goToCnApp();
    
    public abstract void addStringForDevLogView(String str);

    public abstract void ecCommonCallback(String type, String msg);

    public abstract String ecCommonGetString(String id);

    public abstract void onVerifyChecked(boolean ok, String result);

    public abstract void loginResultOnPageFinished(String uid);

    public abstract void onPageFinished(String url);

    public abstract void actionBarToogle(int num);

    public abstract void setCartCount(int count);

    public abstract void setBottomTabbarLogin();

    public abstract void setBottomTabbarLogout();

    public abstract void showPushSettingView(boolean isShow);

    public abstract void loadUrlAdditionalHttpHeaders(String url);

    public abstract void showPushMessage(Intent intent);

    /**
     * Called by ECWebChromeClient when a page alert starts with pushpia, with true only for the
     * exact message pushpia.PushOk.
     */
    public abstract void onPushInit(boolean isAllowed);

    /**
     * ECWebChromeClient asks it for the POSITIVE and NEGATIVE dialog button labels.
     */
    public abstract String getLocaleString(String strId);
}
