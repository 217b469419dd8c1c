/*
 * Wraps one private SharedPreferences file with typed put and getValue overloads for strings,
 * booleans and ints, plus the key names the app stores there. Each put writes with commit, which
 * completes the write before returning. Each getValue returns the supplied default both when the
 * key is missing and when reading it throws.
 */
package com.lorbelix.ec.krcommon;

import android.content.Context;
import android.content.SharedPreferences;

public class ECPreferences {
    /**
     * Name of the preferences file; changing it would make every value saved earlier unreachable.
     */
    protected static final String PREF_NAME = "com.lorbelix.comm.ec.kr";
    public static final String PUSH_RECV_ALLOW_KR = "PUSH_RECV_ALLOW_KR_FCM";
    public static final String PUSHIPIA_LOGINED_KR = "PUSHIPIA_LOGINED_KR_FCM";
    public static final String DONT_SHOW_1ST_GUILDE = "DONT_SHOW_1ST_GUILDE";
    public static final String DONT_SHOW_PUSH_RECV_CHOIS_ALERT = "DONT_SHOW_PUSH_RECV_CHOIS_ALERT_FCM";
    public static final String JOINED_KR_FIRST_INSTALL_EVENT = "JOINED_KR_FIRST_INSTALL_EVENT";
    public static final String PUSHPIA_IS_CERTED = "PUSHPIA_IS_CERTED_FCM";
    public static final String PUSH_RECV_ALLOW_CN = "PUSH_RECV_ALLOW_CN";
    public static final String PUSHIPIA_LOGINED_CN = "PUSHIPIA_LOGINED_CN";

    public static final String HTTP_ALL_COOKIE_KR = "HTTP_ALL_COOKIE_KR";
    public static final String HTTPS_ALL_COOKIE_KR = "HTTPS_ALL_COOKIE_KR";
    public static final String HTTP_ALL_COOKIE_CN = "HTTP_ALL_COOKIE_CN";
    public static final String HTTPS_ALL_COOKIE_CN = "HTTPS_ALL_COOKIE_CN";

    /**
     * Java picks the overload from the argument type, so put(ctx, k, "true") lands here and stores
     * a string, not a boolean.
     */
    public static void put(Context context, String key, String dateStr) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, dateStr);
        editor.commit();
    }

    public static void put(Context context, String key, boolean flag) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(key, flag);
        editor.commit();
    }

    public static void put(Context context, String key, int value) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static String getValue(Context context, String key, String defStr) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        try {
            return pref.getString(key, defStr);
        } catch (Exception e) {
            return defStr;
        }
    }

    /**
     * If the key holds a value of another type, getBoolean throws ClassCastException and the
     * default is returned; after put(ctx, k, "true") this returns the default.
     */
    public static boolean getValue(Context context, String key, boolean bool) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        try {
            return pref.getBoolean(key, bool);
        } catch (Exception e) {
            return bool;
        }
    }

    /**
     * Same fallback: a string or boolean stored under the key yields the default instead of an
     * int.
     */
    public static int getValue(Context context, String key, int value) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        try {
            return pref.getInt(key, value);
        } catch (Exception e) {
            return value;
        }
    }
}
