/*
 * Tells whether the device looks rooted by running three checks in order and stopping at the first
 * hit. It checks the build tags, then whether a file exists at any listed su path, then whether
 * any listed package is installed. Each hit is logged with what matched, and only the last check
 * needs the context's PackageManager.
 */
package com.lorbelix.ec.krcommon.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.File;

/**
 * 루팅 탐지: test-keys build, an su binary on the usual paths, or an installed root manager app.
 */
public final class RootDetection {

    /**
     * Checked with File.exists only; nothing at these paths is run or read.
     */
    private static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su",
            "/system/bin/failsafe/su", "/data/local/xbin/su", "/data/local/bin/su", "/data/local/su",
            "/su/bin/su", "/system/app/Superuser.apk"
    };

    private static final String[] ROOT_PACKAGES = {
            "com.topjohnwu.magisk", "eu.chainfire.supersu", "com.noshufou.android.su",
            "com.koushikdutta.superuser", "com.thirdparty.superuser"
    };

    private RootDetection() {
    }

    public static boolean isDeviceRooted(Context context) {
        String tags = Build.TAGS;
        if (tags != null && tags.contains("test-keys")) {
            OLog.d("RootDetection: test-keys");
            return true;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                OLog.d("RootDetection: " + path);
                return true;
            }
        }
        PackageManager pm = context.getPackageManager();
        for (String pkg : ROOT_PACKAGES) {
            try {
                // getPackageInfo throws NameNotFoundException when the package isn't installed, so
                // reaching the next line means it is.
                pm.getPackageInfo(pkg, 0);
                OLog.d("RootDetection: " + pkg);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                // not installed
            }
        }
        // False means none of the checks matched, not that the device is proven unrooted.
        return false;
    }
}
