package com.ys.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ys.sdk.YSMixSDK;

/**
 * Whether this is the app's first launch since install, kept in shared preferences: true until
 * clearFirstLaunch() is called once.
 */
public class LaunchState {
    private static final String PREFS = "ysmix_launch_state";
    private static final String KEY_LAUNCHED = "launched";

    public static boolean isFirstLaunch() {
        return !prefs().getBoolean(KEY_LAUNCHED, false);
    }

    public static void clearFirstLaunch() {
        prefs().edit().putBoolean(KEY_LAUNCHED, true).apply();
    }

    private static SharedPreferences prefs() {
        return YSMixSDK.getInstance().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
