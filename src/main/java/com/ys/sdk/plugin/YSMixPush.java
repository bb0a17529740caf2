/*
 * Lazily built singleton keeping the first push adapter from init() and forwarding each push call
 * to it. Without an adapter every call does nothing; only addAlias and removeAlias log that, and
 * getNightPushEnabled answers false.
 */
package com.ys.sdk.plugin;

import com.ys.sdk.baseinterface.YSMixIPush;
import com.ys.sdk.callback.YSMixPushMessageCallback;

/**
 * Holds the channel's push plugin (type "push").
 */
public class YSMixPush {
    private static final String TYPE = "push";
    private static YSMixPush instance;
    /**
     * Null until init(), and also when the config lists no push adapter or it fails to build.
     */
    private YSMixIPush plugin;

    private YSMixPush() {
    }

    public static YSMixPush getInstance() {
        if (instance == null) {
            instance = new YSMixPush();
        }
        return instance;
    }

    public void init() {
        plugin = PluginLoader.createFirst(TYPE, YSMixIPush.class);
    }

    public void startPush() {
        if (plugin != null) {
            plugin.startPush();
        }
    }

    public void stopPush() {
        if (plugin != null) {
            plugin.stopPush();
        }
    }

    public boolean getNightPushEnabled() {
        // The short-circuit keeps a null plugin from being called, so having no adapter reads as
        // night push being off.
        return plugin != null && plugin.getNightPushEnabled();
    }

    public void setNightPushEnabled(boolean enable) {
        if (plugin != null) {
            plugin.setNightPushEnabled(enable);
        }
    }

    public void addAlias(String alias) {
        // Unlike the start, stop, night push and tag methods, the alias calls leave a log line
        // when they are dropped.
        if (plugin == null) {
            PluginLoader.missing(TYPE, "addAlias");
            return;
        }
        plugin.addAlias(alias);
    }

    public void removeAlias(String alias) {
        if (plugin == null) {
            PluginLoader.missing(TYPE, "removeAlias");
            return;
        }
        plugin.removeAlias(alias);
    }

    public void addTags(String[] tags) {
        if (plugin != null) {
            plugin.addTags(tags);
        }
    }

    public void removeTags(String[] tags) {
        if (plugin != null) {
            plugin.removeTags(tags);
        }
    }

    public void registerPushMessageCallback(YSMixPushMessageCallback callback) {
        if (plugin != null) {
            plugin.registerPushMessageCallback(callback);
        }
    }
}
