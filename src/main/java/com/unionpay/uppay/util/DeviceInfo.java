package com.unionpay.uppay.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * What the card engine is told about the device.
 */
public final class DeviceInfo {
    public static String getMobilePlatformVersion() {
        // This is the user-visible release string, not the API level.
        return Build.VERSION.RELEASE;
    }

    /** Apps may no longer read the IMEI; the device's Android ID stands for it. */
    public static String getIMEI(Context context) {
        // On Android 8 and later this value differs per app signing key and per user.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
