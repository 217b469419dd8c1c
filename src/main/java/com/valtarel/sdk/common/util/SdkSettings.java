package com.valtarel.sdk.common.util;

import android.content.Context;
import android.os.BatteryManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.valtarel.sdk.IAPMSConsts;

/**
 * The tracker (TAS) settings and the device details its hits carry. The channel key and server URL
 * are stored in the DB under the same names as their apms.properties entries, which they fall back
 * to.
 */
public class SdkSettings implements IAPMSConsts {

    /** Length of the short channel key that encrypts the user data of a hit. */
    private static final int SHORT_KEY_LENGTH = 16;

    /**
     * A non-empty DB value wins. An empty or missing one falls back to apms.properties, so storing
     * "" brings the file value back. Only the file value is trimmed.
     */
    private static String getSetting(Context context, String key) {
        String dbValue = DataKeyUtil.getDBKey(context, key);
        return !TextUtils.isEmpty(dbValue) ? dbValue : AssetConfig.getProperty(context, key);
    }

    public static String getChannelKey(Context context) {
        return getSetting(context, DB_TAS_CHANNEL_KEY);
    }

    public static void saveChannelKey(Context context, String channelKey) {
        // A stored value takes precedence over apms.properties on every later read.
        DataKeyUtil.setDBKey(context, DB_TAS_CHANNEL_KEY, channelKey);
    }

    public static String getServerUrl(Context context) {
        return getSetting(context, DB_TAS_SERVER_URL);
    }

    public static void saveServerUrl(Context context, String serverUrl) {
        DataKeyUtil.setDBKey(context, DB_TAS_SERVER_URL, serverUrl);
    }

    /** The image appended to the server URL by Tracking; "" unless apms.properties names one. */
    public static String getImageName(Context context) {
        return AssetConfig.getProperty(context, PRO_TAS_IMAGE_NAME);
    }

    /** The first 16 characters of the channel key (all of a shorter key). */
    public static String getShortChannelKey(Context context) {
        String channelKey = getChannelKey(context);
        // getSetting never returns null here, so length() is safe. A 24-character key gives its
        // first 16 characters; a 10-character key is returned whole.
        return channelKey.length() > SHORT_KEY_LENGTH ? channelKey.substring(0, SHORT_KEY_LENGTH) : channelKey;
    }

    public static String getLocale(Context context) {
        // The first locale of the user's list, in Locale.toString form such as "en_US".
        return context.getResources().getConfiguration().getLocales().get(0).toString();
    }

    /** The mobile network operator's name, "" without one. */
    public static String getOperatorName(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager == null ? "" : String.valueOf(telephonyManager.getNetworkOperatorName());
    }

    public static String getBoard() {
        return Build.BOARD;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    /** The battery charge in percent. */
    public static int getBatteryLevel(Context context) {
        BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        return batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }

    /** "charging" or "discharging". */
    public static String getBatteryStatus(Context context) {
        BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        return batteryManager.isCharging() ? "charging" : "discharging";
    }
}
