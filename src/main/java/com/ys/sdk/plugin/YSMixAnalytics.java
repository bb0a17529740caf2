package com.ys.sdk.plugin;

import com.ys.sdk.baseinterface.YSMixIAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds every analytics plugin listed (type "analytics") and sends each call to all of them, in
 * the order listed. It also keeps the public event properties the game set, which go with the
 * first-install event.
 */
public class YSMixAnalytics {
    private static final String TYPE = "analytics";
    private static YSMixAnalytics instance;
    private List<YSMixIAnalytics> plugins = new ArrayList<>();
    private final Map<String, Object> publicProperties = new HashMap<>();

    private YSMixAnalytics() {
    }

    public static YSMixAnalytics getInstance() {
        if (instance == null) {
            instance = new YSMixAnalytics();
        }
        return instance;
    }

    public void init() {
        plugins = PluginLoader.create(TYPE, YSMixIAnalytics.class);
    }

    public void firstInstall(Map<String, Object> properties) {
        for (YSMixIAnalytics plugin : plugins) {
            plugin.firstInstall(properties);
        }
    }

    public void submitEvent(int type, String eventName, Map<String, Object> properties) {
        for (YSMixIAnalytics plugin : plugins) {
            plugin.submitEvent(type, eventName, properties);
        }
    }

    /**
     * Added to those set before (a key set again takes the new value).
     */
    public void setPublicEventProperties(Map<String, Object> properties) {
        if (properties != null) {
            publicProperties.putAll(properties);
        }
        for (YSMixIAnalytics plugin : plugins) {
            plugin.setPublicEventProperties(properties);
        }
    }

    public void clearPublicEventProperties() {
        publicProperties.clear();
        for (YSMixIAnalytics plugin : plugins) {
            plugin.clearPublicEventProperties();
        }
    }

    public Map<String, Object> getPublicEventProperties() {
        return new HashMap<>(publicProperties);
    }

    /**
     * The preset properties of all plugins in one map; a plugin that answers null adds nothing, and
     * where two plugins name the same key the one listed later wins.
     */
    public Map<String, Object> getPresetProperties() {
        Map<String, Object> merged = new HashMap<>();
        for (YSMixIAnalytics plugin : plugins) {
            Map<String, Object> properties = plugin.getPresetProperties();
            if (properties != null) {
                merged.putAll(properties);
            }
        }
        return merged;
    }
}
