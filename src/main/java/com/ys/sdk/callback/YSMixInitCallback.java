package com.ys.sdk.callback;

/**
 * Init result, and the channel asking the game for the current role data.
 */
public interface YSMixInitCallback {
    /**
     * envInfo is the JSON built by YSMixFunctions.getEnviromentInfo().
     */
    void onSuccess(String envInfo);

    void onSendGameUserInfo(YSMixGameUserInfoCallback callback);
}
