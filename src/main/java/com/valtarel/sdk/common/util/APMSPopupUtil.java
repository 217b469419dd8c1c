/*
 * Answers popup look-and-behaviour questions from mResData, which the caller fills before reading,
 * for example with getSaveMapData. Each getter looks up one key and falls back to a fixed default
 * when the key is absent or holds the wrong type. The listeners it returns read activity, msgId
 * and webLinkUrl when they fire, not when created. Later setter calls therefore change what they
 * act on, and without an activity they do nothing.
 */
package com.valtarel.sdk.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.valtarel.sdk.IAPMSConsts;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Reads PushPopupActivity's look and behaviour from the saved popup settings (APMSPopup), with a
 * default for every entry that is not set: white areas, black text and one "OK" button. Buttons
 * close the popup, and a touched link opens in the browser.
 */
public class APMSPopupUtil implements IAPMSConsts {

    /**
     * Both callbacks take no arguments, so everything they act on comes from this object's fields
     * when they fire.
     */
    public interface ClickListener {
        void onClick();
    }

    public interface TouchListener {
        void onTouch();
    }

    /**
     * Public and filled by the caller. getSaveMapData returns a new map and does not fill this
     * one.
     */
    public HashMap<String, Object> mResData = new HashMap<>();

    private Context context;
    private Activity activity;
    private String msgId;
    private String webLinkUrl;

    /**
     * Needed before getSaveMapData and getBottomBtnTextName, which both use this context.
     */
    public void setParmSetting(Context context) {
        this.context = context;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setWebLinkUrl(String url) {
        this.webLinkUrl = url;
    }

    /**
     * The settings saved in Prefs "pref_popup_setting"; empty when none are saved.
     */
    public HashMap<String, Object> getSaveMapData() {
        // Values keep their JSON types (Boolean, numbers, String, JSONArray). A getter sees them
        // only when its type test accepts that type.
        HashMap<String, Object> map = new HashMap<>();
        String saved = new Prefs(context).getString(PREF_POPUP_SETTING);
        // Missing or empty saved text gives an empty map. A parse failure is logged and also gives
        // an empty map.
        if (!TextUtils.isEmpty(saved)) {
            try {
                JSONObject json = new JSONObject(saved);
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    map.put(key, json.get(key));
                }
            } catch (Exception e) {
                CLog.e(e.getMessage());
            }
        }
        return map;
    }

    private String getString(String key, String def) {
        Object value = mResData.get(key);
        // Any non-null value is turned to text, so a stored Boolean true reads as "true".
        return value == null ? def : String.valueOf(value);
    }

    private int getInt(String key, int def) {
        Object value = mResData.get(key);
        // Only Number values count, so a numeric string such as "14" falls back to the default.
        // Fractions are truncated, for example 14.7 gives 14.
        return value instanceof Number ? ((Number) value).intValue() : def;
    }

    private boolean getBoolean(String key) {
        // Only a Boolean true counts; the string "true" or a missing key gives false.
        return Boolean.TRUE.equals(mResData.get(key));
    }

    private String[] getStrings(String key) {
        Object value = mResData.get(key);
        // Only a real String[] is accepted; a list or JSONArray gives an empty array.
        return value instanceof String[] ? (String[]) value : new String[0];
    }

    public String getPopUpBackColor() {
        return getString(POPUP_BACKGROUND_COLOR, "#FFFFFF");
    }

    /**
     * 0 stands for no image, as no Android resource has id 0. The other image getters use the same
     * convention.
     */
    public int getPopupBackImgResource() {
        return getInt(POPUP_BACKGROUND_RES_ID, 0);
    }

    public boolean getTopLayoutFlag() {
        return getBoolean(TOP_LAYOUT_FLAG);
    }

    public String getTopBackColor() {
        return getString(TOP_BACKGROUND_COLOR, "#FFFFFF");
    }

    public int getTopBackImgResource() {
        return getInt(TOP_BACKGROUND_RES_ID, 0);
    }

    public String getTopTitleType() {
        // Defaults to the text title type, the same value APMSPopup saves.
        return getString(TOP_TITLE_TYEP, TOP_TITLE_TEXT);
    }

    public String getTopTitleName() {
        return getString(TOP_TITLE_TEXT_DATA, "");
    }

    public String getTopTitleTextColor() {
        return getString(TOP_TITLE_TEXT_COLOR, "#000000");
    }

    public int getTopTitleTextSize() {
        return getInt(TOP_TITLE_SIZE, TITLE_TEXT_DEFAULT_SIZE);
    }

    public int getTopTitleImgResource() {
        return getInt(TOP_TITLE_RES_ID, 0);
    }

    public String getContentBackColor() {
        return getString(CONTENT_BACKGROUND_COLOR, "#FFFFFF");
    }

    public int getContentBackImgResource() {
        return getInt(CONTENT_BACKGROUND_RES_ID, 0);
    }

    public String getContentTextColor() {
        return getString(CONTENT_TEXT_COLOR, "#000000");
    }

    public int getContentTextSize() {
        return getInt(CONTENT_TEXT_SIZE, TEXT_DEFAULT_SIZE);
    }

    public String getBottomBackColor() {
        return getString(BOTTOM_BACKGROUND_COLOR, "#FFFFFF");
    }

    public int getBottomBackImgResource() {
        return getInt(BOTTOM_BACKGROUND_RES_ID, 0);
    }

    public String getBottomBtnTextColor() {
        return getString(BOTTOM_BTN_TEXT_COLOR, "#000000");
    }

    public int getBottomBtnTextSize() {
        return getInt(BOTTOM_BTN_TEXT_SIZE, TEXT_DEFAULT_SIZE);
    }

    public boolean getBottomTextViewFlag() {
        return getBoolean(BOTTOM_BTN_TEXT_STATE);
    }

    public int getBottomTextBtnCount() {
        // Both button counts default to one, in line with the single default caption below.
        return getInt(BOTTOM_TEXT_BTN_COUNT, 1);
    }

    public int getBottomRichBtnCount() {
        return getInt(BOTTOM_RICH_BTN_COUNT, 1);
    }

    public int[] getBottomBtnImageResource() {
        Object value = mResData.get(BOTTOM_BTN_RES_ID);
        // Like getStrings, this needs a real int[]; anything else gives an empty array.
        return value instanceof int[] ? (int[]) value : new int[0];
    }

    /**
     * The button captions; one "OK" by default.
     */
    public String[] getBottomBtnTextName() {
        String[] names = getStrings(BOTTOM_BTN_TEXT_NAME);
        // With no captions set, the one caption is the platform's localized OK string, read
        // through the context.
        return names.length > 0 ? names : new String[]{context.getString(android.R.string.ok)};
    }

    /**
     * True when a layout of the app's own is set for the popup, false for the built-in one.
     */
    public Boolean getXmlAndDefaultFlag() {
        // Either layout id being non-zero selects the app's layout. For example, a text id of 0
        // with a rich id set gives true.
        return getInt(XML_LAYOUT_TEXT_RES_ID, 0) != 0 || getInt(XML_LAYOUT_RICH_RES_ID, 0) != 0 ? Boolean.TRUE : Boolean.FALSE;
    }

    public int getLayoutXMLTextResId() {
        return getInt(XML_LAYOUT_TEXT_RES_ID, 0);
    }

    public int getLayoutXMLRichResId() {
        return getInt(XML_LAYOUT_RICH_RES_ID, 0);
    }

    public String[] getXMLTextButtonType() {
        return getStrings(XML_TEXT_BUTTON_TYPE);
    }

    public String[] getXMLTextButtonTagName() {
        return getStrings(XML_TEXT_BUTTON_TAG_NAME);
    }

    public String[] getXMLRichButtonType() {
        return getStrings(XML_RICH_BUTTON_TYPE);
    }

    public String[] getXMLRichButtonTagName() {
        return getStrings(XML_RICH_BUTTON_TAG_NAME);
    }

    /**
     * The view type constant (TEXTVIEW, LINEARLAYOUT, ...) of a view class name such as "Button".
     */
    public int getViewType(String type) {
        // The array order fixes the numbers: "TextView" gives 1, "Button" (index 5) gives 6,
        // "RelativeLayout" gives 8, and an unknown name gives 0.
        String[] names = {"TextView", "LinearLayout", "WebView", "ProgressBar", "ImageView", "Button", "ImageButton", "RelativeLayout"};
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(type)) {
                return i + 1;
            }
        }
        return 0;
    }

    /**
     * The view of the popup layout tagged with tagName; a view of another type than viewType is
     * only logged.
     */
    public View getSerachView(View popupView, int viewType, String tagName) {
        View view = popupView.findViewWithTag(tagName);
        // Matching is by exact simple class name, so a Button subclass maps to 0 and is logged as
        // a mismatch. The found view is returned either way, and null when no view has the tag.
        if (view != null && getViewType(view.getClass().getSimpleName()) != viewType) {
            CLog.w("view " + tagName + " is not of type " + viewType);
        }
        return view;
    }

    public ClickListener getTextBottomBtnClickListener(int index) {
        // Every index gets the same closing listener, for text and rich buttons alike.
        return closeListener();
    }

    public ClickListener getRichBottomBtnClickListener(int index) {
        return closeListener();
    }

    /**
     * Every bottom button closes the popup.
     */
    private ClickListener closeListener() {
        return new ClickListener() {
            @Override
            public void onClick() {
                // Without an activity set, the click does nothing.
                if (activity != null) {
                    activity.finish();
                }
            }
        };
    }

    /**
     * Opens the touched link (setWebLinkUrl) in the browser and closes the popup.
     */
    public TouchListener getRichLinkTouchListener() {
        return new TouchListener() {
            @Override
            public void onTouch() {
                // Logged on every touch, even when nothing is opened.
                CLog.i("popup link of " + msgId + ": " + webLinkUrl);
                // With no activity or an empty URL, the popup stays open. Otherwise the browser is
                // started first and the popup then finishes.
                if (activity != null && !TextUtils.isEmpty(webLinkUrl)) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webLinkUrl)));
                    activity.finish();
                }
            }
        };
    }
}
