package com.ys.sdk.callback;

/**
 * Result of a purchase: the game's own order id, or why it failed.
 */
public interface YSMixPayCallback {
    void paySuccess(String orderId);

    void payError(String message);
}
