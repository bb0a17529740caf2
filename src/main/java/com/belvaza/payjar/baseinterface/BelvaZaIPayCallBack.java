package com.belvaza.payjar.baseinterface;

/**
 * Result of a plugin purchase.
 */
public interface BelvaZaIPayCallBack {
    void paySuccess(String payChannel);

    void payFailed(String msg);

    void onTokenInvalid();
}
