package com.ys.sdk.callback;

/**
 * Login result from a user plugin: the channel's login JSON (extra is plugin specific, may be null).
 */
public interface YSMixUserPluginCallback {
    void loginSuccess(String loginJson, Object extra);

    void loginFailed(String message);
}
