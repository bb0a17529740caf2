package com.belvaza.sdk.callback;

/**
 * Result of a Yidun token request.
 */
public interface YDTokenCallback {
    void onTokenCallback(String token);

    void onError(String msg);
}
