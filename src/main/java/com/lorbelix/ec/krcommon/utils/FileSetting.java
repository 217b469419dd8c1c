/*
 * Keeps app settings and login state in one private SharedPreferences file through paired static
 * put and get methods keyed by string constants. Each put opens the file, writes one value
 * (putLoginInfo writes three) and saves it with commit(), which writes synchronously on the
 * calling thread and whose boolean result is ignored. Each get reads with a fixed default for an
 * unset key: false for flags, an empty string for text and -1 for the auto-login mode. Most calls
 * also log through OLog.filelog; removePreferences and removeAllPreferences delete a single key or
 * the whole file's contents.
 */
package com.lorbelix.ec.krcommon.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class FileSetting {
    
    /**
     * Every method opens this same name with MODE_PRIVATE, so all keys share one file; renaming it
     * would orphan values already saved.
     */
    private static final String SETTING_FILENAME = "setting_pref";
    /**
     * Private, unlike the other keys, so outside code reaches this flag only through
     * putPushSelected and getPushSelected.
     */
    private static final String PUSH_SELECTED = "push_selected";
    
    /**
     * Each key must keep one value type, since reading a stored value with a getter of another
     * type throws ClassCastException.
     */
    public static final String LOGINID = "loginId";
    /**
     * Holds whatever putLoginInfo received as pass and also what putToken writes, so the two
     * overwrite each other.
     */
    public static final String TOKEN = "token";
    /**
     * Stored as an int, written by both putLoginInfo and putAutoLogin.
     */
    public static final String AUTOLOGIN = "autologin";
    
    public static final String REGID = "regid";
    public static final String JSESSIONID = "jsessionID";
    public static final String MEMTYPE = "memType";
    
    public static final String APPLAUNCH = "app_launch";
    public static final String APPOSD_LAUNCH = "apposd_launch";
    public static final String GUIDENORETRYCHECK = "guidenoretrycheck";
    public static final String OSDGUIDENORETRYCHECK = "osdguidenoretrycheck";
    public static final String SERVICEPLAY = "serviceplay";
    public static final String OSDFIRSTCHECK = "osdfirstcheck";
    public static final String ISOVERFIRSTSERVICEPLAY = "isoverfirstserviceplay";
    public static final String POSITIONINFO = "positioninfo";
    public static final String PUSHALARM = "pushalarm";
    public static final String BLEAUTOSETTING = "bleautosetting";
    public static final String EC_GUIDE_DO_NOT_SHOW="EC_GUIDE_DO_NOT_SHOW";

  
    
    /**
     * commit() blocks until the write reaches disk, so calling any put method on the main thread
     * adds disk I/O there.
     */
    public static void putIsOverFirstServicePlay(Context context, boolean value) {
        OLog.filelog("putIsOverFirstServicePlay "+value);
        // getSharedPreferences returns the same cached object for this name within the process, so
        // opening it in every call costs little after the first time.
        SharedPreferences pref = context.getSharedPreferences(SETTING_FILENAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(ISOVERFIRSTSERVICEPLAY, value);
        editor.commit();
    }
    public static boolean getIsOverFirstServicePlay(Context context) {
        SharedPreferences pref = context.getSharedPreferences(SETTING_FILENAME, Context.MODE_PRIVATE);
        // Reads false until something has committed true under this key.
        boolean val = pref.getBoolean(ISOVERFIRSTSERVICEPLAY, false);
        OLog.filelog("getIsOverFirstServicePlay "+val);
        return val;
    } 
    
    /**
     * Passing null as value makes the editor remove the key, so getMemType then returns its empty
     * default instead of null.
     */
    public static void putMemType(Context context, String value) {
        OLog.filelog("putMemType "+value);
        SharedPreferences pref = context.getSharedPreferences(SETTING_FILENAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(MEMTYPE, value);
        editor.commit();
    }
    
    public static String getMemType(Context context) {
        SharedPreferences pref = context.getSharedPreferences(SETTING_FILENAME, Context.MODE_PRIVATE);
        String memType = pref.getString(MEMTYPE, "");
        OLog.filelog("getMemType "+memType);
        return memType;
    }
    
    //reg id 
    public static void putRegID(Context context, String value) {
        OLog.filelog("putRegID "+value);
        SharedPreferences pref = context.getSharedPreferences(SETTING_FILENAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(REGID, value);
        editor.commit();
    }
    
    public static String getRegID(Context context) {
        SharedPreferences pref = context.getSharedPreferences(SETTING_FILENAME, Context.MODE_PRIVATE);
        String reg = pref.getString(REGID, "");
        OLog.filelog("getRegID "+reg);
        return reg;
    }
    
    /**
     * All three values go into one editor and a single commit, so they are saved together; the log
     * masks the password but prints the id and the mode.
     */
    public static void putLoginInfo(Context context, String id, String pass, int autologin) {
        OLog.filelog("save : id:" + id + " / pass : **** / autoLogin : " + autologin);
        SharedPreferences sharedPref = context.getSharedPreferences(SETTING_FILENAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(LOGINID, id);
        editor.putString(TOKEN, pass);
        editor.putInt(AUTOLOGIN, autologin);
        editor.commit();
    }
    
    /**
     * value is a Boolean that putBoolean unboxes, so passing null throws NullPointerException
     * before anything is written.
     */
    public static void putOsdFirstCheck(Context context, Boolean value) {
        OLog.filelog("putOsdFirstCheck "+value);
        SharedPreferences pref = context.getSharedPreferences(SETTING_FILENAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(OSDFIRSTCHECK, value);
        editor.commit();
    }
    
    /**
     * The primitive read is boxed on return, so this never returns null; an unset key gives false.
     */
    public static Boolean getOsdFirstCheck(Context context) {
        SharedPreferences pref = context.getSharedPreferences(SETTING_FILENAME, Context.MODE_PRIVATE);
        boolean isCheck = pref.getBoolean(OSDFIRSTCHECK, false);
        OLog.filelog("getOsdFirstCheck "+isCheck);
        return isCheck;
    }
    
    public static void putJsessionID(Context context, String value) {
        // Unlike most setters, the session id itself is kept out of the log.
        OLog.filelog("putJsessionID");
        SharedPreferences pref = context.getSharedPreferences(SETTING_FILENAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(JSESSIONID, value);
        editor.commit();
    }
    
    public static String getJsessionID(Context context) {
        SharedPreferences pref = context.getSharedPreferences(SETTING_FILENAME, Context.MODE_PRIVATE);
        String jsession = pref.getString(JSESSIONID, "");
        OLog.filelog("getJsessionID");
        return jsession;
    }
    
    /**
     * Overwrites only AUTOLOGIN; putLoginInfo sets the same key along with the id and the
     * password.
     */
    public static void putAutoLogin(Context context, int value) {
        OLog.filelog("putAutoLogin "+value);
        SharedPreferences pref = context.getSharedPreferences(SETTING_FILENAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(AUTOLOGIN, value);
        editor.commit();
    }
    
    public static int getAutoLogin(Context context) {
        SharedPreferences pref = context.getSharedPreferences(SETTING_FILENAME, Context.MODE_PRIVATE);
        // -1 marks a mode that was never stored: a fresh install returns -1, and after
        // putLoginInfo(ctx, id, pass, 1) this returns 1.
        int autoLogin = pref.getInt(AUTOLOGIN, -1);
        OLog.filelog("getAutoLogin "+autoLogin);
        return autoLogin;
    }
    
    /**
     * Returns what putLoginInfo or putLoginId last stored, whichever ran later.
     */
    public static String getLoginId(Context context) {
        SharedPreferences pref = context.getSharedPreferences(SETTING_FILENAME, Context.MODE_PRIVATE);
        String loginId = pref.getString(LOGINID, "");
        OLog.filelog("getLoginId "+loginId);
        return loginId;
    }
    
    /**
     * Writes only LOGINID, leaving TOKEN and AUTOLOGIN as they were, and logs nothing.
     */
    public static void putLoginId(Context context, String value) {
        SharedPreferences sharedPref = context.getSharedPreferences(SETTING_FILENAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(LOGINID, value);
        editor.commit();
    }
    
    public static String getToken(Context context) {
        SharedPreferences pref = context.getSharedPreferences(SETTING_FILENAME, Context.MODE_PRIVATE);
        String token = pref.getString(TOKEN, "");
        // Only fixed texts are logged, never the token value.
        OLog.filelog("token 1");
        OLog.filelog("getLoginPass 2");
        return token;
    }
    
    /**
     * Writes the same TOKEN key that putLoginInfo uses for the password, so whichever ran last
     * wins.
     */
    public static void putToken(Context context, String value) {
        SharedPreferences sharedPref = context.getSharedPreferences(SETTING_FILENAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(TOKEN, value);
        editor.commit();
    }
    
    public static void putServicePlay(Context context, boolean value) {
        OLog.filelog("putServicePlay "+value);
        SharedPreferences pref = context.getSharedPreferences(SETTING_FILENAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(SERVICEPLAY, value);
        editor.commit();
    }
    
    /**
     * Reads false until putServicePlay(ctx, true) has committed; the log shows the value read.
     */
    public static boolean getServicePlay(Context context) {
        SharedPreferences pref = context.getSharedPreferences(SETTING_FILENAME, Context.MODE_PRIVATE);
        boolean value = pref.getBoolean(SERVICEPLAY, false);
        OLog.filelog("getServicePlay "+value);
        return value;
    }
    
    /**
     * The OSD guide flag and the plain guide flag use separate keys, OSDGUIDENORETRYCHECK and
     * GUIDENORETRYCHECK, so setting one leaves the other unchanged.
     */
    public static void putAppOSDGuideNoRetry(Context context, boolean value) {
        OLog.filelog("putApp_OSDGuideNoRetry "+value);
        SharedPreferences pref = context.getSharedPreferences(SETTING_FILENAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(OSDGUIDENORETRYCHECK, value);
        editor.commit();
    }
    
    public static boolean getAppOSDGuideNoRetry(Context context) {
        SharedPreferences pref = context.getSharedPreferences(SETTING_FILENAME, Context.MODE_PRIVATE);
        boolean value = pref.getBoolean(OSDGUIDENORETRYCHECK, false);
        OLog.filelog("getApp_OSDGuideNoRetry "+value);
        return value;
    }
    
    public static void putAppGuideNoRetry(Context context, boolean value) {
        OLog.filelog("putApp_GuideNoRetry "+value);
        SharedPreferences pref = context.getSharedPreferences(SETTING_FILENAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(GUIDENORETRYCHECK, value);
        editor.commit();
    }
    
    public static boolean getAppGuideNoRetry(Context context) {
        SharedPreferences pref = context.getSharedPreferences(SETTING_FILENAME, Context.MODE_PRIVATE);
        boolean value = pref.getBoolean(GUIDENORETRYCHECK, false);
        OLog.filelog("getApp_GuideNoRetry "+value);
        return value;
    }
    
    /**
     * Kept apart from APPLAUNCH, which putAppLaunch writes; each flag reads false until set.
     */
    public static void putAppOsdLaunch(Context context, boolean value) {
        OLog.filelog("putAppOsd_Launch "+value);
        SharedPreferences pref = context.getSharedPreferences(SETTING_FILENAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(APPOSD_LAUNCH, value);
        editor.commit();
    }
    
    public static boolean getAppOsdLaunch(Context context) {
        SharedPreferences pref = context.getSharedPreferences(SETTING_FILENAME, Context.MODE_PRIVATE);
        boolean value = pref.getBoolean(APPOSD_LAUNCH, false);
        OLog.filelog("getAppOsd_Launch "+value);
        return value;
    }
    
    /**
     * The only setter whose key is private; it also writes no log line.
     */
    public static void putPushSelected(Context context, boolean value) {
        SharedPreferences pref = context.getSharedPreferences(SETTING_FILENAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(PUSH_SELECTED, value);
        editor.commit();
    }
    
    /**
     * Reads the private key, defaults to false and logs nothing.
     */
    public static boolean getPushSelected(Context context) {
        SharedPreferences pref = context.getSharedPreferences(SETTING_FILENAME, Context.MODE_PRIVATE);
        boolean value = pref.getBoolean(PUSH_SELECTED, false);
        return value;
    }
    
    public static void putAppLaunch(Context context, boolean value) {
        OLog.filelog("putApp_Launch "+value);
        SharedPreferences pref = context.getSharedPreferences(SETTING_FILENAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(APPLAUNCH, value);
        editor.commit();
    }
    
    public static boolean getAppLaunch(Context context) {
        SharedPreferences pref = context.getSharedPreferences(SETTING_FILENAME, Context.MODE_PRIVATE);
        boolean value = pref.getBoolean(APPLAUNCH, false);
        OLog.filelog("getApp_Launch "+value);
        return value;
    }
    
    /**
     * The position, push-alarm and BLE auto-setting flags below each follow the same commit-on-put
     * and default-false get pattern on their own key.
     */
    public static void putPositionInfo(Context context, boolean value) {
        OLog.filelog("putPositionInfo : "+value);
        SharedPreferences pref = context.getSharedPreferences(SETTING_FILENAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(POSITIONINFO, value);
        editor.commit();
    }
    
    public static boolean getPositionInfo(Context context) {
        SharedPreferences pref = context.getSharedPreferences(SETTING_FILENAME, Context.MODE_PRIVATE);
        boolean value = pref.getBoolean(POSITIONINFO, false);
        OLog.filelog("getPositionInfo : "+value);
        return value;
    }
    
    public static void putPushAlarm(Context context, boolean value) {
        OLog.filelog("putPushAlarm : "+value);
        SharedPreferences pref = context.getSharedPreferences(SETTING_FILENAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(PUSHALARM, value);
        editor.commit();
    }
    
    public static boolean getPushAlarm(Context context) {
        SharedPreferences pref = context.getSharedPreferences(SETTING_FILENAME, Context.MODE_PRIVATE);
        boolean value = pref.getBoolean(PUSHALARM, false);
        OLog.filelog("getPushAlarm : "+value);
        return value;
    }
    
    public static void putBleAutoSetting(Context context, boolean value) {
        OLog.filelog("putBleAutoSetting : "+value);
        SharedPreferences pref = context.getSharedPreferences(SETTING_FILENAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(BLEAUTOSETTING, value);
        editor.commit();
    }
    
    public static boolean getBleAutoSetting(Context context) {
        SharedPreferences pref = context.getSharedPreferences(SETTING_FILENAME, Context.MODE_PRIVATE);
        boolean value = pref.getBoolean(BLEAUTOSETTING, false);
        OLog.filelog("getBleAutoSetting : "+value);
        return value;
    }
        
    /**
     * Removes just the named key, which must match a stored name exactly, e.g. SERVICEPLAY, after
     * which getServicePlay returns its false default again; a key never written leaves the file
     * unchanged.
     */
    public static void removePreferences(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences(SETTING_FILENAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(key);
        editor.commit();
    }

    /**
     * Clears every key in this one file, including login id, token, auto-login mode and session
     * id, so each getter returns its default afterwards; other preference files are not touched.
     */
    public static void removeAllPreferences(Context context) {
        SharedPreferences pref = context.getSharedPreferences(SETTING_FILENAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.clear();
        editor.commit();
    }
}
