package com.ys.sdk.ui;

import android.os.Parcelable;

/**
 * A YSMixActivity page that was still open when the game's activity came back on top; YSMixSDK
 * reopens it on the game's next onNewIntent.
 */
public class ActivityLaunchState {
    public static boolean hasPendingBean = false;
    public static Parcelable pendingBean = null;
}
