/*
 * Lazily built singleton keeping the first download adapter from init(); download forwards the URL
 * to it, or only logs when there is none.
 */
package com.ys.sdk.plugin;

import com.ys.sdk.baseinterface.YSMixIDownload;

/**
 * Holds the channel's download plugin (type "download").
 */
public class YSMixDownload {
    private static final String TYPE = "download";
    private static YSMixDownload instance;
    private YSMixIDownload plugin;

    private YSMixDownload() {
    }

    public static YSMixDownload getInstance() {
        if (instance == null) {
            instance = new YSMixDownload();
        }
        return instance;
    }

    public void init() {
        plugin = PluginLoader.createFirst(TYPE, YSMixIDownload.class);
    }

    public void download(String apkUrl) {
        // Without an adapter the request is dropped, with nothing but the log.
        if (plugin == null) {
            PluginLoader.missing(TYPE, "download");
            return;
        }
        plugin.download(apkUrl);
    }
}
