/*
 * Lazily built singleton keeping the first share adapter from init() and forwarding share,
 * shareByPlatform and getThirdPlatformInfo to it. Without an adapter each call is logged and
 * returns at once, and the callback it was given is never called.
 */
package com.ys.sdk.plugin;

import com.ys.sdk.baseinterface.YSMixIShare;
import com.ys.sdk.bean.YSMixShareParams;
import com.ys.sdk.callback.YSMixShareCallback;
import com.ys.sdk.callback.YSMixThirdPlatformInfoCallback;

/**
 * Holds the channel's share plugin (type "share").
 */
public class YSMixShare {
    private static final String TYPE = "share";
    private static YSMixShare instance;
    private YSMixIShare plugin;

    private YSMixShare() {
    }

    public static YSMixShare getInstance() {
        if (instance == null) {
            instance = new YSMixShare();
        }
        return instance;
    }

    public void init() {
        plugin = PluginLoader.createFirst(TYPE, YSMixIShare.class);
    }

    public void share(YSMixShareParams shareParams, YSMixShareCallback callback) {
        // Unlike pay, no failure is sent here, so a caller waiting for onComplete gets no answer
        // at all when there is no adapter.
        if (plugin == null) {
            PluginLoader.missing(TYPE, "share");
            return;
        }
        plugin.share(shareParams, callback);
    }

    public void shareByPlatform(YSMixShareParams shareParams, String platform, YSMixShareCallback callback) {
        if (plugin == null) {
            PluginLoader.missing(TYPE, "shareByPlatform");
            return;
        }
        plugin.shareByPlatform(shareParams, platform, callback);
    }

    public void getThirdPlatformInfo(String platform, YSMixThirdPlatformInfoCallback callback) {
        if (plugin == null) {
            PluginLoader.missing(TYPE, "getThirdPlatformInfo");
            return;
        }
        plugin.getThirdPlatformInfo(platform, callback);
    }
}
