/*
 * Writes debug-level lines to the Android log, under the fixed tag or under a tag the caller
 * passes.
 */
package com.belvaza.googlepaynew;

import android.util.Log;

/**
 * The pay plugin's log lines.
 */
public class LogHelper {

    private static final String TAG = "BelvaZaGooglePay";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
