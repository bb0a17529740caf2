/*
 * Defines what a channel's share plugin must offer: a default share, a share to one named
 * platform, and reading a third-party platform's info. All three report back through callbacks.
 */
package com.ys.sdk.baseinterface;

import com.ys.sdk.bean.YSMixShareParams;
import com.ys.sdk.callback.YSMixShareCallback;
import com.ys.sdk.callback.YSMixThirdPlatformInfoCallback;

/**
 * Share plugin of a channel.
 */
public interface YSMixIShare {
    boolean isSupportMethod(String method);

    void share(YSMixShareParams shareParams, YSMixShareCallback callback);

    /**
     * The platform string selects where the share goes; the plain share method takes no platform.
     */
    void shareByPlatform(YSMixShareParams shareParams, String platform, YSMixShareCallback callback);

    void getThirdPlatformInfo(String platform, YSMixThirdPlatformInfoCallback callback);
}
