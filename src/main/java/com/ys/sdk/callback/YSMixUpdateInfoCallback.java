package com.ys.sdk.callback;

/**
 * Answer of the mix server's game update query.
 */
public interface YSMixUpdateInfoCallback {
    /**
     * updateInfo is the server's JSON, e.g. {"version":"1.2.0","forceUpdate":false,"apkUrl":"..."}.
     */
    void onSuccess(String updateInfo);

    void onFailure(String message);
}
