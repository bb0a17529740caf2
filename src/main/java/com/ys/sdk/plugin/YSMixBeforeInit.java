package com.ys.sdk.plugin;

import android.app.Activity;
import android.util.Log;

import com.ys.sdk.baseinterface.YSMixIBeforeInit;
import com.ys.sdk.bean.YSMixAreaServer;
import com.ys.sdk.bean.YSMixChannelConfig;

import java.util.List;

/**
 * Asks the channel's before-init plugin (type "beforeInit", created through its no-argument
 * constructor on each call) before YSMixSDK.init, so only the environment-independent channel
 * config is read.
 */
public class YSMixBeforeInit {
    private static final String TYPE = "beforeInit";
    private static YSMixBeforeInit instance;

    private YSMixBeforeInit() {
    }

    public static YSMixBeforeInit getInstance() {
        if (instance == null) {
            instance = new YSMixBeforeInit();
        }
        return instance;
    }

    /**
     * Null when no plugin is listed or it cannot be created.
     */
    public YSMixAreaServer getAreaServer(Activity activity) {
        List<String> names = YSMixChannelConfig.getInstance().getPluginClasses(TYPE);
        if (names.isEmpty()) {
            PluginLoader.missing(TYPE, "getAreaServer");
            return null;
        }
        try {
            YSMixIBeforeInit plugin = (YSMixIBeforeInit) Class.forName(names.get(0)).getConstructor().newInstance();
            return plugin.getAreaServer(activity);
        } catch (Exception | LinkageError e) {
            Log.e("YSMixPlugin", "beforeInit plugin not started: " + names.get(0), e);
            return null;
        }
    }
}
