package com.ys.sdk.callback;

/**
 * Called on exit when the channel has no exit dialog of its own, so the game shows its own.
 */
public interface YSMixExitCallback {
    void onNo3rdExiterProvide();
}
