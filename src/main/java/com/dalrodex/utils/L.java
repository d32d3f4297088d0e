/*
 * Debug logging under one fixed tag; d formats its message even when that tag is not loggable.
 */
package com.dalrodex.utils;

import android.util.Log;

/**
 * The debug log.
 */
public final class L {

    private static final String TAG = "Dalrodex";

    public static boolean isEnabled() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void d(String format, Object... args) {
        Log.d(TAG, String.format(format, args));
    }
}
