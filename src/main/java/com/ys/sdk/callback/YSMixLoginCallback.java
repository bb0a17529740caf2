package com.ys.sdk.callback;

/**
 * Login result for the game: the channel's login JSON, or why it failed.
 */
public interface YSMixLoginCallback {
    void loginSuccess(String loginJson);

    void loginFailed(String message);
}
