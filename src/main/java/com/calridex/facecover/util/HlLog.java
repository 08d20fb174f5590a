package com.calridex.facecover.util;

import android.util.Log;

import com.calridex.facecover.BuildConfig;

/**
 * Log of the old generation: writes to the Android log in debug builds only. A message may be any
 * object (a VolleyError, a collection); it is written as its String.valueOf.
 */
public final class HlLog {

    private static final boolean ENABLED = BuildConfig.DEBUG;

    private HlLog() {
    }

    public static void i(String tag, Object msg) {
        if (ENABLED) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, Object msg) {
        if (ENABLED) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
