package com.belvaza.sdk.callback;

/**
 * Generic result callback: onSuccess with the value, or onFailure with a code and a message.
 */
public interface BelvaZaCallBack<T> {
    void onSuccess(T result);

    void onFailure(int code, String msg);
}
