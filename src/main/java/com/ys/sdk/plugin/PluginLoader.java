package com.ys.sdk.plugin;

import android.app.Activity;
import android.util.Log;

import com.ys.sdk.YSMixSDK;
import com.ys.sdk.bean.YSMixChannelConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates the adapters that ysmix_channel_config.json lists for a plugin type, through their
 * public (Activity) constructors, with the Activity given to YSMixSDK.init. An adapter that cannot
 * be created (class missing, or its constructor fails) is logged and left out.
 */
class PluginLoader {
    private static final String TAG = "YSMixPlugin";

    static <T> List<T> create(String type, Class<T> pluginType) {
        return create(type, pluginType, YSMixChannelConfig.getInstance().getPluginClasses(type));
    }

    /**
     * The first adapter listed for the type, or null.
     */
    static <T> T createFirst(String type, Class<T> pluginType) {
        List<String> names = YSMixChannelConfig.getInstance().getPluginClasses(type);
        List<T> plugins = create(type, pluginType, names.isEmpty() ? names : names.subList(0, 1));
        return plugins.isEmpty() ? null : plugins.get(0);
    }

    private static <T> List<T> create(String type, Class<T> pluginType, List<String> classNames) {
        List<T> plugins = new ArrayList<>();
        Activity activity = YSMixSDK.getInstance().getContext();
        for (String className : classNames) {
            try {
                Object plugin = Class.forName(className).getConstructor(Activity.class).newInstance(activity);
                plugins.add(pluginType.cast(plugin));
                Log.d(TAG, type + " plugin started: " + className);
            } catch (Exception | LinkageError e) {
                Log.e(TAG, type + " plugin not started: " + className, e);
            }
        }
        return plugins;
    }

    static void missing(String type, String method) {
        Log.w(TAG, "no " + type + " plugin for " + method);
    }
}
