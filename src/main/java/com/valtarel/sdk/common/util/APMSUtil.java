/*
 * Static helpers that store and read the SDK's settings: push and MQTT endpoints, notification and
 * dialog styling, receiver and activity names, and network tuning. Most values go through
 * DataKeyUtil's string key store; many getters then fall back to an AssetConfig property, the
 * app's manifest meta-data or a hard-coded default, in that order or close to it. Setters write
 * booleans as "Y"/"N", ints and floats as decimal strings and classes as canonical names, and the
 * matching getters parse them back, so each setter and getter pair must agree on the key and
 * format. A separate Prefs store holds JSON arrays such as the read-message list, and two PNG
 * bitmaps are cached under the app cache directory.
 */
package com.valtarel.sdk.common.util;

import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.valtarel.sdk.DefaultDialog;
import com.valtarel.sdk.IAPMSConsts;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All members are static and the class keeps no fields, so each call goes to the backing stores
 * afresh and sees whatever the latest setter wrote.
 */
public class APMSUtil implements IAPMSConsts {

    /**
     * The color is stored by setLeftButtonTextColor as the decimal text of a signed ARGB int.
     * Integer.parseInt throws on null, empty or non-numeric text, and any of these falls through
     * to black.
     */
    public static int getLeftButtonTextColor(Context context) {
        String value = DataKeyUtil.getDBKey(context, "leftButtonTextColor");
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            //Ignore Exception
        }
        return Color.BLACK;
    }

    public static String getLicenseFlag(Context context) {
        return DataKeyUtil.getDBKey(context, "license_flag");
    }

    /**
     * The lookup order is the stored value, then the asset property, then "N". An empty string at
     * either level counts as unset. An exception from either lookup is printed and also gives "N".
     * setMqttFlag writes "Y" or "N" here.
     */
    public static String getMqttFlag(Context context) {
        try {
            String dbValue = DataKeyUtil.getDBKey(context, "mqtt_flag");
            if (!TextUtils.isEmpty(dbValue)) {
                return dbValue;
            }
            String assetValue = AssetConfig.getProperty(context, "mqtt_flag");
            if (!TextUtils.isEmpty(assetValue)) {
                return assetValue;
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return "N";
    }

    /**
     * Only a protocol of exactly "S" selects the SSL URL; any other value, including null or
     * empty, selects the TCP URL. The stored value wins when non-empty. Otherwise the asset
     * property is returned as is, so the result can be empty or null. An exception gives "".
     * setMqttServerUrls fills both stored keys.
     */
    public static String getMqttServerUrl(Context context) {
        try {
            String dbValue;
            String assetValue;

            String privateProtocol = getPrivateProtocol(context);
            if ("S".equals(privateProtocol)) { //SSL
                dbValue = DataKeyUtil.getDBKey(context, "mqtt_server_ssl_url");
                if (!TextUtils.isEmpty(dbValue)) {
                    return dbValue;
                }
                // The asset property names put the protocol last ("mqtt_server_url_ssl"), while
                // the stored keys put it in the middle ("mqtt_server_ssl_url"), so the two sets of
                // names are not interchangeable.
                assetValue = AssetConfig.getProperty(context, "mqtt_server_url_ssl");
            } else {
                dbValue = DataKeyUtil.getDBKey(context, "mqtt_server_tcp_url");
                if (!TextUtils.isEmpty(dbValue)) {
                    return dbValue;
                }
                assetValue = AssetConfig.getProperty(context, "mqtt_server_url_tcp");
            }
            return assetValue;
        } catch(Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * preference에 있는 JsonArray에 JsonObject를 추가 한다.  (예) Array가 없는 key는 array를 만들어 저장한다.
     */
    public static void addToPrefsArray(Context context, String key, Object item) {
        // The stored text must be a JSON array. For example, stored "[1]" plus item 2 is written
        // back as "[1,2]".
        Prefs prefs = new Prefs(context);
        String sList = prefs.getString(key);
        try {
            // An empty string starts a new array. Any other text is parsed, and if parsing throws,
            // the catch below swallows it, so the item is dropped and the stored value is left as
            // it was.
            JSONArray list = ("".equals(sList)) ? new JSONArray() : new JSONArray(sList);
            list.put(item);
            prefs.putString(key, list.toString());
        } catch (Exception e) {}
    }

    public static String getAppDenyFlag(Context context) {
        return DataKeyUtil.getDBKey(context, "app_deny_flag");
    }

    public static String getAppTrackFlag(Context context) {
        return DataKeyUtil.getDBKey(context, "app_track_flag");
    }

    /**
     * This reads only the key store copy; setAppUserId also writes a Prefs copy that this method
     * never reads.
     */
    public static String getAppUserId(Context context) {
        return DataKeyUtil.getDBKey(context, "app_user_id");
    }

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * An empty stored key falls back to the asset property, which is returned unchecked and may
     * itself be empty or null. An exception from either lookup gives "".
     */
    public static String getAppKey(Context context) {
        try {
            String dbValue = DataKeyUtil.getDBKey(context, "app_key");
            if (TextUtils.isEmpty(dbValue)) {
                return AssetConfig.getProperty(context, "app_key");
            }
            return dbValue;

        } catch(Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The label comes from PackageManager for this app's own package. A NameNotFoundException
     * leaves ai null, so the package name is used at the end; any other Throwable returns the
     * package name at once.
     */
    public static String getAppLabel(Context context) {
        ApplicationInfo ai = null;
        String applicationName;
        final PackageManager pm = context.getPackageManager();
        try {
            ai = pm.getApplicationInfo(context.getApplicationInfo().packageName, 0);
        } catch (final PackageManager.NameNotFoundException e) {
        } catch (final Throwable e) {
        	return context.getPackageName();
		}
        // getApplicationLabel returns a CharSequence, which is cast to String here.
        applicationName =
                (String) (ai != null ? pm.getApplicationLabel(ai) : context.getPackageName());
        return applicationName;
    }

    /**
     * A missing or non-numeric stored color gives white; setBackgroundColor writes the decimal
     * int.
     */
    public static int getBackgroundColor(Context context) {
        String value = DataKeyUtil.getDBKey(context, "backgroundColor");
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            //Ignore Exception
        }
        return Color.WHITE;
    }

    /**
     * A stored empty string is returned as is, since only null falls through. Empty meta-data
     * gives null, and a failed package lookup or an app without meta-data gives "".
     */
    public static String getNotiContent(Context context) {
        try {
            String value = DataKeyUtil.getDBKey(context, "APMS_NOTI_CONTENT");
            if (value != null) {
                return value;
            }

            ApplicationInfo ai=context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // ai.metaData is null when the app declares no meta-data, and a non-String value makes
            // the cast throw; both reach the catch and end in "".
            value = (String) ai.metaData.get("APMS_NOTI_CONTENT");
            return (TextUtils.isEmpty(value) ? null : value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static int getContentTextColor(Context context) {
        String value = DataKeyUtil.getDBKey(context, "contentTextColor");
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            //Ignore Exception
        }
        return Color.BLACK;
    }

    /**
     * The size is returned as the stored int with no unit conversion; 16 is used when unset or
     * non-numeric.
     */
    public static int getContentTextSize(Context context) {
        String value = DataKeyUtil.getDBKey(context, "contentTextSize");
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            //Ignore Exception
        }
        return 16;
    }

    /**
     * setCornerStyle stores the int; the fallback is DefaultDialog's rectangle constant.
     */
    public static int getCornerStyle(Context context) {
        String value = DataKeyUtil.getDBKey(context, "cornerStyle");
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            //Ignore Exception
        }
        return DefaultDialog.CORNER_STYLE_RECTANGLE;
    }

    public static String getCustId(Context context) {
        return DataKeyUtil.getDBKey(context, "cust_id");
    }

    /**
     * The device cert status lives in Prefs, not in the key store; setDeviceCertStatus writes it.
     */
    public static String getDeviceCertStatus(Context context) {
        return new Prefs(context).getString("pref_devicecert_status");
    }

    public static String getEncKey(Context context) {
        return DataKeyUtil.getDBKey(context, "enc_key");
    }

    /**
     * An empty or null stored value gives "0800". setEtqEnd ignores empty input, so once a value
     * is stored it can only be replaced, never cleared back to this default.
     */
    public static String getEtqEnd(Context context) {
        String value = DataKeyUtil.getDBKey(context, "etq_end");
        return TextUtils.isEmpty(value) ? "0800" : value;
    }

    /**
     * Same rule as getEtqEnd, with "2100" as the default.
     */
    public static String getEtqStart(Context context) {
        String value = DataKeyUtil.getDBKey(context, "etq_start");
        return TextUtils.isEmpty(value) ? "2100" : value;
    }

    /**
     * The asset property is returned unchecked, so an empty result is possible when neither source
     * is set.
     */
    public static String getGcmProjectId(Context context) {
        String dbValue = DataKeyUtil.getDBKey(context, "gcm_project_id");
        if (!TextUtils.isEmpty(dbValue)) {
            return dbValue;
        }

        return AssetConfig.getProperty(context, "gcm_project_id");
    }

    /**
     * Manifest meta-data comes first here and the stored value only when that yields 0, the
     * reverse of getNotiIcon's counterpart for the large icon.
     */
    public static int getNotiIcon(Context context) {
        int icon = 0;
        try {
            ApplicationInfo ai=context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // The Object from meta-data is unboxed to int. A missing key gives null and a
            // non-Integer value fails the cast; both exceptions are ignored and leave icon at 0.
            icon = (int) ai.metaData.get("APMS_SET_ICON");
        } catch (Exception e) {
            //ignore
        }

        // setNotiIcon writes this key as a decimal string. It is read only when the manifest gave
        // no usable icon.
        if (icon == 0) {
            String iconStr = DataKeyUtil.getDBKey(context, "APMS_SET_ICON");
            if (!TextUtils.isEmpty(iconStr)) {
                icon = Integer.parseInt(iconStr);
            }
        }
        return icon;
    }


    /**
     * The stored int is matched against ImageView.ScaleType ordinals. For example, "3" returns the
     * enum constant whose ordinal is 3. An empty value, a non-numeric value or an ordinal with no
     * match all give CENTER_CROP.
     */
    public static ImageView.ScaleType getExpandedImageScaleType(Context context) {
        ImageView.ScaleType imageScaleType = ImageView.ScaleType.CENTER_CROP;
        try {
            String imageScaleTypeStr = DataKeyUtil.getDBKey(context, "notification_expanded_image_scale_type");
            if (!TextUtils.isEmpty(imageScaleTypeStr)) {
                int imageScaleTypeInt = Integer.parseInt(imageScaleTypeStr);
                for (ImageView.ScaleType type : ImageView.ScaleType.values()) {
                    if (type.ordinal() == imageScaleTypeInt) {
                        return type;
                    }
                }
            }
        } catch (Exception e) {
        }

        return imageScaleType;
    }

    /**
     * Reads the PNG written by saveLargeIcon. It returns null if the image directory or the file
     * is missing, if decoding throws, or if BitmapFactory cannot decode the file.
     */
    public static Bitmap getCachedLargeIcon(Context context) {
        File cacheDir = new File(context.getCacheDir(), "image");
        File filePath = new File(context.getCacheDir(), "image/largeIcon.png");
        try {
            if (cacheDir.exists() && cacheDir.isDirectory()) {
                if (filePath.exists()) {
                    return (Bitmap) BitmapFactory.decodeFile(filePath.getPath());
                }
            }
        } catch (Exception e) {
        }
        return null;

    }

    /**
     * The stored value comes first and meta-data only when it is empty. A non-numeric stored
     * value, missing meta-data or a missing key all throw inside the try and leave 0.
     */
    public static int getNotiLargeIcon(Context context) {
        int icon = 0;
        try {
            String iconStr = DataKeyUtil.getDBKey(context, "APMS_SET_LARGE_ICON");
            if (!TextUtils.isEmpty(iconStr)) {
                icon = Integer.parseInt(iconStr);
            } else {
                ApplicationInfo ai=context.getPackageManager().getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA);
                icon = (int) ai.metaData.get("APMS_SET_LARGE_ICON");
            }
        } catch (Exception e) {
        }
        return icon;
    }

    /**
     * Unset or non-numeric values give 0xFFE0E0E0, an opaque light gray with the alpha byte FF.
     */
    public static int getLeftButtonBackgroundColor(Context context) {
        String value = DataKeyUtil.getDBKey(context, "leftButtonBackgroundColor");
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            //Ignore Exception
        }
        return 0xFFE0E0E0;
    }

    /**
     * An empty stored action gives the fixed action "sdk.defaultdialog.click.left".
     */
    public static String getLeftButtonClickAction(Context context) {
        String dbValue = DataKeyUtil.getDBKey(context, "leftButtonClickListenerAction");
        if (!TextUtils.isEmpty(dbValue)) {
            return dbValue;
        }

        return "sdk.defaultdialog.click.left";
    }

    public static String getLeftButtonClickReceiver(Context context) {
        return DataKeyUtil.getDBKey(context, "leftButtonClickListenerReceiver");
    }

    public static String getLeftButtonText(Context context) {
        return DataKeyUtil.getDBKey(context, "leftButtonText");
    }

    /**
     * Null is ignored, but an empty string is stored, so the text can be cleared to "".
     */
    public static void setRightButtonText(Context context, String rightButtonText) {
        if (rightButtonText != null) {
            DataKeyUtil.setDBKey(context, "rightButtonText", rightButtonText);
        }
    }

    public static void setSdkLockFlag(Context context, String flag) {
        DataKeyUtil.setDBKey(context, "sdk_lock_flag", flag);
    }

    /**
     * An empty URL is ignored, so a stored URL can be replaced but not cleared; getServerUrl falls
     * back to the asset property only while nothing is stored.
     */
    public static void setServerUrl(Context context, String url) {
        if (!TextUtils.isEmpty(url)) {
            DataKeyUtil.setDBKey(context, "server_url", url);
        }
    }

    public static void setUniqueId(Context context, String uniqueId) {
        DataKeyUtil.setDBKey(context, "unique_id", uniqueId);
    }

    /**
     * The new entries go first and the previously stored entries follow. For example, new [a] with
     * stored [b,c] is written as [a,b,c]. Nothing is de-duplicated.
     */
    public static void addReadMessages(Context context, JSONArray readArray) {
        JSONArray totalList = new JSONArray();
        try{
            // A null readArray throws here; the exception is caught and printed, so only the old
            // list is written back.
            for(int i=0; i < readArray.length(); i++) {
                totalList.put(readArray.get(i));
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        Prefs prefs = new Prefs(context);
        String prevReadList = prefs.getString("read_list");
        // An unparsable stored list is printed and dropped, so the new entries then overwrite it.
        if (!TextUtils.isEmpty(prevReadList)) {
            try {
                JSONArray readList = new JSONArray(prevReadList);
                for (int i = 0; i < readList.length(); i++) {
                    totalList.put(readList.get(i));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String result = totalList.toString();
        CLog.i("addReadMsgBatchListToPrefs " + result);
        prefs.putString("read_list", result);
    }

    /**
     * The string is compared with each declared receiver's component name from the manifest, not
     * with intent-filter actions. The loop keeps scanning after a match. A NameNotFoundException
     * leaves the result false.
     */
    public static boolean hasReceiver(Context context, String action) {
        boolean found = false;
        PackageManager pacman = context.getPackageManager();
        try {
            PackageInfo packageInfo = pacman.getPackageInfo(APMSUtil.getAppPackageName(context),
                    PackageManager.GET_RECEIVERS);
            ActivityInfo[] activities = packageInfo.receivers;
            // receivers is null when the app declares none
            for (int i = 0; activities != null && i < activities.length; i++) {
                String name = activities[i].name;
                if (action.equals(name)) {
                    found = true;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return found;
    }

    public static void setAppDenyFlag(Context context, String flag) {
        DataKeyUtil.setDBKey(context, "app_deny_flag", flag);
    }

    public static void setAppTrackFlag(Context context, String flag) {
        DataKeyUtil.setDBKey(context, "app_track_flag", flag);
    }

    /**
     * Writes the id to both the key store and Prefs; getAppUserId reads only the key store.
     */
    public static void setAppUserId(Context context, String appUserId) {
        DataKeyUtil.setDBKey(context, "app_user_id", appUserId);
        new Prefs(context).putString("pref_app_user_id", appUserId);
    }

    public static void setAppKey(Context context, String appKey) {
        DataKeyUtil.setDBKey(context, "app_key", appKey);
    }

    /**
     * Null is skipped, but "" is stored, and getNotiContent returns a stored "" as is.
     */
    public static void setNotiContent(Context context, String content) {
        if (content != null) {
            DataKeyUtil.setDBKey(context, "APMS_NOTI_CONTENT", content);
        }
    }

    public static void setCustId(Context context, String custId) {
        DataKeyUtil.setDBKey(context, "cust_id", custId);
    }

    /**
     * Uses Prefs, matching getDeviceCertStatus.
     */
    public static void setDeviceCertStatus(Context context, String deviceCertStatus) {
        new Prefs(context).putString("pref_devicecert_status", deviceCertStatus);
    }

    public static void setEncKey(Context context, String encKey) {
        DataKeyUtil.setDBKey(context, "enc_key", encKey);
    }

    /**
     * Empty input is ignored so that the "0800" default in getEtqEnd is not replaced with an empty
     * string.
     */
    public static void setEtqEnd(Context context, String etqEnd) {
        if (TextUtils.isEmpty(etqEnd)) return;
        DataKeyUtil.setDBKey(context, "etq_end", etqEnd);
    }

    public static void setEtqStart(Context context, String etqStart) {
        if (TextUtils.isEmpty(etqStart)) return;
        DataKeyUtil.setDBKey(context, "etq_start", etqStart);
    }

    public static void setGcmProjectId(Context context, String projectId) {
        if (!TextUtils.isEmpty(projectId)) {
            DataKeyUtil.setDBKey(context, "gcm_project_id", projectId);
        }
    }

    /**
     * getGCMToken reads this key and returns "noToken" when it is empty.
     */
    public static void setRegistrationId(Context context, String registrationId) {
        DataKeyUtil.setDBKey(context, "registration_id", registrationId);
    }

    /**
     * The setters for action names from here on skip empty input, so each getter's default or
     * asset fallback stays in force until a real value is set.
     */
    public static void setLeftButtonClickAction(Context context, String action) {
        if (!TextUtils.isEmpty(action)) {
            DataKeyUtil.setDBKey(context, "leftButtonClickListenerAction", action);
        }
    }

    public static void setLeftButtonText(Context context, String leftString) {
        if (leftString != null) {
            DataKeyUtil.setDBKey(context, "leftButtonText", leftString);
        }
    }

    public static void setLicenseFlag(Context context, String licenseFlag) {
        DataKeyUtil.setDBKey(context, "license_flag", licenseFlag);
    }

    public static void setNotiChannelDescription(Context context, String description) {
        if (description != null) {
            DataKeyUtil.setDBKey(context, "notification_channel_description", description);
        }
    }

    public static void setNotiChannelMutedDescription(Context context, String description) {
        if (description != null) {
            DataKeyUtil.setDBKey(context, "notification_channel_muted_description", description);
        }
    }

    public static void setNotiChannelMutedName(Context context, String name) {
        if (name != null) {
            DataKeyUtil.setDBKey(context, "notification_channel_muted_name", name);
        }
    }

    public static void setNotiChannelName(Context context, String name) {
        if (name != null) {
            DataKeyUtil.setDBKey(context, "notification_channel_name", name);
        }
    }

    public static void setNotificationClickActivityAction(Context context, String action) {
        if (!TextUtils.isEmpty(action)) {
            DataKeyUtil.setDBKey(context, "NotificationClickActivityAction", action);
        }
    }

    public static void setNotiReceiverAction(Context context, String action) {
        if (!TextUtils.isEmpty(action)) {
            DataKeyUtil.setDBKey(context, "noti_receiver_action", action);
        }
    }

    public static void setPushReceiverAction(Context context, String action) {
        if (!TextUtils.isEmpty(action)) {
            DataKeyUtil.setDBKey(context, "push_receiver_action", action);
        }
    }

    public static void setNotificationInterceptorAction(Context context, String action) {
        if (!TextUtils.isEmpty(action)) {
            DataKeyUtil.setDBKey(context, "notificationInterceptorAction", action);
        }
    }

    public static void setRightButtonClickAction(Context context, String action) {
        if (!TextUtils.isEmpty(action)) {
            DataKeyUtil.setDBKey(context, "rightButtonClickListenerAction", action);
        }
    }

    /**
     * The list is overwritten with "" rather than removed. getReadList then fails to parse "" and
     * returns an empty array, and addReadMessages skips the empty value.
     */
    public static void clearReadList(Context context) {
        Prefs prefs = new Prefs(context);
        prefs.putString("read_list", "");
    }

    /**
     * Returns JavaScript source for a page. It runs only when the page-global pms object's
     * isReplaceLink() returns true. It then takes the first msgId and msgPushType meta tags and
     * rewrites every opening anchor with an href in body.innerHTML. Links are numbered from 1 in
     * document order, and each keeps its href but gains an onmousedown that calls
     * pms.addRichClick(msgId, seq, type). Other attributes of the anchor are dropped. For example,
     * msgId 7 and type T turn the first link into an anchor whose handler is onClickPMS('7', '1',
     * 'T'). isExecute is set in finally, so later calls return false even after a failed run.
     */
    public static String getReplaceLinkScript() {
        return  "var isExecute = false;\n" +
                "var prefix = 'javascript:parent.location.href=';\n" +
                "\n" +
                "var replacePMSLink = function() {\n" +
                "    if (isExecute) {\n" +
                "        return false;\n" +
                "    }\n" +
                "    var metas = document.getElementsByTagName(\"meta\");\n" +
                "    var msgId;\n" +
                "    var msgPushType;\n" +
                "    for (var metaName in metas) {\n" +
                "        var metaTag = metas[metaName];\n" +
                "        if (metaTag.name == 'msgId') {\n" +
                "            if (msgId == null) {\n" +
                "                msgId = metaTag.content;\n" +
                "            }\n" +
                "        } else if (metaTag.name == 'msgPushType') {\n" +
                "            if (msgPushType == null) {\n" +
                "                msgPushType = metaTag.content;\n" +
                "            }\n" +
                "        }\n" +
                "    }\n" +
                "\n" +
                "    var result = '';\n" +
                "    var body = document.body;\n" +
                "    try {\n" +
                "        linkSeq = 0;\n" +
                "        result = body.innerHTML.replace(\n" +
                "            /<a\\s*href\\s*=\\s*([\"']*)([^'\">\\s]+)\\1(.*?)>/g,\n" +
                "            function($0, $1, $2, $3) {\n" +
                "                return getATag(msgId, ++(linkSeq), msgPushType, $2);\n" +
                "            }\n" +
                "        );\n" +
                "        body.innerHTML=result;\n" +
                "        return true;\n" +
                "    } catch (err) {\n" +
                "        return false;\n" +
                "    } finally {\n" +
                "        isExecute = true;\n" +
                "    }\n" +
                "};\n" +
                "\n" +
                "// get a tag\n" +
                "var getATag = function(msgId, linkSeq, msgPushType, href) {\n" +
                "    if (isAndroidPMS()) {\n" +
                "        // android\n" +
                "        var listener = 'return onClickPMS(\\'' + msgId + '\\', \\'' + linkSeq + '\\', \\'' + msgPushType + '\\');';\n" +
                "        return '<a href=\\\"' + href + '\\\" onmousedown=\\\"' + listener + '\\\">';\n" +
                "    } else  {\n" +
                "        // ios\n" +
                "        var idx = href.indexOf(prefix);\n" +
                "        var url = idx < 0 ? href : href.substr(idx + prefix.length);\n" +
                "\n" +
                "        var aHref = (idx < 0 ? '' : prefix);\n" +
                "        aHref += 'pms://||'+msgId+'||'+linkSeq+'||'+msgPushType+'||'+url;\n" +
                "\n" +
                "        return '<a href=\\\"' + aHref + '\\\">';\n" +
                "    }\n" +
                "}\n" +
                "\n" +
                "var onClickPMS = function(msgId, linkSeq, msgPushType) {\n" +
                "    try {\n" +
                "        // android\n" +
                "        window.pms.addRichClick(msgId, linkSeq, msgPushType);\n" +
                "    } catch(err) {\n" +
                "        // ios\n" +
                "        // location.href='pms://||'+msgId+'||'+linkSeq+'||'+msgPushType;\n" +
                "    }\n" +
                "    return true;\n" +
                "};\n" +
                "\n" +
                "// only android\n" +
                "var isAndroidPMS = function() {\n" +
                "    try {return window.pms.isReplaceLink();} catch(err) {return false;}\n" +
                "};\n" +
                "\n" +
                "if (isAndroidPMS()) {\n" +
                "    // only android\n" +
                "    replacePMSLink();\n" +
                "}\n";

    }

    /**
     * Like the other boolean setters below, this stores "Y" or "N", and its getter treats only
     * exact "Y" as true.
     */
    public static void setNotificationColorized(Context context, boolean isColorized) {
        DataKeyUtil.setDBKey(context, "notification_colorized", isColorized ? "Y" : "N");
    }

    /**
     * Stored as decimal text, and getCornerStyle parses it back.
     */
    public static void setCornerStyle(Context context, int value) {
        DataKeyUtil.setDBKey(context, "cornerStyle", String.valueOf(value));
    }

    public static void setHasShadow(Context context, boolean flag) {
        DataKeyUtil.setDBKey(context, "hasShadow", flag? "Y":"N");
    }

    public static void setHasTransition(Context context, boolean flag) {
        DataKeyUtil.setDBKey(context, "hasTransition", flag? "Y":"N");
    }

    public static void setLauncherBadgeAutoClearEnabled(Context context, boolean enabled) {
        DataKeyUtil.setDBKey(context, "launcher_badge_auto_clear_enabled", enabled ? "Y" : "N");
    }

    public static void setLauncherBadgeAutoUpdateEnabled(Context context, boolean enabled) {
        DataKeyUtil.setDBKey(context, "launcher_badge_auto_update_enabled", enabled ? "Y" : "N");
    }

    public static void setLauncherBadgeEnabled(Context context, boolean enabled) {
        DataKeyUtil.setDBKey(context, "launcher_badge_enabled", enabled ? "Y" : "N");
    }

    public static void setMqttFlag(Context context, boolean mqttFlag) {
        DataKeyUtil.setDBKey(context, "mqtt_flag", mqttFlag ? "Y" : "N");
    }

    /**
     * The full signed ARGB int is stored; getNotiBackColor later drops the alpha byte when it
     * formats the value.
     */
    public static void setNotiBackColor(Context context, int notiBackColor) {
        DataKeyUtil.setDBKey(context, "APMS_NOTI_BACK", String.valueOf(notiBackColor));
    }

    /**
     * getNotiSound reads this only when manifest meta-data gives 0.
     */
    public static void setNotiSound(Context context, int sound) {
        DataKeyUtil.setDBKey(context, "APMS_SET_NOTI_SOUND", String.valueOf(sound));
    }

    /**
     * getNotificationImportance parses this and falls back to NotificationManager.IMPORTANCE_HIGH
     * when it is unset.
     */
    public static void setNotificationImportance(Context context, int importance) {
        DataKeyUtil.setDBKey(context, "notification_importance", String.valueOf(importance));
    }

    public static void setNotificationPriority(Context context, int priority) {
        DataKeyUtil.setDBKey(context, "notification_priority", String.valueOf(priority));
    }

    public static void setNotificationStackable(Context context, boolean isStackable) {
        DataKeyUtil.setDBKey(context, "notification_stackable", isStackable ? "Y" : "N");
    }

    public static void setRightButtonTextColor(Context context, int textColor) {
        DataKeyUtil.setDBKey(context, "rightButtonTextColor", String.valueOf(textColor));
    }

    public static void setRightButtonTextSize(Context context, int size) {
        DataKeyUtil.setDBKey(context, "rightButtonTextSize", String.valueOf(size));
    }

    public static void setNotiShowThumbnail(Context context, boolean flag) {
        DataKeyUtil.setDBKey(context, "notification_show_thumbnail", flag ? "Y" : "N");
    }

    public static void setNotiShowThumbnailWhenExpanded(Context context, boolean flag) {
        DataKeyUtil.setDBKey(context, "notification_show_thumbnail_when_expanded", flag ? "Y" : "N");
    }

    public static void setScreenWakeupFlag(Context context, boolean flag) {
        DataKeyUtil.setDBKey(context, "screen_wakeup_flag", flag ? "Y" : "N");
    }

    /**
     * Asks the Geocoder for one address and returns up to three strings: locality, sub-locality
     * and thoroughfare. An empty result gives an empty array. For example, locality "A", no
     * sub-locality and thoroughfare "C" give ["A","A","C"]; a missing locality puts "" first.
     */
    public static JSONArray getLocalityInfo(Context context, double lat, double lng) {
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        String locality, subLocality, thoroughfare;
        JSONArray jsonArray = new JSONArray();
        try {
            // getFromLocation can throw IOException or return null; either way the catch or
            // finally path returns the array built so far, often empty.
            List<Address> list = geocoder.getFromLocation(lat, lng, 1);
            if (list.size() <= 0) {
                return jsonArray;
            }
            locality = "";
            if (list.get(0).getLocality() != null) {
                locality = list.get(0).getLocality();
            }
            if (locality != null) {
                jsonArray.put(locality);
            } else {
                jsonArray.put("");
            }
            // a missing value repeats the previous entry
            subLocality = locality;
            if (list.get(0).getSubLocality() != null) {
                subLocality = list.get(0).getSubLocality();
            }
            if (subLocality != null) {
                jsonArray.put(subLocality);
            } else {
                jsonArray.put("");
            }
            thoroughfare = subLocality;
            if (list.get(0).getThoroughfare() != null) {
                thoroughfare = list.get(0).getThoroughfare();
            }
            if (thoroughfare != null) {
                jsonArray.put(thoroughfare);
            } else {
                jsonArray.put("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Returning from finally discards any exception still in flight, so this method always
            // returns an array to its caller rather than throwing.
            return jsonArray;
        }
    }

    public static void setIsCancellable(Context context, boolean isCancellable) {
        DataKeyUtil.setDBKey(context, "isCancellable", isCancellable ? "Y" : "N");
    }

    public static void setContentTextSize(Context context, int size) {
        DataKeyUtil.setDBKey(context, "contentTextSize", String.valueOf(size));
    }

    public static void setIsDimOnOutside(Context context, boolean flag) {
        DataKeyUtil.setDBKey(context, "isDimOnOutside", flag? "Y":"N");
    }

    /**
     * getNotiIcon prefers the manifest meta-data, so this stored value only takes effect when the
     * manifest gives no icon.
     */
    public static void setNotiIcon(Context context, int notiIcon) {
        DataKeyUtil.setDBKey(context, "APMS_SET_ICON", String.valueOf(notiIcon));
    }

    public static void setLeftButtonBackgroundColor(Context context, int color) {
        DataKeyUtil.setDBKey(context, "leftButtonBackgroundColor", String.valueOf(color));
    }

    public static void setLeftButtonTextColor(Context context, int textColor) {
        DataKeyUtil.setDBKey(context, "leftButtonTextColor", String.valueOf(textColor));
    }

    public static void setLeftButtonTextSize(Context context, int size) {
        DataKeyUtil.setDBKey(context, "leftButtonTextSize", String.valueOf(size));
    }

    /**
     * Zero and negative counts are only logged and not stored, so the previous value, or
     * getNetworkRetryCount's default of 1, remains.
     */
    public static void setNetworkRetryCount(Context context, int count){
        if(count > 0) {
            DataKeyUtil.setDBKey(context, "networkRetryCount", String.valueOf(count));
        } else {
            CLog.i("networkRetryCount must be > 0");
        }
    }

    /**
     * Non-positive timeouts are logged and ignored; getNetworkTimeout returns 2500 while nothing
     * is stored.
     */
    public static void setNetworkTimeout(Context context, int timeout) {
        if(timeout > 0) {
            DataKeyUtil.setDBKey(context, "networkTimeout", String.valueOf(timeout));
        } else {
            CLog.i("networkTimeout must be > 0");
        }
    }

    public static void setNotiOBadge(Context context, boolean flag) {
        DataKeyUtil.setDBKey(context, "noti_o_badge", flag? "Y" : "N");
    }

    public static void setNotificationClickActivityUseBackStack(Context context, boolean useBackStack) {
        DataKeyUtil.setDBKey(context, "NotificationClickActivityUseBackStack", useBackStack ? "Y" : "N");
    }

    public static void setBigTextMode(Context context, boolean flag) {
        DataKeyUtil.setDBKey(context, "big_text_mode", flag? "Y" : "N");
    }

    public static void setNotiGroupFlag(Context context, boolean flag) {
        DataKeyUtil.setDBKey(context, "noti_group_flag", flag? "Y" : "N");
    }

    public static void setRightButtonBackgroundColor(Context context, int color) {
        DataKeyUtil.setDBKey(context, "rightButtonBackgroundColor", String.valueOf(color));
    }

    public static void setNotiShowLargeIconWhenExpanded(Context context, boolean flag) {
        DataKeyUtil.setDBKey(context, "notification_show_large_icon_when_expanded", flag ? "Y" : "N");
    }

    public static void setShowOnLockScreen(Context context, boolean flag) {
        DataKeyUtil.setDBKey(context, "showOnLockScreen", flag? "Y":"N");
    }

    public static void setTitleTextColor(Context context, int textColor) {
        DataKeyUtil.setDBKey(context, "titleTextColor", String.valueOf(textColor));
    }

    public static void setTitleTextSize(Context context, int titleTextSize) {
        DataKeyUtil.setDBKey(context, "titleTextSize", String.valueOf(titleTextSize));
    }

    /**
     * A missing, empty or non-array stored value makes the constructor throw and leaves the empty
     * array, so callers always get a non-null JSONArray.
     */
    public static JSONArray getPrefsArray(Context context, String type) {
        Prefs prefs = new Prefs(context);
        String sList = prefs.getString(type);
        JSONArray list = new JSONArray();
        try {
            list = new JSONArray(sList);
        } catch (Exception e) {
            //ignore Exception
        }
        return list;
    }

    public static void setContentTextColor(Context context, int textColor) {
        DataKeyUtil.setDBKey(context, "contentTextColor", String.valueOf(textColor));
    }

    /**
     * Unlike the other class setters, null is not skipped here but stored as "".
     * getNotificationClickActivityClass treats "" as unset and falls back to the asset property.
     */
    public static void setNotificationClickActivityClass(Context context, Class<?> cls) {
        DataKeyUtil.setDBKey(context, "NotificationClickActivityClass", cls != null ? cls.getCanonicalName() : "");
    }

    /**
     * The class setters from here on store Class.getCanonicalName() and skip a null class, leaving
     * any earlier value in place.
     */
    public static void setNotiReceiverClass(Context context, Class<?> cls) {
        if (cls != null) {
            DataKeyUtil.setDBKey(context, "noti_receiver_class", cls.getCanonicalName());
        }
    }

    public static void setPushReceiverClass(Context context, Class<?> cls) {
        if (cls != null) {
            DataKeyUtil.setDBKey(context, "push_receiver_class", cls.getCanonicalName());
        }
    }

    public static void setNotificationInterceptorReceiver(Context context, Class<?> cls) {
        if (cls != null) {
            DataKeyUtil.setDBKey(context, "notificationInterceptorReceiver", cls.getCanonicalName());
        }
    }

    public static void setPushPopupActivity(Context context, Class<?> cls) {
        if (cls != null) {
            DataKeyUtil.setDBKey(context, "push_popup_activity", cls.getCanonicalName());
        }
    }

    /**
     * Class.forName throws ClassNotFoundException when the Firebase instance-id class is not on
     * the classpath; that exception is caught and gives false.
     */
    public static boolean isFirebaseAvailable(){
        try{
            Class.forName("com.google.firebase.iid.FirebaseInstanceId");
        }catch(Exception e){
            CLog.i("com.google.firebase.iid doesn't exist");
            return false;
        }
        return true;
    }

    public static void setRightButtonClickReceiver(Context context, Class<?> cls) {
        if (cls != null) {
            DataKeyUtil.setDBKey(context, "rightButtonClickListenerReceiver", cls.getCanonicalName());
        }
    }

    public static void setLeftButtonClickReceiver(Context context, Class<?> cls) {
        if (cls != null) {
            DataKeyUtil.setDBKey(context, "leftButtonClickListenerReceiver", cls.getCanonicalName());
        }
    }

    /**
     * This compares the class's canonical name with each declared receiver name. cls must not be
     * null whenever the app declares any receiver, or getCanonicalName() throws outside the catch.
     */
    public static boolean hasReceiver(Context context, Class<?> cls) {
        boolean found = false;
        PackageManager pacman = context.getPackageManager();
        try {
            PackageInfo packageInfo = pacman.getPackageInfo(APMSUtil.getAppPackageName(context),
                    PackageManager.GET_RECEIVERS);
            ActivityInfo[] activities = packageInfo.receivers;
            for (int i = 0; activities != null && i < activities.length; i++) {
                String name = activities[i].name;
                if (cls.getCanonicalName().equals(name)) {
                    found = true;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return found;
    }

    /**
     * b is a boxed Boolean; passing null makes the unboxing in the conditional throw
     * NullPointerException.
     */
    public static void setIsPopupActivity(Context context, Boolean b) {
        DataKeyUtil.setDBKey(context, "ispopup_activity", b ? "Y" : "N");
    }

    /**
     * Every value is put into the Bundle as a string. getString turns a number, boolean or nested
     * object into its text, so 5 becomes "5". If an exception stops the loop, it is logged and the
     * keys copied so far are kept.
     */
    public static Bundle jsonToBundle(JSONObject jsonObject) {
        Bundle bundle = new Bundle();
        try {
            Iterator<String> iter = jsonObject.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                String value = jsonObject.getString(key);
                bundle.putString(key, value);
            }
        } catch (Exception e) {
            CLog.e(e.toString());
        }
        return bundle;
    }

    /**
     * A non-null bitmap overwrites image/thumbnail.png under the cache directory; a null bitmap
     * deletes that file. getCachedThumbnail reads the same path.
     */
    public static void saveThumbnail(Context context, Bitmap bitmap) {
        File cacheDir = new File(context.getCacheDir(), "image");
        File filePath = new File(context.getCacheDir(), "image/thumbnail.png");

        if (bitmap != null) {
            // The image directory is created on demand, so the first save works on a fresh cache.
            if (!cacheDir.exists() || !cacheDir.isDirectory()) {
                cacheDir.mkdirs();
            }
            try {
                // A failure here is only printed; FileOutputStream below still creates the file if
                // the directory exists.
                filePath.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytearrayoutputstream);
            byte[] bytes = bytearrayoutputstream.toByteArray();

            try {
                FileOutputStream fileoutputstream = new FileOutputStream(filePath);
                fileoutputstream.write(bytes);
                fileoutputstream.flush();
                fileoutputstream.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (filePath.exists()) {
            filePath.delete();
        }
    }

    public static void setBackgroundColor(Context context, int backgroundColor) {
        DataKeyUtil.setDBKey(context, "backgroundColor", String.valueOf(backgroundColor));
    }

    public static void setCanModifyNotificationChannelByUser(Context context, boolean canModifyNotificationChannelByUser) {
        DataKeyUtil.setDBKey(context, "can_modify_notification_channel_by_user", canModifyNotificationChannelByUser ? "Y" : "N");
    }

    /**
     * Same flow as saveThumbnail, but for image/largeIcon.png, which getCachedLargeIcon reads.
     */
    public static void saveLargeIcon(Context context, Bitmap bitmap) {
        File cacheDir = new File(context.getCacheDir(), "image");
        File filePath = new File(context.getCacheDir(), "image/largeIcon.png");

        if (bitmap != null) {
            if (!cacheDir.exists() || !cacheDir.isDirectory()) {
                cacheDir.mkdirs();
            }

            try {
                filePath.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

            ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytearrayoutputstream);
            byte[] bytes = bytearrayoutputstream.toByteArray();

            try {
                FileOutputStream fileoutputstream = new FileOutputStream(filePath);
                fileoutputstream.write(bytes);
                fileoutputstream.flush();
                fileoutputstream.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (filePath.exists()) {
            filePath.delete();
        }
    }

    /**
     * At least two arguments are required: index 0 is the SSL URL and index 1 the TCP URL. Fewer
     * throw ArrayIndexOutOfBoundsException. An empty entry is skipped, so one URL can be updated
     * alone.
     */
    public static void setMqttServerUrls(Context context, String... urls) {
        if (!TextUtils.isEmpty(urls[0])) {
            DataKeyUtil.setDBKey(context, "mqtt_server_ssl_url", urls[0]);
        }
        if (!TextUtils.isEmpty(urls[1])) {
            DataKeyUtil.setDBKey(context, "mqtt_server_tcp_url", urls[1]);
        }
    }

    /**
     * Non-positive multipliers are logged and not stored; getNetworkBackoffMultiplier returns 1f
     * while nothing is stored.
     */
    public static void setNetworkBackoffMultiplier(Context context, float backoffMultiplier){
        if(backoffMultiplier > 0) {
            DataKeyUtil.setDBKey(context, "networkBackoffMultiplier", String.valueOf(backoffMultiplier));
        } else {
            CLog.i("networkBackoffMultiplier must be > 0");
        }
    }

    /**
     * A null Boolean throws on unboxing, as in setIsPopupActivity.
     */
    public static void setNotiOrPopupSetting(Context context, Boolean b) {
        DataKeyUtil.setDBKey(context, "notiorpopup_setting", b ? "Y" : "N");
    }

    /**
     * True only for an exact stored "Y"; empty, null or any other text gives false.
     */
    public static boolean isPopupActivity(Context context) {
        String value = DataKeyUtil.getDBKey(context, "ispopup_activity");
        if (!TextUtils.isEmpty(value)) {
            return value.equals("Y") ? true : false;
        }
        return false;
    }

    public static boolean isNotiShowThumbnail(Context context) {
        return "Y".equals(DataKeyUtil.getDBKey(context, "notification_show_thumbnail"));
    }

    /**
     * Unset means true, so thumbnails show when expanded until
     * setNotiShowThumbnailWhenExpanded(false) stores "N".
     */
    public static boolean isNotiShowThumbnailWhenExpanded(Context context) {
        String value = DataKeyUtil.getDBKey(context, "notification_show_thumbnail_when_expanded");
        if (TextUtils.isEmpty(value)){
            return true;
        }
        return "Y".equals(value);
    }

    /**
     * The order is stored value, then asset property, then true. The first non-empty source
     * decides, and only "Y" there means true.
     */
    public static boolean isScreenWakeupFlag(Context context) {
        String dbValue = DataKeyUtil.getDBKey(context, "screen_wakeup_flag");
        if (!TextUtils.isEmpty(dbValue)) {
            return "Y".equals(dbValue);
        }

        String assetValue = AssetConfig.getProperty(context, "screen_wakeup_flag");
        if (!TextUtils.isEmpty(assetValue)) {
            return "Y".equals(assetValue);
        }

        return true;
    }

    /**
     * Unset values give 1f. A stored value always comes from the positive-only setter as Float
     * text.
     */
    public static float getNetworkBackoffMultiplier(Context context) {
        String value = DataKeyUtil.getDBKey(context, "networkBackoffMultiplier");
        if(!TextUtils.isEmpty(value)) {
            return Float.parseFloat(value);
        }

        return 1f;
    }

    /**
     * The default is 1 when nothing is stored; the setter only ever stores positive counts.
     */
    public static int getNetworkRetryCount(Context context) {
        String value = DataKeyUtil.getDBKey(context, "networkRetryCount");
        if(!TextUtils.isEmpty(value)) {
            return Integer.parseInt(value);
        }

        return 1;
    }

    /**
     * The default is 2500 when nothing is stored; the value is returned without unit conversion.
     */
    public static int getNetworkTimeout(Context context) {
        String value = DataKeyUtil.getDBKey(context, "networkTimeout");
        if(!TextUtils.isEmpty(value)) {
            return Integer.parseInt(value);
        }

        return 2500;
    }

    public static String getNotiBackColor(Context context) {
        try {
            String notiBackStr = DataKeyUtil.getDBKey(context, "APMS_NOTI_BACK");

            if(!TextUtils.isEmpty(notiBackStr)){
                // The mask keeps the low 24 RGB bits and drops alpha. For example, stored
                // -16776961 (0xFF0000FF) becomes 0x0000FF and is formatted as "#0000FF".
                int intColor = Integer.parseInt(notiBackStr) & 0xFFFFFF ;

                return String.format("#%06X", intColor);
            }

            ApplicationInfo ai=context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // The meta-data value is returned as written, with no formatting. Missing meta-data or
            // a non-String value throws and is caught, giving "".
            String metaColor = (String) ai.metaData.get("APMS_NOTI_BACK");
            return (TextUtils.isEmpty(metaColor) ? "" : metaColor);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The boxed result is never null, because String.equals returns a primitive boolean.
     */
    public static Boolean isNotiOrPopupSetting(Context context) {
        return "Y".equals(DataKeyUtil.getDBKey(context, "notiorpopup_setting"));
    }

    /**
     * Same order as getNotiIcon: meta-data first, then the stored value only when the manifest
     * gives 0.
     */
    public static int getNotiSound(Context context) {
        int sound = 0;
        try {
            ApplicationInfo ai=context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            sound = (int) ai.metaData.get("APMS_SET_NOTI_SOUND");
        } catch (Exception e) {
            //ignore
        }

        if (sound == 0) {
            String soundStr = DataKeyUtil.getDBKey(context, "APMS_SET_NOTI_SOUND");
            if (!TextUtils.isEmpty(soundStr)) {
                sound = Integer.parseInt(soundStr);
            }
        }
        return sound;
    }

    public static String getNotificationChannelDescription(Context context) {
        return DataKeyUtil.getDBKey(context, "notification_channel_description");
    }

    /**
     * An empty or non-numeric stored value gives NotificationManager.IMPORTANCE_HIGH.
     */
    public static int getNotificationImportance(Context context) {
        String dbValue = DataKeyUtil.getDBKey(context, "notification_importance");
        try {
            if (!TextUtils.isEmpty(dbValue)) {
                return Integer.parseInt(dbValue);
            }
        } catch(Exception ignore) {}

        return NotificationManager.IMPORTANCE_HIGH;
    }

    /**
     * With no stored channel name, the app's label from getAppLabel is used, so the channel name
     * is never empty unless that label is.
     */
    public static String getNotificationChannelName(Context context) {
        String dbValue = DataKeyUtil.getDBKey(context, "notification_channel_name");
        if (!TextUtils.isEmpty(dbValue)) {
            return dbValue;
        } else {
            return getAppLabel(context);
        }
    }

    /**
     * Order is DB, then the asset "push_click_activity_action", then an action derived from the
     * package name. For "a.b" that is "com.valtarel.sdk.push.clickActivity.a.b".
     */
    public static String getNotificationClickActivityAction(Context context) {
        String dbValue = DataKeyUtil.getDBKey(context, "NotificationClickActivityAction");
        if (!TextUtils.isEmpty(dbValue)) {
            return dbValue;
        }

        String assetValue = AssetConfig.getProperty(context, "push_click_activity_action");
        if (!TextUtils.isEmpty(assetValue)) {
            return assetValue;
        }

        return "com.valtarel.sdk.push.clickActivity." + context.getPackageName();
    }

    /**
     * Unlike most string getters here, this returns null when neither the stored value nor the
     * asset property is set.
     */
    public static String getNotificationClickActivityClass(Context context) {
        String dbValue = DataKeyUtil.getDBKey(context, "NotificationClickActivityClass");
        if (!TextUtils.isEmpty(dbValue)) {
            return dbValue;
        }

        String assetValue = AssetConfig.getProperty(context, "push_click_activity_class");
        if (!TextUtils.isEmpty(assetValue)) {
            return assetValue;
        }

        return null;
    }

    /**
     * The stored value decides when it is non-empty, otherwise the asset
     * "push_click_activity_backstack", and false when both are empty.
     */
    public static boolean isNotificationClickActivityUseBackStack(Context context) {
        String dbValue = DataKeyUtil.getDBKey(context, "NotificationClickActivityUseBackStack");
        if (!TextUtils.isEmpty(dbValue)) {
            return "Y".equals(dbValue);
        }

        String assetValue = AssetConfig.getProperty(context, "push_click_activity_backstack");
        if (!TextUtils.isEmpty(assetValue)) {
            return "Y".equals(assetValue);
        }

        return false;
    }

    /**
     * The final fallback is "com.valtarel.sdk.click." plus the package name.
     */
    public static String getNotiReceiverAction(Context context) {
        String dbValue = DataKeyUtil.getDBKey(context, "noti_receiver_action");
        if (!TextUtils.isEmpty(dbValue)) {
            return dbValue;
        }

        String assetValue = AssetConfig.getProperty(context, "noti_receiver");
        if (!TextUtils.isEmpty(assetValue)) {
            return assetValue;
        }

        return "com.valtarel.sdk.click." + context.getPackageName();
    }

    /**
     * The asset property is returned unchecked, so the result may be empty or null.
     */
    public static String getNotiReceiverClass(Context context) {
        String dbValue = DataKeyUtil.getDBKey(context, "noti_receiver_class");
        if (!TextUtils.isEmpty(dbValue)) {
            return dbValue;
        }

        return AssetConfig.getProperty(context, "noti_receiver_class");
    }

    /**
     * The final fallback is "com.valtarel.sdk.push." plus the package name. The asset key matches the
     * DB key here.
     */
    public static String getPushReceiverAction(Context context) {
        String dbValue = DataKeyUtil.getDBKey(context, "push_receiver_action");
        if (!TextUtils.isEmpty(dbValue)) {
            return dbValue;
        }

        String assetValue = AssetConfig.getProperty(context, "push_receiver_action");
        if (!TextUtils.isEmpty(assetValue)) {
            return assetValue;
        }

        return "com.valtarel.sdk.push." + context.getPackageName();
    }

    /**
     * Same pattern as getNotiReceiverClass: stored value first, then the asset property unchecked.
     */
    public static String getPushReceiverClass(Context context) {
        String dbValue = DataKeyUtil.getDBKey(context, "push_receiver_class");
        if (!TextUtils.isEmpty(dbValue)) {
            return dbValue;
        }

        return AssetConfig.getProperty(context, "push_receiver_class");
    }

    /**
     * There is no asset fallback. The default is "com.valtarel.sdk.push.interceptor." plus the package
     * name.
     */
    public static String getNotificationInterceptorAction(Context context) {
        String dbValue = DataKeyUtil.getDBKey(context, "notificationInterceptorAction");
        if (!TextUtils.isEmpty(dbValue)) {
            return dbValue;
        }

        return "com.valtarel.sdk.push.interceptor." + context.getPackageName();
    }

    /**
     * There is no asset fallback; an unset receiver gives "".
     */
    public static String getNotificationInterceptorReceiver(Context context) {
        String dbValue = DataKeyUtil.getDBKey(context, "notificationInterceptorReceiver");
        if (!TextUtils.isEmpty(dbValue)) {
            return dbValue;
        }
        return "";
    }

    /**
     * Stored value first, then the asset property unchecked.
     */
    public static String getPushPopupActivity(Context context) {
        String dbValue = DataKeyUtil.getDBKey(context, "push_popup_activity");
        if (!TextUtils.isEmpty(dbValue)) {
            return dbValue;
        }

        return AssetConfig.getProperty(context, "push_popup_activity");
    }

    public static String getPrivateFlag(Context context) {
        return DataKeyUtil.getDBKey(context, "private_flag");
    }

    public static String getPrivateProtocol(Context context) {
        return DataKeyUtil.getDBKey(context, "private_protocol");
    }

    /**
     * Same parsing as getPrefsArray for the "read_list" key. Because clearReadList stores "", an
     * empty array is returned after a clear.
     */
    public static JSONArray getReadList(Context context) {
        Prefs prefs = new Prefs(context);

        String sList = prefs.getString("read_list");
        JSONArray list = new JSONArray();
        try {
            list = new JSONArray(sList);
        } catch (Exception e) {
            //ignore Exception
        }
        return list;
    }

    /**
     * Same fallback color as the left button background.
     */
    public static int getRightButtonBackgroundColor(Context context) {
        String value = DataKeyUtil.getDBKey(context, "rightButtonBackgroundColor");
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            //Ignore Exception
        }
        return 0xFFE0E0E0;
    }

    /**
     * An empty stored action gives the fixed action "sdk.defaultdialog.click.right".
     */
    public static String getRightButtonClickAction(Context context) {
        String dbValue = DataKeyUtil.getDBKey(context, "rightButtonClickListenerAction");
        if (!TextUtils.isEmpty(dbValue)) {
            return dbValue;
        }

        return "sdk.defaultdialog.click.right";
    }

    public static String getRightButtonClickReceiver(Context context) {
        return DataKeyUtil.getDBKey(context, "rightButtonClickListenerReceiver");
    }

    public static String getRightButtonText(Context context) {
        return DataKeyUtil.getDBKey(context, "rightButtonText");
    }

    public static int getRightButtonTextColor(Context context) {
        String value = DataKeyUtil.getDBKey(context, "rightButtonTextColor");
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            //Ignore Exception
        }
        return Color.BLACK;
    }

    public static String getSdkLockFlag(Context context) {
        return DataKeyUtil.getDBKey(context, "sdk_lock_flag");
    }

    /**
     * The asset property name "api_server_url" differs from the stored key "server_url". An
     * exception from either lookup gives "".
     */
    public static String getServerUrl(Context context) {
        try {
            String dbValue = DataKeyUtil.getDBKey(context, "server_url");
            if (!TextUtils.isEmpty(dbValue)) {
                return dbValue;
            }

            return AssetConfig.getProperty(context, "api_server_url");
        } catch(Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Reads the key written by setRegistrationId and returns the literal "noToken" when it is
     * empty or null.
     */
    public static String getGCMToken(Context context) {
        String dbValue = DataKeyUtil.getDBKey(context, "registration_id");
        return TextUtils.isEmpty(dbValue) ? "noToken" : dbValue;
    }

    /**
     * Builds a JSON object holding msgId and DateUtil's current date under "workday". Callers must
     * handle null, which is returned if either put throws.
     */
    public static JSONObject getReadParam(String msgId) {
        JSONObject readJson = new JSONObject();
        try {
            readJson.put("msgId", msgId);
            readJson.put("workday", DateUtil.getNowDate());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return readJson;
    }

    /**
     * Reads targetSdkVersion from this app's own ApplicationInfo; 0 means the lookup failed.
     */
    public static int getTargetSdkVersion(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = pm.getApplicationInfo(context.getPackageName(), 0);
            return applicationInfo.targetSdkVersion;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Reads the PNG written by saveThumbnail and returns null for the same cases as
     * getCachedLargeIcon.
     */
    public static Bitmap getCachedThumbnail(Context context) {
        File cacheDir = new File(context.getCacheDir(), "image");
        File filePath = new File(context.getCacheDir(), "image/thumbnail.png");

        try {
            if (cacheDir.exists() && cacheDir.isDirectory()) {
                if (filePath.exists()) {
                    return (Bitmap) BitmapFactory.decodeFile(filePath.getPath());
                }
            }
        } catch (Exception e) {
        }
        return null;

    }

    public static int getTitleTextColor(Context context) {
        String value = DataKeyUtil.getDBKey(context, "titleTextColor");
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            //Ignore Exception
        }
        return Color.BLACK;
    }

    /**
     * The title size defaults to 20 when the stored value is unset or non-numeric.
     */
    public static int getTitleTextSize(Context context) {
        String value = DataKeyUtil.getDBKey(context, "titleTextSize");
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            //Ignore Exception
        }
        return 20;
    }

    public static String getUniqueId(Context context) {
        return DataKeyUtil.getDBKey(context, "unique_id");
    }

    /**
     * Only a stored "Y" gives true; an unset value gives false.
     */
    public static boolean canModifyNotificationChannelByUser(Context context) {
        String dbValue = DataKeyUtil.getDBKey(context, "can_modify_notification_channel_by_user");
        if (!TextUtils.isEmpty(dbValue)) {
            return dbValue.equals("Y") ? true : false;
        }
        return false;
    }

    public static boolean isCancellable(Context context) {
        return "Y".equals(DataKeyUtil.getDBKey(context, "isCancellable"));
    }

    public static boolean isDimOnOutside(Context context) {
        return "Y".equals(DataKeyUtil.getDBKey(context, "isDimOnOutside"));
    }

    public static boolean hasShadow(Context context) {
        return "Y".equals(DataKeyUtil.getDBKey(context, "hasShadow"));
    }

    public static boolean hasTransition(Context context) {
        return "Y".equals(DataKeyUtil.getDBKey(context, "hasTransition"));
    }

    /**
     * Unset means true. The next two badge getters default to false instead.
     */
    public static boolean isLauncherBadgeAutoClearEnabled(Context context) {
        String dbValue = DataKeyUtil.getDBKey(context, "launcher_badge_auto_clear_enabled");
        if (!TextUtils.isEmpty(dbValue)) {
            return "Y".equals(dbValue);
        }
        return true;
    }

    public static boolean isLauncherBadgeAutoUpdateEnabled(Context context) {
        String dbValue = DataKeyUtil.getDBKey(context, "launcher_badge_auto_update_enabled");
        if (!TextUtils.isEmpty(dbValue)) {
            return "Y".equals(dbValue);
        }
        return false;
    }

    public static boolean isLauncherBadgeEnabled(Context context) {
        String dbValue = DataKeyUtil.getDBKey(context, "launcher_badge_enabled");
        if (!TextUtils.isEmpty(dbValue)) {
            return "Y".equals(dbValue);
        }
        return false;
    }

    /**
     * The order is stored value, then asset property, then false.
     */
    public static boolean isNotiOBadge(Context context) {
        String dbValue = DataKeyUtil.getDBKey(context, "noti_o_badge");
        if (!TextUtils.isEmpty(dbValue)) {
            return "Y".equals(dbValue);
        }

        String assetValue = AssetConfig.getProperty(context, "noti_o_badge");
        if (!TextUtils.isEmpty(assetValue)) {
            return "Y".equals(assetValue);
        }

        return false;
    }

    /**
     * An empty stored value falls back to the asset property, and an empty asset value falls back
     * to "Y", so big-text mode is on unless some source says otherwise.
     */
    public static boolean isBigTextMode(Context context) {
        String dbValue = DataKeyUtil.getDBKey(context, "big_text_mode");
        if (TextUtils.isEmpty(dbValue)) {
            dbValue = AssetConfig.getProperty(context, "big_text_mode");
        }
        if (TextUtils.isEmpty(dbValue)) {
            dbValue = "Y";
        }
        return "Y".equals(dbValue);
    }

    /**
     * The order is stored value, then asset property, then true.
     */
    public static boolean isNotiGroupFlag(Context context) {
        String dbValue = DataKeyUtil.getDBKey(context, "noti_group_flag");
        if (!TextUtils.isEmpty(dbValue)) {
            return "Y".equals(dbValue);
        }

        String assetValue = AssetConfig.getProperty(context, "noti_group_flag");
        if (!TextUtils.isEmpty(assetValue)) {
            return "Y".equals(assetValue);
        }

        return true;
    }

    /**
     * When the stored key is empty, this reads the asset property "noti_group_flag", the same one
     * isNotiGroupFlag uses, so one asset entry sets both results while neither stored key is set.
     */
    public static boolean isNotificationStackable(Context context) {
        String dbValue = DataKeyUtil.getDBKey(context, "notification_stackable");
        if (!TextUtils.isEmpty(dbValue)) {
            return "Y".equals(dbValue);
        }

        String assetValue = AssetConfig.getProperty(context, "noti_group_flag");
        if (!TextUtils.isEmpty(assetValue)) {
            return "Y".equals(assetValue);
        }

        return true;
    }

    /**
     * Unset means true, as in isNotiShowThumbnailWhenExpanded.
     */
    public static boolean isNotiShowLargeIconWhenExpanded(Context context) {
        String value = DataKeyUtil.getDBKey(context, "notification_show_large_icon_when_expanded");
        if (TextUtils.isEmpty(value)){
            return true;
        }
        return "Y".equals(value);
    }

    public static boolean isShowOnLockScreen(Context context) {
        return "Y".equals(DataKeyUtil.getDBKey(context, "showOnLockScreen"));
    }
}
