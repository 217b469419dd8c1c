package com.valtarel.sdk;

import android.content.Context;

import com.valtarel.sdk.common.util.Prefs;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The legacy push popup's settings (APMS.setPopupSetting): whether PushPopupActivity shows its top
 * bar and the title text in it. They are saved in Prefs "pref_popup_setting", where
 * APMSPopupUtil.getSaveMapData reads them back.
 */
public class APMSPopup implements IAPMSConsts {

    private final HashMap<String, Object> mResData = new HashMap<>();

    private APMSPopup() {
    }

    public static APMSPopup getInstance(Context context, String packageName, Boolean isFlag, String title) {
        APMSPopup popup = new APMSPopup();
        // A null flag is saved as false, the same as FALSE.
        popup.mResData.put(TOP_LAYOUT_FLAG, Boolean.TRUE.equals(isFlag));
        // The title is always of the text type; a null title is saved as an empty one.
        popup.mResData.put(TOP_TITLE_TYEP, TOP_TITLE_TEXT);
        popup.mResData.put(TOP_TITLE_TEXT_DATA, title == null ? "" : title);
        // Every call saves at once; the saved JSON holds only these three entries.
        popup.save(context);
        return popup;
    }

    private void save(Context context) {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, Object> entry : mResData.entrySet()) {
                json.put(entry.getKey(), entry.getValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        new Prefs(context).putString(PREF_POPUP_SETTING, json.toString());
    }
}
