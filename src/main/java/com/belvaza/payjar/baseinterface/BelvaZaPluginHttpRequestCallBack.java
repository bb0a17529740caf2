package com.belvaza.payjar.baseinterface;

/**
 * Result of a plugin request to the server.
 */
public interface BelvaZaPluginHttpRequestCallBack {
    void onSuccess(String result);

    void netOrServerError(String msg);

    void onFailed(String msg);

    void onDialogCancel();

    void onTokenInvalid();
}
