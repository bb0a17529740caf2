/*
 * Logs under the BELVAZA tag. Because DEBUG is a false constant, info, warn, infoTagged and
 * debugTagged return at once, while both debug overloads and error always write.
 */
package com.belvaza.sdk.tools;

import android.util.Log;

public class LogUtil {
    public static final boolean DEBUG = false;
    public final static String TAG = "BELVAZA";

    public static void info(String log) {
        if (!DEBUG) return;
        Log.i(TAG, log);
    }

    public static void warn(String log) {
        if (!DEBUG) return;
        Log.w(TAG, log);
    }

    public static void debug(String log) {
        Log.d(TAG, log);
    }

    /**
     * The TAG parameter hides the class constant, so this overload logs under the caller's tag.
     */
    public static void debug(String TAG, String log) {
        Log.d(TAG, log);
    }

    public static void error(String log) {
        Log.e(TAG, log);
    }

    public static void infoTagged(String TAG, String log) {
        if (!DEBUG) return;
        Log.i(TAG, log);
    }

    public static void debugTagged(String TAG, String log) {
        if (!DEBUG) return;
        Log.d(TAG, log);
    }
}
