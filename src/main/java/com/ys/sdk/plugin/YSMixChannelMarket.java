/*
 * Lazily built singleton that, on init(), keeps only the first market adapter the channel config
 * lists; marketComments forwards to it.
 */
package com.ys.sdk.plugin;

import com.ys.sdk.baseinterface.YSMixIChannelMarket;

/**
 * Holds the channel's store review plugin (type "market").
 */
public class YSMixChannelMarket {
    private static final String TYPE = "market";
    private static YSMixChannelMarket instance;
    /**
     * Null until init() runs, and stays null if no adapter is listed or it cannot be built.
     */
    private YSMixIChannelMarket plugin;

    private YSMixChannelMarket() {
    }

    public static YSMixChannelMarket getInstance() {
        if (instance == null) {
            instance = new YSMixChannelMarket();
        }
        return instance;
    }

    public void init() {
        plugin = PluginLoader.createFirst(TYPE, YSMixIChannelMarket.class);
    }

    /**
     * False when there is no plugin to ask.
     */
    public boolean marketComments() {
        if (plugin == null) {
            PluginLoader.missing(TYPE, "marketComments");
            return false;
        }
        return plugin.marketComments();
    }
}
