package com.valtarel.sdk.common.util;

import android.content.Context;

import com.valtarel.sdk.IAPMSConsts;

import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the app's optional assets/apms.properties, the fallback for settings that are not stored
 * in the DB. A missing file or key reads as "".
 */
public class AssetConfig {

    private static Properties properties;

    public static String getProperty(Context context, String key) {
        return load(context).getProperty(key, "").trim();
    }

    /**
     * Synchronized so that concurrent first calls read the file only once and share one
     * Properties.
     */
    private static synchronized Properties load(Context context) {
        if (properties == null) {
            Properties loaded = new Properties();
            try (InputStream in = context.getAssets().open(IAPMSConsts.APMS_PROPERY_NAME)) {
                loaded.load(in);
            } catch (Exception e) {
                CLog.i("apms.properties is not found in assets");
            }
            // This is kept even when opening or parsing failed, so a missing file is tried only
            // once and every key then reads as "".
            properties = loaded;
        }
        return properties;
    }
}
