package com.ys.sdk.baseinterface;

/**
 * Download plugin of a channel.
 */
public interface YSMixIDownload {
    boolean isSupportMethod(String method);

    void download(String apkUrl);
}
