package com.ys.sdk.callback;

/**
 * Called when a share has been handed to the system.
 */
public interface YSMixShareCallback {
    void onComplete(String result);
}
