package com.belvaza.sdk.callback;

/**
 * The game's pay callback: paySuccessed(order data, purchase) or payFailed(message).
 */
public interface BelvaZaPayCallBack {
    void paySuccessed(String data, String payChannel);

    void payFailed(String msg);
}
