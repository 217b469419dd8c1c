/*
 * Builds Android notifications from incoming push data and keeps the app's notification channel in
 * step with stored settings. createBaseBuilder is the common starting point: it resolves the
 * channel through ensureNotificationChannel, then sets sound, vibration, color, priority,
 * grouping, and the click and delete intents. buildTextNotification, buildBigPictureStyle and
 * buildCustomTextNotification each start from that base and add content, a style or RemoteViews
 * layouts. The custom path fills its layouts through bindNotificationViewsFull, and its padding
 * and layout choices depend on whether a Samsung or MIUI home app is installed, on the API level
 * and on the target SDK. Settings come from APMSUtil and from the DataKeyUtil keys ring_flag,
 * vibe_flag and noti_channel_id; ensureNotificationChannel may rewrite the last of these.
 */
package com.valtarel.sdk.common.util;

import android.Manifest.permission;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.system.Os;
import android.system.StructUtsname;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.valtarel.sdk.IAPMSConsts;
import com.valtarel.sdk.R;
import com.valtarel.sdk.bean.PushMsg;
import com.valtarel.sdk.push.PushReceiver;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 알림 관련 판단 및 유틸 기능을 담당한다.
 *
 */
@SuppressWarnings("SpellCheckingInspection")
public class NotificationHelper implements IAPMSConsts {
    /**
     * Lazily created shared instance. The class has no other fields, so each method works only
     * from its arguments, system services and stored settings.
     */
    private static NotificationHelper instance;

    private NotificationHelper(){}

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static NotificationHelper getInstance(){
        if(instance == null){
            instance = new NotificationHelper();
        }
        return instance;
    }

    /**
     * 삼성 폰 여부 판단
     *
     * @param {Context} context
     * @retrun {boolean}
     */
    public boolean isSamsungLauncher(Context context){
        // Package names of the home apps this check recognizes. The list is rebuilt on every call.
        final List<String> SAMSUNG_LAUNCHERS = new ArrayList<String>();
        SAMSUNG_LAUNCHERS.add("com.sec.android.app.launcher");
        SAMSUNG_LAUNCHERS.add("com.sec.android.app.twlauncher");

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        PackageManager pm = context.getPackageManager();
        // Lists every activity that answers the home intent, not just the default launcher. The
        // result is therefore true when any matching home app is installed, even if another
        // launcher is in use.
        List<ResolveInfo> homeApps = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        // A null or empty result means no home app could be resolved, which counts as not Samsung.
        if (homeApps == null) {
            return false;
        }

        if (homeApps.size() == 0) {
            return false;
        }

        // Entries with no activity info or an empty package name are skipped rather than ending
        // the search, so a later valid entry can still match.
        for (ResolveInfo homeApp : homeApps) {
            if (homeApp != null) {
                ActivityInfo activityInfo = homeApp.activityInfo;
                if (activityInfo == null) {
                    continue;
                }

                String pkgName = activityInfo.packageName;
                if (TextUtils.isEmpty(pkgName)) {
                    continue;
                }

                if (SAMSUNG_LAUNCHERS.contains(pkgName)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 샤오밍(Xiaomi) 폰 여부 판단
     *
     * @param {Context} context
     * @retrun {boolean}
     */
    public boolean isMiuiLauncher(Context context){
        // Same home-app scan as isSamsungLauncher, using the MIUI package names. A match on any
        // listed package returns true.
        final List<String> MIUI_LAUNCHERS = new ArrayList<String>();
        MIUI_LAUNCHERS.add("com.miui.miuilite");
        MIUI_LAUNCHERS.add("com.miui.home");
        MIUI_LAUNCHERS.add("com.miui.miuihome");
        MIUI_LAUNCHERS.add("com.miui.miuihome2");
        MIUI_LAUNCHERS.add("com.miui.mihome");
        MIUI_LAUNCHERS.add("com.miui.mihome2");
        MIUI_LAUNCHERS.add("com.i.miui.launcher");

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> homeApps = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        if (homeApps == null) {
            return false;
        }

        if (homeApps.size() == 0) {
            return false;
        }

        for (ResolveInfo homeApp : homeApps) {
            if (homeApp != null) {
                ActivityInfo activityInfo = homeApp.activityInfo;
                if (activityInfo == null) {
                    continue;
                }

                String pkgName = activityInfo.packageName;
                if (TextUtils.isEmpty(pkgName)) {
                    continue;
                }

                if (MIUI_LAUNCHERS.contains(pkgName)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 노티피케이션 채널 상태를 확인한다.
     *
     * @param {Context} context
     * @retrun {void}
     */
    public void logNotificationChannel(Context context) {
        // Channels exist only when both the device and the app's target SDK are API 26 or higher;
        // both flags express this as > 25.
        boolean devMod = Build.VERSION.SDK_INT > 25;
        boolean apkMod = APMSUtil.getTargetSdkVersion(context) > 25;

        String msg = "";
        if(devMod){
            if(apkMod){
                // ensureNotificationChannel is called here for its side effect as well: it creates
                // or updates the channel and returns the id in use. That id may differ from
                // getChannelId when a settings mismatch forced a new channel.
                msg = "notificationChannel [" + ensureNotificationChannel(context, getChannelId(context)) + "] was created.";
            }else{
                msg = "notificationChannel was not created. TargetSDK Version is lower than 26.";
            }
        }else{
            msg = "notificationChannel was not created. Device Version is lower than 26.";
        }
        CLog.i(msg);

    }

    /**
     * 커널 정보를 확인한다.
     *
     * @param {Context} context
     * @retrun {String}
     */
    public String getKernelRelease(Context context) {
        try {
            // Os.uname reports the running kernel's release string. Any exception, or a null
            // result, yields an empty string, which callers treat as unknown.
            StructUtsname uts = Os.uname();
            return uts != null ? uts.release : "";
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 채널 아이디를 증가시킨다.
     *
     * @param {String} currentChannel 현재 채널 아이디
     * @retrun {String}
     */
    private String incrementChannelId(String currentChannel) {
        // Starts at 0, so an id that does not parse as an integer becomes "1". For example, "3"
        // gives "4", and "abc" or null gives "1".
        int n = 0;
        try {
            n = Integer.parseInt(currentChannel);
        } catch (Exception e) {
            CLog.d("currentChannel parsing " + e.getMessage());
        }

        // 기존 채널아이디 +1
        n++;
        // Integer overflow wraps, so "2147483647" would become "-2147483648".
        return String.valueOf(n);
    }

    /**
     * 알림 채널을 생성한다.
     *
     * @param {Context} context
     * @param {String} channelId 설정할 채널 아이디
     * @param {boolean} setShowBadge 배지 표시할지 여부
     * @param {boolean} setSound 사운드 사용 여부
     * @param {boolean} setVibrate 진동 사용 여부
     * @retrun {void}
     */
    public void createNotificationChannel(Context context, String channelId, boolean setShowBadge, boolean setSound, boolean setVibrate) {
        // Create the NotificationChannel
        String channelName = APMSUtil.getNotificationChannelName(context);

        // Importance, name and description are read from settings each time a channel is created.
        int importance = APMSUtil.getNotificationImportance(context);
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);

        channel.setDescription(APMSUtil.getNotificationChannelDescription(context));

        channel.enableLights(true);
        channel.setLightColor(1);
        // VISIBILITY_PUBLIC lets the full notification content show on the lock screen.
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

        channel.setShowBadge(setShowBadge);
        channel.enableVibration(setVibrate);
        // The pattern follows the platform's off/on format: wait 1000 ms, then vibrate for 1000
        // ms.
        if (setVibrate) {
            channel.setVibrationPattern(new long[]{1000, 1000});
        }

        if (setSound) {
            Uri ringtoneUri = null;
            try {
                int ringtone = APMSUtil.getNotiSound(context);
                if (ringtone > 0) {
                    ringtoneUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + ringtone);
                    CLog.d("notiSound " + ringtone + " uri " + ringtoneUri.toString());
                } else {
                    throw new Exception("default ringtone is set");
                }
            } catch (Exception e) {
                // Also reached when reading the sound setting throws. Any failure therefore ends
                // with the system default notification sound rather than silence.
                ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                CLog.i(e.getMessage());
            }

            channel.setSound(ringtoneUri, new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .build());
        } else {
            // A null URI and null attributes register the channel with no sound at all.
            channel.setSound(null, null);
        }

        // Register the channel with the system; you can't change the importance
        // or other notification behaviors after this
        NotificationManager notificationManager =
            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Needs API 26. In this file it is reached only from paths gated on Build.VERSION_CODES.O
        // or SDK > 25.
        notificationManager.createNotificationChannel(channel);
        CLog.d("notification channel created : " + channelId);
    }

    /**
     * Converts text to styled spans only when StringUtil.isHtml reports markup; plain text is
     * returned unchanged. The two-argument call is used only above API 24, so API 24 itself takes
     * the single-argument call.
     */
    public CharSequence fromHtml(String source) {
        CharSequence result = source;

        if (StringUtil.isHtml(source)) {
            // html tag parsing 여부
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                result = Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
            } else {
                // noinspection deprecation
                result = Html.fromHtml(source);
            }
        }

        return result;
    }

    /**
     * Always parses, so tags and entities in any string are resolved and toString drops the
     * styling. Null or empty input is returned as is. Here the two-argument call already starts at
     * API 24.
     */
    public String stripHtml(String str) {
        if (TextUtils.isEmpty(str)) return str;
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(str, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(str))
            .toString();
    }

    /**
     * 알림 채널을 삭제한다.
     *
     * @param {Context} context
     * @param {String} channelId 삭제할 채널 아이디
     * @retrun {void}
     */
    private void deleteNotificationChannel(Context context, String channelId){
        // Android restores a deleted channel's old settings if the same id is created again.
        // Recreating under a fresh id, as ensureNotificationChannel does, is what lets new
        // settings take effect.
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.deleteNotificationChannel(channelId);
    }

    /**
     * 채널의 상태를 확인하고, 채널을 생성한다.
     *
     * @param {Context} context
     * @param {String} initChannelId 확인할 채널 아이디
     * @retrun {String} 채널 아이디
     */
    public String ensureNotificationChannel(Context context, String initChannelId) {
        String channelId = initChannelId;
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Null when no channel with this id has been registered yet, for example on the first run,
        // when getChannelId returns "0".
        NotificationChannel channel = nm.getNotificationChannel(channelId);

        // These are the desired values. The badge comes from settings; sound and vibration are on
        // only when the stored flag is exactly "Y", so an unset flag counts as off here.
        boolean setShowBadge = APMSUtil.isNotiOBadge(context);
        boolean setSound = "Y".equals(DataKeyUtil.getDBKey(context, "ring_flag"));
        boolean setVibrate = "Y".equals(DataKeyUtil.getDBKey(context, "vibe_flag"));

        if (channel == null) {
            CLog.d("notification channel initialized");

            //Notification 채널 설정 업데이트
            createNotificationChannel(context, channelId, setShowBadge, setSound, setVibrate);
        } else {
            CLog.d("notification channel is exist");

            // Name and description can be updated on an existing channel, and registering the
            // channel again pushes those changes to the system. Sound, vibration and badge cannot
            // be changed this way.
            channel.setName(APMSUtil.getNotificationChannelName(context));
            channel.setDescription(APMSUtil.getNotificationChannelDescription(context));

            if (APMSUtil.canModifyNotificationChannelByUser(context)) {
                // User 가 직접기기 설정에서 앱 설정 변경 가능 단말은
                // Channel 재생성하지 않고, Channel 설정 변경만 한다.
                nm.createNotificationChannel(channel);

            } else {
                // User 가 직접 Channel 설정을 변경 할 수 없는 단말이어서
                // 설정이 변경 됨을 감지하고, Channel 제거, Channel ID 업데이트, Channel 재생성 한다.
                if (!isChannelSettingMatched(context, channel, setShowBadge, setSound, setVibrate)) {
                    // Example: stored id "0", ring_flag now "Y", and the channel has no sound.
                    // Channel "0" is deleted, channel "1" is created with sound and saved under
                    // noti_channel_id, and "1" is returned.
                    CLog.d("notification channel setting is not matched");

                    // 채널 설정이 변경되었다면 기존 채널 삭제하고
                    // 채널 아이디 에 +1 해서
                    // 채널 설정 적용한다.
                    deleteNotificationChannel(context, channelId);
                    String newChannelId = incrementChannelId(channelId);
                    channelId = newChannelId;
                    createNotificationChannel(context, newChannelId, setShowBadge, setSound, setVibrate);

                    // 변경된 채널 아이디를 저장한다.
                    DataKeyUtil.setDBKey(context, "noti_channel_id", newChannelId);

                }
            }
        }

        // Returns the id the builder must use. This is the input id unless a mismatch forced a new
        // one.
        return channelId;
    }

    /**
     * dp 단위를 px 단위로 변환한다.
     *
     * @param {Context} context
     * @param {int} dpValue 변환할 dp 값
     * @retrun {int} 변환 값
     */
    public int dpToPx(Context context, int dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating, to round to the nearest pixel. For example, 16 dp at density
        // 2.625 is 42.0 + 0.5 = 42.5, giving 42; 23 dp is 60.375 + 0.5, giving 60.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Thin wrapper. The last argument arrives in buildBigPictureStyle as hasImage, which there
     * affects only the choice of large icon.
     */
    public NotificationCompat.Builder buildBigPictureNotification(Context context, Bundle data, Bitmap bitmap, boolean hasLargeIcon) {
        return buildBigPictureStyle(context, data, bitmap, hasLargeIcon);
    }

    /**
     * Picks white when ColorContrast reports a ratio above 1.6 against white, otherwise black.
     * Used to tint pre-API 24 icons against the accent color.
     */
    public int getContrastingColor(int color) {
        double lightContrast = ColorContrast.getContrastRatio(color, Color.WHITE);
        return lightContrast > 1.6f ? Color.WHITE : Color.BLACK;
    }

    /**
     * Builds through buildTextNotification with hasImage false, so sound, vibration, lights and
     * the large icon follow the text rules.
     */
    public NotificationCompat.Builder buildCompactTextNotification(Context context, Bundle data, boolean hasLargeIcon, boolean customNoti) {
        return buildTextNotification(context, data, false, customNoti);
    }

    /**
     * CharSequence 형태의 Html String or String 을 TextView 의 setText 에 넣을 수 있도록 CharSequence 형태로 바꾼다.
     *
     * @param str 변환할 HTML String or String
     * @retrun {CharSequence}
     */
    public CharSequence toDisplayText(String str) {
        // Same conversion as fromHtml, but null or "" is returned unchanged before
        // StringUtil.isHtml is consulted.
        CharSequence retStr = str;

        if(!TextUtils.isEmpty(str) && StringUtil.isHtml(str)){
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.N){
                retStr = Html.fromHtml(str, Html.FROM_HTML_MODE_LEGACY);
            } else {
                retStr = Html.fromHtml(str);
            }
        }

        return retStr;
    }

    /**
     * 확장형 이미지 공간에 패딩을 설정한다.
     *
     * @param context
     * @param contentView 푸시 메시지가 그려지는 영역에 대한 RemoteViews
     */
    public void setExpandedImagePadding(Context context, RemoteViews contentView){

        // No padding is applied before API 24, on devices with a MIUI home app, or when both the
        // device and the target SDK are 31 or higher, which is also when the v31 layouts are
        // chosen.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N
                || isMiuiDevice(context)
                || (Build.VERSION.SDK_INT >= 31
                && APMSUtil.getTargetSdkVersion(context) >= 31)) {
            return;
        }

        if(isSamsungDevice(context)) {
            // Samsung gets 23 dp on each side versus 16 dp elsewhere. The top is always 0 and the
            // bottom 16 dp.
            contentView.setViewPadding(R.id.notification_relativelayout_expandedImageContainer, dpToPx(context, 23), 0, dpToPx(context, 23), dpToPx(context, 16));
        }else {
            contentView.setViewPadding(R.id.notification_relativelayout_expandedImageContainer, dpToPx(context, 16), 0, dpToPx(context, 16), dpToPx(context, 16));
        }

    }

    /**
     * Notification 에 적용 할 color를 반환한다.
     *
     * @param {Context} context
     * @params {boolean} skipContrastCheck 대비 확인 사용여부
     * @retrun {int} 반환 값
     */
    public int getNotificationColor(Context context, boolean skipContrastCheck) {
        String colorString = APMSUtil.getNotiBackColor(context);
        // Transparent (0) stands for "no color": an empty setting yields it, and a parsed fully
        // transparent black is treated the same. Color.parseColor throws IllegalArgumentException
        // on an unrecognized string, and this method does not catch it.
        int color = TextUtils.isEmpty(colorString) ? Color.TRANSPARENT : Color.parseColor(colorString);

        // Callers pass isColorized(push) as skipContrastCheck, so a colorized push keeps any color
        // it sets.
        if (!skipContrastCheck && color != Color.TRANSPARENT) {
            double blackContrast = ColorContrast.getContrastRatio(color, Color.BLACK);
            double whiteContrast = ColorContrast.getContrastRatio(color, Color.WHITE);

            boolean isNotDark = blackContrast > 1.6f;
            boolean isNotLight = whiteContrast > 1.6f;

            boolean ok = false;
            // Before API 28 the color only needs more than 1.6 contrast against white. From API 28
            // on it must exceed 1.6 against both black and white, so very dark and very light
            // colors are both rejected.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                ok = isNotLight;
            } else {
                ok = isNotDark && isNotLight;
            }

            if (!ok) {
                CLog.w("Default color is set forced because color must have contrast with background color");
                // Falling back to transparent makes createBaseBuilder skip setColor, so the system
                // default tint is used.
                color = Color.TRANSPARENT;
            }
        }

        return color;
    }

    public Bitmap getLargeIconBitmap(Context context, Bitmap bitmap, boolean hasImage) {
        Bitmap retBitmap = null;

        // The first choice is the cached large icon. The configured drawable is decoded only when
        // nothing is cached, and a decode failure leaves null.
        retBitmap = APMSUtil.getCachedLargeIcon(context);
        if (retBitmap == null) {
            int largeIcon = APMSUtil.getNotiLargeIcon(context);
            if (largeIcon > 0) {
                try {
                    retBitmap = BitmapFactory.decodeResource(context.getResources(), largeIcon);
                } catch (Exception e) {
                    // nothing
                }
            }
        }

        // With hasImage, the result is always the cached thumbnail, null included, replacing any
        // icon found above.
        if (hasImage) {
            retBitmap = APMSUtil.getCachedThumbnail(context);
        } else {
            // Without an image, the passed bitmap replaces the icon only when the show-thumbnail
            // setting is on and the bitmap is non-null.
            if (APMSUtil.isNotiShowThumbnail(context)) {
                retBitmap = bitmap != null ? bitmap : retBitmap;
            }
        }

        return retBitmap;
    }

    /**
     * 기본 Notification을 생성한다.
     *
     * @param {Context} context
     * @params {Bundle} data 푸시 데이터
     * @params {boolean} hasImage 이미지 채널인지 여부
     * @retrun {Notification.Builder} 기본 Notification
     */
    public NotificationCompat.Builder createBaseBuilder(Context context, Bundle data, boolean hasImage) {
        NotificationCompat.Builder builder = null;
        PushMsg push = new PushMsg(data);
        // Stored channel id, "0" when none is saved. On API 26+ it is replaced by whatever
        // ensureNotificationChannel returns.
        String channelId = getChannelId(context);

        // channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelId = ensureNotificationChannel(context, channelId);
            builder = new NotificationCompat.Builder(context, channelId);
            // badge count
            builder.setNumber(1);
        } else {
            // The constructor without a channel is used before API 26, where channels do not
            // exist.
            builder = new NotificationCompat.Builder(context);
        }

        // 자동취소
        builder.setAutoCancel(true);

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        // Sound is set only for text notifications while the ringer is in normal mode. On API 26+
        // the channel's sound setting governs instead of the builder's.
        if (!hasImage && audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            // 사운드 사용여부
            boolean enableSound = false;
            // An empty ring_flag counts as enabled here, unlike in ensureNotificationChannel; only
            // a non-empty value other than "Y" turns sound off.
            if ("Y".equals(DataKeyUtil.getDBKey(context, "ring_flag"))) {
                enableSound = true;
            } else if (StringUtil.isEmpty(DataKeyUtil.getDBKey(context, "ring_flag"))) {
                enableSound = true;
            }

            if (enableSound) {
                Uri ringtoneUri = getNotificationSoundUri(context);
                builder.setSound(ringtoneUri);
            } else {
                CLog.d("ring flag N");
            }
        }

        // small icon
        builder.setSmallIcon(getSmallIconRes(context));

        // small icon badge color
        int color = getNotificationColor(context, isColorized(push));
        if (color != Color.TRANSPARENT) {
            builder.setColor(color);
        }

        // Image notifications before API 24 get default priority and everything else gets
        // PRIORITY_MAX. On API 26+ the channel importance takes the place of both.
        if (hasImage && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            builder.setPriority(Notification.PRIORITY_DEFAULT);
        } else {
            builder.setPriority(Notification.PRIORITY_MAX);
        }

        if (!hasImage) {
            // Lights are on for 1000 ms and off for 2000 ms, for text notifications only.
            builder.setLights(1, 1000, 2000);
        }

        // 진동 사용여부
        if (hasImage) {
            // An empty pattern means no vibration for image notifications.
            builder.setVibrate(new long[]{});
        } else {
            boolean enableVibrate = false;
            if ("Y".equals(DataKeyUtil.getDBKey(context, "vibe_flag"))) {
                enableVibrate = true;
            } else if (StringUtil.isEmpty(DataKeyUtil.getDBKey(context, "vibe_flag"))) {
                enableVibrate = true;
            }

            if (enableVibrate) {
                // DEFAULT_VIBRATE uses the system vibration. As with sound, an empty vibe_flag
                // counts as enabled.
                builder.setDefaults(Notification.DEFAULT_VIBRATE);
            }
        }

        // API 28 삼성 단말(커널 버전 조건 충족)에서는 스타일에 따라 그루핑 여부를 결정한다.
        boolean allowDefaultGrouping = true;
        // On Samsung API 28 devices whose kernel minor version is above 4, text pushes with style
        // "Y" or "F" and all image pushes opt out of default grouping.
        if (isHighKernelOnApi28(context)) {
            if (!hasImage) {
                allowDefaultGrouping = !"Y".equals(push.getStyle());
                if ("F".equals(push.getStyle())) {
                    allowDefaultGrouping = false;
                }
            } else {
                allowDefaultGrouping = false;
            }
        }

        // Using the push's own notification id as the group key keeps the system from bundling it
        // with other pushes. This happens when the group setting is off or the branch above
        // forbade grouping; group keys need API 24.
        if (!APMSUtil.isNotiGroupFlag(context) || !allowDefaultGrouping) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                builder.setGroup(String.valueOf(push.getNotificationId()));
            }
        }

        PendingIntent contentIntent;
        // When a click activity class is configured, tapping opens that activity, and if the class
        // cannot be loaded no content intent is set. Otherwise tapping sends a badge broadcast of
        // type 2.
        if (!TextUtils.isEmpty(APMSUtil.getNotificationClickActivityClass(context))) {
            contentIntent = createContentIntent(context, data, push.getNotificationId());
            if (contentIntent != null) {
                builder.setContentIntent(contentIntent);
            }

        } else {
            contentIntent = createBadgeIntent(context, data, 2, push.getNotificationId());
            builder.setContentIntent(contentIntent);
        }

        // Dismissing sends a badge broadcast of type 1. Request codes are the notification id plus
        // the type; for example, id 100 gives 102 for a tap and 101 for a dismissal.
        PendingIntent deleteAction = createBadgeIntent(context, data, 1, push.getNotificationId());
        builder.setDeleteIntent(deleteAction);

        return builder;
    }

    /**
     * 빅픽처 스타일 Notification을 생성한다.
     *
     * @param {Context} context
     * @params {Bundle} data 푸시 데이터
     * @params {boolean} hasImage 이미지 채널인지 여부
     * @retrun {Notification.Builder} 빅픽처 스타일 Notification
     */
    public NotificationCompat.Builder buildBigPictureStyle(Context context, Bundle data, Bitmap contentImage, boolean hasImage) {
        PushMsg push = new PushMsg(data);

        // The base is always built with hasImage false, so text-style sound, vibration, lights and
        // PRIORITY_MAX apply even to this image notification.
        NotificationCompat.Builder builder = createBaseBuilder(context, data, false);

        Bitmap largeIcon = getLargeIconBitmap(context, contentImage, hasImage);

        if (largeIcon != null) {
            builder.setLargeIcon(largeIcon);
        }

        builder.setContentTitle(fromHtml(push.notiTitle));
        // Collapsed text prefers the configured summary content and falls back to the push
        // message. The expanded summary text below always uses the message.
        builder.setContentText(fromHtml(StringUtil.isEmpty(APMSUtil.getNotiContent(context)) ? push.notiMsg : APMSUtil.getNotiContent(context)));

        // Constructing the style with the builder binds it; setStyle below attaches it again
        // explicitly.
        NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle(builder);
        style.bigPicture(contentImage);
        style.setBigContentTitle(fromHtml(push.notiTitle));
        style.setSummaryText(fromHtml(push.notiMsg));

        Bitmap mLargeIcon = null;
        // When the large icon should stay visible once expanded, it is either the thumbnail-aware
        // icon or the default icon, depending on the thumbnail setting. A null choice leaves the
        // style's large icon unchanged.
        if (APMSUtil.isNotiShowLargeIconWhenExpanded(context)) {

            mLargeIcon = APMSUtil.isNotiShowThumbnailWhenExpanded(context) ? getLargeIconBitmap(context, contentImage, hasImage) : getDefaultLargeIcon(context);
            if (mLargeIcon != null) {
                style.bigLargeIcon(mLargeIcon);
            }
        } else {
            // Passing null hides the large icon in the expanded view while it stays visible when
            // collapsed.
            style.bigLargeIcon(mLargeIcon);
        }

        builder.setStyle(style);

        return builder;
    }

    /**
     * 기본 텍스트 스타일 Notification을 생성한다.
     *
     * @param {Context} context
     * @params {Bundle} data 푸시 데이터
     * @params {boolean} hasImage 이미지 채널인지 여부
     * @retrun {Notification.Builder} 기본 텍스트 스타일  Notification
     */
    public NotificationCompat.Builder buildTextNotification(Context context, Bundle data, boolean hasImage, boolean customNoti) {
        PushMsg push = new PushMsg(data);
        NotificationCompat.Builder builder = createBaseBuilder(context, data, hasImage);

        // Image notifications get no large icon here. Custom ones use the cached thumbnail; others
        // use the default large icon.
        if (!hasImage) {
            Bitmap largeIcon;
            if (customNoti) {
                largeIcon = APMSUtil.getCachedThumbnail(context);
            } else {
                largeIcon = getDefaultLargeIcon(context);
            }
            if (largeIcon != null) {
                builder.setLargeIcon(largeIcon);
            }
        }

        boolean bigTextMode = APMSUtil.isBigTextMode(context);

        // Big text mode shows the configured summary when collapsed and the full message when
        // expanded. Otherwise title and message are set directly with no style.
        if (bigTextMode && !hasImage) {
            NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle(builder);
            style.setBigContentTitle(fromHtml(push.notiTitle));
            style.bigText(fromHtml(push.notiMsg));

            builder.setContentTitle(fromHtml(push.notiTitle));
            builder.setContentText(fromHtml(StringUtil.isEmpty(APMSUtil.getNotiContent(context)) ? push.notiMsg : APMSUtil.getNotiContent(context)));
            builder.setStyle(style);
        } else {
            builder.setContentTitle(fromHtml(push.notiTitle));
            builder.setContentText(fromHtml(push.notiMsg));
        }

        return builder;
    }

    /**
     * 커스텀 노티 생성한다.
     *
     * @param {Context} context
     * @params {Bundle} data 푸시 데이터
     * @params {Bitmap} contentImage 노티피케이션 컨텐츠 이미지
     * @params {boolean} hasImage 이미지 채널인지 여부
     * @retrun {Notification.Builder} 노티피케이션
     */
    public NotificationCompat.Builder buildCustomTextNotification(Context context, Bundle data, Bitmap contentImage, boolean hasImage, boolean customNotiFlag) {
        CLog.i("style : CustomText");
        NotificationCompat.Builder builder = null;

        PushMsg push = new PushMsg(data);

        builder = createBaseBuilder(context, data, hasImage);

        // style color
        int backgroundColor = 0;
        int textTitleColor = 0;
        int textColor = 0;

        boolean isColorized = isColorized(push);
        int notificationColor = getNotificationColor(context, isColorized);
        int smallIconRes = getSmallIconRes(context);
        // With customNotiFlag, the cached thumbnail is used. Otherwise getLargeIconBitmap picks
        // the icon, receiving customNotiFlag (false on this branch) as its hasImage argument.
        Bitmap largeIcon = (customNotiFlag) ? APMSUtil.getCachedThumbnail(context) : getLargeIconBitmap(context, contentImage, customNotiFlag);

        // Non-colorized pushes, and colorized ones without an accent color, get white for all
        // three values. bindNotificationViewsFull applies them only when the push is colorized and
        // the accent is not transparent, so in those cases the layout defaults stay.
        if (isColorized) {
            if (contentImage == null) {
                if (notificationColor == 0) {
                    textColor = textTitleColor = backgroundColor = Color.WHITE;
                } else {
                    // bitmap 생성
                    Bitmap image = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
                    // Without an image, a 10x10 bitmap filled with the accent color is analyzed.
                    // Text and background colors are then derived from that color the same way
                    // they would be from a picture.
                    Canvas mCanvas = new Canvas();
                    mCanvas.setBitmap(image);
                    mCanvas.drawColor(notificationColor);
                    mCanvas.drawBitmap(image, 0, 0, null);
                    BitmapColorAnalyzer colorAnalyzer = new BitmapColorAnalyzer(context, image);
                    notificationColor = colorAnalyzer.getPrimaryTextColor();
                    textColor = colorAnalyzer.getSecondaryTextColor();
                    backgroundColor = colorAnalyzer.getBackgroundColor();
                    textTitleColor = notificationColor;
                }
            } else {
                // With an image, the analyzer derives primary text, secondary text and background
                // colors from it. The primary text color also replaces the accent color and
                // becomes the title color.
                BitmapColorAnalyzer colorAnalyzer = new BitmapColorAnalyzer(context, contentImage);
                notificationColor = colorAnalyzer.getPrimaryTextColor();
                textColor = colorAnalyzer.getSecondaryTextColor();
                backgroundColor = colorAnalyzer.getBackgroundColor();
                textTitleColor = notificationColor;
            }
        } else {
            textColor = textTitleColor = backgroundColor = Color.WHITE;
        }

        // The collapsed layout is chosen by API level, night mode and target SDK.
        RemoteViews mRemoteViews = createCollapsedViews(context);

        bindNotificationViews(context, mRemoteViews, push, smallIconRes, largeIcon, isColorized, notificationColor, textTitleColor, textColor, backgroundColor);

        // The width check uses the converted message, and a large icon reduces the allowed width.
        if (isTextTooLong(context, toDisplayText(push.notiMsg), largeIcon)) {
            // Only in big text mode does a long message get an expanded layout showing the full
            // text, with expand arrows visible in both views. Otherwise the collapsed view simply
            // shows the full message.
            if (APMSUtil.isBigTextMode(context)) {
                RemoteViews mBigTextRemoteViews = createExpandedViews(context);

                bindNotificationViewsFull(context, mBigTextRemoteViews, push, smallIconRes, largeIcon, isColorized, notificationColor, textTitleColor, textColor, backgroundColor, true);
                builder.setCustomBigContentView(mBigTextRemoteViews);
                mRemoteViews.setViewVisibility(R.id.notification_imageview_expand, View.VISIBLE);
                mBigTextRemoteViews.setViewVisibility(R.id.notification_imageview_expand, View.VISIBLE);
            } else {
                mRemoteViews.setTextViewText(R.id.notification_textview_description, toDisplayText(push.notiMsg));
            }
        } else {
            // A short message is shown in full with the expand arrow hidden, replacing any summary
            // content bound above.
            mRemoteViews.setViewVisibility(R.id.notification_imageview_expand, View.GONE);
            mRemoteViews.setTextViewText(R.id.notification_textview_description, toDisplayText(push.notiMsg));
        }

        if (hasImage) {
            // An image always offers expansion, so the arrow is forced visible even when the text
            // fits.
            mRemoteViews.setViewVisibility(R.id.notification_imageview_expand, View.VISIBLE);
        }

        // The same collapsed view serves as both the content view and the heads-up view.
        builder.setCustomContentView(mRemoteViews);
        builder.setCustomHeadsUpContentView(mRemoteViews);

        builder.setContentTitle(toDisplayText(push.notiTitle));
        builder.setContentText(toDisplayText(push.notiMsg));

        return builder;
    }

    /**
     * 노티피케이션 색 채움 설정 여부(Android7.0 이상만 사용가능)
     *
     * @param {PushMsg} push
     * @return {boolean}
     */
    public boolean isColorized(PushMsg push) {
        String colorize = push.colorize;

        boolean colorized = false;
        // True only for exactly "Y" on API 24 or higher. Anything else, null included, gives
        // false.
        if(!TextUtils.isEmpty(colorize) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if ("Y".equals(colorize)) {
                colorized = true;
            }
        }
        return colorized;
    }

    /**
     * 메시지 표시 영역을 넘어서는지 확인한다.
     *
     * @param {Context} context
     * @param {CharSequence} text 확인할 메시지
     * @param {Bitmap} largeIcon 큰 아이콘 이미지
     * @retrun {boolean} 메시지 표시 영역을 넘어서면 true 논리값 반환
     */
    public boolean isTextTooLong(Context context, CharSequence text, Bitmap largeIcon) {
        // Empty text, or text that becomes empty after HTML stripping, never counts as too long.
        if (TextUtils.isEmpty(text)) return false;

        String strippedText = stripHtml(text.toString());
        if (TextUtils.isEmpty(strippedText)) return false;

        // A throwaway TextView styled with the notification text appearance supplies the Paint
        // used for measuring. If that style resource is missing, the default paint is used.
        TextView sampleTextView = new TextView(context);

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                sampleTextView.setTextAppearance(R.style.TextAppearance_Compat_Notification);
            } else {
                //noinspection deprecation
                sampleTextView.setTextAppearance(context, R.style.TextAppearance_Compat_Notification);
            }
        } catch (Resources.NotFoundException e) {
            CLog.w("res not found. R.style.TextAppearance_Compat_Notification");
        }
        sampleTextView.setText(text);
        Rect bounds = new Rect();
        Paint textPaint = sampleTextView.getPaint();

        try {
            // From API 29 the given CharSequence itself is measured; earlier versions measure the
            // stripped plain string.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                textPaint.getTextBounds(text, 0, text.length(), bounds);
            } else {
                textPaint.getTextBounds(strippedText, 0, strippedText.length(), bounds);
            }

            // The width is the single-line pixel width of the text bounds. It is compared with 935
            // px, or 820 px when a large icon is present; for example, 900 px counts as too long
            // only with a large icon.
            int textWidth = bounds.width();
            CLog.d("textWidth " + textWidth);

            // 큰 아이콘이 있으면 표시 가능한 폭(px)이 줄어든다.
            int maxWidth = largeIcon == null ? 935 : 820;

            return (textWidth > maxWidth);

        } catch (Exception e) {
            // Any failure while measuring is treated as too long.
            return true;
        }
    }

    /**
     * 채널 설정을 대조한다.
     *
     * @param context
     * @param {NotificationChannel} channel
     * @param {boolean} setShowBadge 배지 표시할지 여부
     * @param {boolean} setSound 사운드 사용 여부
     * @param {boolean} setVibrate 진동 사용 여부
     */
    private boolean isChannelSettingMatched(Context context, NotificationChannel channel,
         boolean setShowBadge, boolean setSound, boolean setVibrate) {
        // Uses the non-short-circuit &, so isSoundMatched always runs. The result is true only
        // when badge, vibration and sound all agree with the desired values.
        boolean result =
            setShowBadge == channel.canShowBadge() &
                setVibrate == channel.shouldVibrate() &
                isSoundMatched(context, setSound, channel.getSound());

        return result;
    }

    /**
     * 노티피케이션 사운드 설정을 대조한다.
     *
     * @param context
     * @param {boolean} userSet 사운드 사용 여부 대조
     * @param {Uri} soundUri 노티피케이션 사운드
     */
    private boolean isSoundMatched(Context context, boolean userSet, Uri soundUri) {
        // A channel without sound matches only when sound is meant to be off.
        if (soundUri == null) {
            return (!userSet);
        }

        boolean result = false;

        // A channel with sound never matches when sound is meant to be off.
        if (!userSet) {
            return false;
        }

        // Otherwise the channel matches only if its URI string equals the currently configured
        // sound URI. Changing the custom sound resource therefore also counts as a mismatch.
        Uri ringtoneUri = getNotificationSoundUri(context);
        if (soundUri.toString().equals(ringtoneUri.toString())) {
            result = true;
        }

        return result;
    }

    public void bindNotificationViews(Context context, RemoteViews remoteViews, PushMsg push, int smallIconRes, Bitmap largeIcon,
         boolean isColorized, int accentColor, int textTitleColor, int textColor, int backgroundColor) {
        // Collapsed binding: bigText is false, so summary content may be shown and the down arrow
        // is used.
        bindNotificationViewsFull(context, remoteViews, push, smallIconRes, largeIcon, isColorized,
            accentColor,
            textTitleColor, textColor, backgroundColor, false
        );
    }

    public void bindNotificationViewsFull(Context context, RemoteViews remoteViews, PushMsg push, int smallIconRes, Bitmap largeIcon,
         boolean isColorized, int accentColor, int textTitleColor, int textColor, int backgroundColor, boolean bigText) {

        // Padding comes first and follows the same device and SDK skip rules as
        // setExpandedImagePadding.
        setContainerPadding(context, remoteViews);

        // A transparent accent leaves all colors at the layout defaults, even for colorized
        // pushes.
        if (accentColor != Color.TRANSPARENT) {
            remoteViews.setTextColor(R.id.notification_textview_appName, accentColor);

            // From API 24 the small icon and the expand arrow are tinted; before that, the
            // placeholder views are.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                remoteViews.setInt(R.id.notification_imageview_smallIcon, "setColorFilter", accentColor);
                remoteViews.setInt(R.id.notification_imageview_expand, "setColorFilter", accentColor);
            } else {
                remoteViews.setInt(R.id.notification_imageview_smallIconPlaceholder, "setColorFilter", accentColor);
                remoteViews.setInt(R.id.notification_imageview_largeIconPlaceholder, "setColorFilter", accentColor);
            }

            // Background and text colors apply only to colorized pushes. The dot separator exists
            // to be tinted only from API 24.
            if(isColorized) {
                remoteViews.setInt(R.id.notification_linearlayout_container, "setBackgroundColor", backgroundColor);
                remoteViews.setInt(R.id.notification_relativelayout_expandedImageContainer, "setBackgroundColor", backgroundColor);

                remoteViews.setTextColor(R.id.notification_textview_title, textTitleColor);
                remoteViews.setTextColor(R.id.notification_textview_description, textColor);
                remoteViews.setTextColor(R.id.notification_textview_time, textColor);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    remoteViews.setTextColor(R.id.notification_textview_dot, textColor);
                }
            }
        }

        // Before API 24, icons are tinted black or white, whichever getContrastingColor picks
        // against the accent.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            int largeIconColor = getContrastingColor(accentColor);
            remoteViews.setInt(R.id.notification_imageview_smallIcon, "setColorFilter", largeIconColor);

            remoteViews.setInt(R.id.notification_imageview_largeIconSmall, "setColorFilter", largeIconColor);
        }

        String showText = push.notiMsg;
        // Collapsed views in big text mode show the configured summary, falling back to the
        // message when it is empty. Expanded views always show the full message.
        if (!bigText && APMSUtil.isBigTextMode(context)) {
            showText = APMSUtil.getNotiContent(context);
            if (TextUtils.isEmpty(showText)) {
                showText = push.notiMsg;
            }
        }

        remoteViews.setTextViewText(R.id.notification_textview_title, toDisplayText(push.notiTitle));

        remoteViews.setTextViewText(R.id.notification_textview_description, toDisplayText(showText));

        // Time and app name are refreshed on every bind: the time from DateUtil, the name from the
        // app label.
        remoteViews.setTextViewText(R.id.notification_textview_time, DateUtil.getNotificationWhenTime());
        remoteViews.setTextViewText(R.id.notification_textview_appName, APMSUtil.getAppLabel(context));

        remoteViews.setImageViewResource(R.id.notification_imageview_smallIcon, smallIconRes);

        // With a large icon, API 24+ shows its container; before API 24 the placeholder is hidden
        // instead.
        if (largeIcon != null) {
            remoteViews.setImageViewBitmap(R.id.notification_imageview_largeIcon, largeIcon);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                remoteViews.setViewVisibility(R.id.notification_relativelayout_largeIcon, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.notification_imageview_largeIcon, View.VISIBLE);
            } else {
                remoteViews.setViewVisibility(R.id.notification_imageview_largeIconPlaceholder, View.GONE);
            }
        } else {
            // Without a large icon, pre-24 layouts show the small icon inside the large icon slot
            // over a placeholder, while API 24+ hides the large icon container.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                remoteViews.setViewVisibility(R.id.notification_imageview_smallIcon, View.GONE);
                remoteViews.setViewVisibility(R.id.notification_imageview_smallIconPlaceholder, View.GONE);
                remoteViews.setViewVisibility(R.id.notification_imageview_largeIconSmall, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.notification_imageview_largeIcon, View.GONE);
                remoteViews.setViewVisibility(R.id.notification_imageview_largeIconPlaceholder, View.VISIBLE);
                remoteViews.setImageViewResource(R.id.notification_imageview_largeIconSmall, smallIconRes);
            } else {
                remoteViews.setViewVisibility(R.id.notification_relativelayout_largeIcon, View.GONE);
                remoteViews.setViewVisibility(R.id.notification_imageview_largeIcon, View.GONE);
            }
        }

        // Expanded views drop the large icon when settings say not to show it once expanded. This
        // affects only API 24+ views.
        if (bigText && !APMSUtil.isNotiShowLargeIconWhenExpanded(context)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                remoteViews.setViewVisibility(R.id.notification_relativelayout_largeIcon, View.GONE);
                remoteViews.setViewVisibility(R.id.notification_imageview_largeIcon, View.GONE);
            }
        }

        // The arrow points up in expanded views and down in collapsed ones, on API 24+ only.
        if (bigText) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                remoteViews.setImageViewResource(R.id.notification_imageview_expand, R.drawable.ic_sdk_navigate_up_fill);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                remoteViews.setImageViewResource(R.id.notification_imageview_expand, R.drawable.ic_sdk_navigate_down_fill);
            }
        }
    }

    private PendingIntent createBadgeIntent(Context context, Bundle data, int requestCode, int notificationID) {
        // Explicit broadcast to PushReceiver carrying all the push extras plus the badge type,
        // which is 1 or 2 from createBaseBuilder.
        Intent intent = new Intent(context, PushReceiver.class);
        intent.setAction("pushreceiver.badge.action");
        intent.putExtras(data);
        // FLAG_IMMUTABLE is added when the target SDK is 31 or higher, where Android requires a
        // mutability flag. FLAG_UPDATE_CURRENT replaces the extras of a matching existing
        // PendingIntent.
        intent.putExtra("pushreceiver.badge.type", requestCode);

        // Use a unique requestCode so a new PendingIntent is created for each push message.
        return PendingIntent.getBroadcast(context, notificationID + requestCode, intent,
            APMSUtil.getTargetSdkVersion(context) >= 31 ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE :
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private PendingIntent createContentIntent(Context context, Bundle data, int requestCode) {
        PendingIntent pendingIntent = null;

        String action = APMSUtil.getNotificationClickActivityAction(context);
        String notiReceiverClassName = APMSUtil.getNotificationClickActivityClass(context);

        // Returns null when no click activity class is configured or when it cannot be loaded by
        // name.
        if (TextUtils.isEmpty(notiReceiverClassName)) {
            return null;
        }

        Intent intent = null;
        try {
            // Class.forName resolves the configured name. A failure is logged and leaves the
            // intent null.
            Class<?> notiReceiverClass = Class.forName(notiReceiverClassName);
            intent = new Intent(context, notiReceiverClass);
        } catch (ClassNotFoundException e) {
            CLog.i("cannot found (" + notiReceiverClassName + ")");
        }

        if (intent != null) {
            intent.putExtras(data);
            intent.setAction(action);

            // With the back-stack option, the activity's manifest parent chain is built beneath
            // it, so Back returns to the parent. Otherwise the activity starts in a new, cleared
            // task.
            if (APMSUtil.isNotificationClickActivityUseBackStack(context)) {
                TaskStackBuilder mStackBuilder = TaskStackBuilder.create(context);
                mStackBuilder.addNextIntentWithParentStack(intent);

                // Same target-SDK-31 rule for FLAG_IMMUTABLE as createBadgeIntent. Here the
                // request code is the notification id itself.
                if (APMSUtil.getTargetSdkVersion(context) >= 31) {
                    pendingIntent = mStackBuilder.getPendingIntent(requestCode, PendingIntent.FLAG_UPDATE_CURRENT |
                        PendingIntent.FLAG_IMMUTABLE);
                } else {
                    pendingIntent = mStackBuilder.getPendingIntent(requestCode, PendingIntent.FLAG_UPDATE_CURRENT);
                }
            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                if (APMSUtil.getTargetSdkVersion(context) >= 31) {
                    pendingIntent = PendingIntent.getActivity(context, requestCode, intent,
                         PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                } else {
                    pendingIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                }
            }
        }

        return pendingIntent;
    }

    /**
     * 설정된 Scale Type 에 해당하는 확장 이미지 뷰를 표시하고 이미지를 설정한다.
     */
    public void bindBigPicture(Context context, RemoteViews remoteViews, Bitmap image) {
        // Exactly one ImageView, the one matching the configured scale type, is made visible and
        // given the image. The other image views are left untouched.
        switch (APMSUtil.getExpandedImageScaleType(context)) {
            case MATRIX:
                remoteViews.setViewVisibility(R.id.notification_imageview_bigPicture_matrix, View.VISIBLE);
                remoteViews.setImageViewBitmap(R.id.notification_imageview_bigPicture_matrix, image);
                break;
            case FIT_XY:
                remoteViews.setViewVisibility(R.id.notification_imageview_bigPicture_fitXy, View.VISIBLE);
                remoteViews.setImageViewBitmap(R.id.notification_imageview_bigPicture_fitXy, image);
                break;
            case FIT_START:
                remoteViews.setViewVisibility(R.id.notification_imageview_bigPicture_fitStart, View.VISIBLE);
                remoteViews.setImageViewBitmap(R.id.notification_imageview_bigPicture_fitStart, image);
                break;
            case FIT_CENTER:
                remoteViews.setViewVisibility(R.id.notification_imageview_bigPicture_fitCenter, View.VISIBLE);
                remoteViews.setImageViewBitmap(R.id.notification_imageview_bigPicture_fitCenter, image);
                break;
            case FIT_END:
                remoteViews.setViewVisibility(R.id.notification_imageview_bigPicture_fitEnd, View.VISIBLE);
                remoteViews.setImageViewBitmap(R.id.notification_imageview_bigPicture_fitEnd, image);
                break;
            case CENTER:
                remoteViews.setViewVisibility(R.id.notification_imageview_bigPicture_center, View.VISIBLE);
                remoteViews.setImageViewBitmap(R.id.notification_imageview_bigPicture_center, image);
                break;
            case CENTER_CROP:
                remoteViews.setViewVisibility(R.id.notification_imageview_bigPicture_centerCrop, View.VISIBLE);
                remoteViews.setImageViewBitmap(R.id.notification_imageview_bigPicture_centerCrop, image);
                break;
            case CENTER_INSIDE:
                remoteViews.setViewVisibility(R.id.notification_imageview_bigPicture_centerInside, View.VISIBLE);
                remoteViews.setImageViewBitmap(R.id.notification_imageview_bigPicture_centerInside, image);
                break;
        }
    }

    public void setContainerPadding(Context context, RemoteViews remoteViews) {
        // Same skip rules as setExpandedImagePadding.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N
                || isMiuiDevice(context)
                || (Build.VERSION.SDK_INT >= 31
                && APMSUtil.getTargetSdkVersion(context) >= 31)) {
            return;
        }

        if(isSamsungDevice(context)) {
            // Samsung gets 18 dp on the left and 23 dp on the right; other devices get 10 dp on
            // the left and 16 dp on the right. Top and bottom are 16 dp in both cases.
            remoteViews.setViewPadding(R.id.notification_linearlayout_container, dpToPx(context,18), dpToPx(context,16), dpToPx(context,23), dpToPx(context,16));
        }else {
            remoteViews.setViewPadding(R.id.notification_linearlayout_container, dpToPx(context,10), dpToPx(context,16), dpToPx(context,16), dpToPx(context,16));
        }
    }

    private Uri getNotificationSoundUri(Context context) {
        Uri ringtoneUri = null;

        int ringtone = APMSUtil.getNotiSound(context);
        CLog.d("notiSound : " + ringtone);

        // Same URI rule as createNotificationChannel, which keeps isSoundMatched's string
        // comparison consistent: a positive resource id gives an android.resource URI, otherwise
        // the default notification sound is used.
        if (ringtone > 0) {
            ringtoneUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + ringtone);
        } else {
            ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        }
        return ringtoneUri;
    }

    private RemoteViews createCollapsedViews(Context context) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_collapsed);

        // Android 9 in night mode gets the night layout.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P && isNightMode(context)) {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_collapsed_night);
        }

        // When both the device and the target SDK are 31 or higher, the v31 layout is used. This
        // cannot happen together with the API 28 branch, so at most one replacement occurs.
        if (Build.VERSION.SDK_INT >= 31 && APMSUtil.getTargetSdkVersion(context) >= 31) {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_collapsed_v31);
        }

        return remoteViews;
    }

    private RemoteViews createExpandedViews(Context context) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_bigtext_expanded);

        // Same selection as createCollapsedViews, using the big text layouts.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P && isNightMode(context)) {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_bigtext_expanded_night);
        }

        if (Build.VERSION.SDK_INT >= 31 && APMSUtil.getTargetSdkVersion(context) >= 31) {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_bigtext_expanded_v31);
        }

        return remoteViews;
    }

    public Bitmap getDefaultLargeIcon(Context context) {
        // Returns the cached or configured large icon only, since hasImage is false and no bitmap
        // is passed.
        return getLargeIconBitmap(context, null, false);
    }

    public String getChannelId(Context context) {
        String id = DataKeyUtil.getDBKey(context, "noti_channel_id");

        // With no stored id the result is "0", the id incrementChannelId counts up from.
        if (StringUtil.isEmpty(id)) {
            id = "0";
        }

        return id;
    }

    public int getSmallIconRes(Context context) {
        // A positive configured icon resource is used as is.
        int icon = APMSUtil.getNotiIcon(context);

        if (icon > 0) {
            CLog.i("small icon(userset) :" + icon);
            return icon;
        } else {
            // Falls back to the launcher app's icon, or to the app's own for an app without a
            // launcher activity.
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            String mPackageName = launchIntent != null ? launchIntent.getComponent().getPackageName() : context.getPackageName();
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai;
            try {
                ai = pm.getApplicationInfo(mPackageName, PackageManager.GET_META_DATA);
                Resources res = pm.getResourcesForApplication(ai);
                icon = ai.icon;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // An icon of 0, from a missing app icon or a failed lookup, falls back to the warning
            // drawable so the notification still has a small icon.
            if (icon <= 0) {
                CLog.e("You must set the small icon");
                return R.drawable.ic_sdk_warning;
            }
            CLog.i("small icon(auto) :" + icon);
            return icon;
        }
    }

    public boolean hasForegroundServicePermission(Context context) {
        // FOREGROUND_SERVICE exists from API 28, so older devices report it as held.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return true;
        }

        if (ContextCompat.checkSelfPermission(context, permission.FOREGROUND_SERVICE) !=
            PackageManager.PERMISSION_GRANTED) {
            return false;
        }

        return true;
    }

    public boolean hasForegroundServiceSpecialUsePermission(Context context) {

        // FOREGROUND_SERVICE_SPECIAL_USE is checked only when both the device and the target SDK
        // are API 34 or higher; otherwise it is reported as held.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE
        && APMSUtil.getTargetSdkVersion(context) >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            if(ContextCompat.checkSelfPermission(context, permission.FOREGROUND_SERVICE_SPECIAL_USE) !=
                PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    public boolean lacksForegroundServicePermission(Context context) {
        return !hasForegroundServicePermission(context);
    }

    public boolean lacksForegroundServiceSpecialUsePermission(Context context) {
        return !hasForegroundServiceSpecialUsePermission(context);
    }

    public boolean isNightMode(Context context) {
        // Masks uiMode down to its night bits. Both "not night" and "undefined" give false.
        int nightModeFlags =
            context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;

        return nightModeFlags == Configuration.UI_MODE_NIGHT_YES;
    }

    public boolean isHighKernelOnApi28(Context context) {
        // Needs a Samsung device on API 28 and a readable kernel release; anything else gives
        // false.
        if (!isSamsungDevice(context)) {
            return false;
        }

        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.P)
            return false;

        String kernelRelease = getKernelRelease(context);
        if (TextUtils.isEmpty(kernelRelease))
            return false;

        String[] kernelReleaseSplit;

        CLog.d("kernel " + kernelRelease);
        try {
            kernelReleaseSplit = kernelRelease.split(Pattern.quote("."));
            // Reads the second dot-separated field as an integer. "4.9.112" gives 9, so true;
            // "4.4.153" gives 4, so false. A release with no dot, or with a second field like
            // "9-foo", throws and returns false.
            int kernelVersion = Integer.parseInt(kernelReleaseSplit[1]);
            return kernelVersion > 4;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isSamsungDevice(Context context) {
        // Needs a Samsung home app, a model name starting with "SM-" and API 26 or higher. Models
        // shorter than three characters are rejected before the substring call.
        if (!isSamsungLauncher(context)) {
            return false;
        }
        String model = DeviceUtil.getModel();
        if (model.length() < 3) {
            return false;
        }

        return model.substring(0,3).contains("SM-") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public boolean isMiuiDevice(Context context) {

        // Only the home-app scan decides; no model name or build property is checked.
        if (isMiuiLauncher(context)) {
            return true;
        }

        return false;
    }
}
