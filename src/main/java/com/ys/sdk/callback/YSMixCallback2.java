package com.ys.sdk.callback;

/**
 * One result of an asynchronous call: onSuccess with the value, or onFailure with a message.
 */
public interface YSMixCallback2<T> {
    void onSuccess(T data);

    void onFailure(String message);
}
