/*
 * Thin wrappers over android.util.Log: info logs at INFO, debug at DEBUG and print at VERBOSE,
 * each passing tag and message straight through.
 */
package com.unionpay.uppay.util;

import android.util.Log;

/**
 * The plugin's log.
 */
public final class UpLog {
    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void print(String tag, String message) {
        Log.v(tag, message);
    }
}
