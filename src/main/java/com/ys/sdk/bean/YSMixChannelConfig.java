package com.ys.sdk.bean;

import android.content.Context;
import android.util.Log;

import com.ys.gm.utils.ConfigFileReader;
import com.ys.sdk.YSMixApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The channel's settings that do not depend on the environment, read once from the asset
 * ysmix_channel_config.json: the master channel id, and for each plugin type ("beforeInit",
 * "user", "pay", "push", "share", "analytics", "download", "customerService", "market") the
 * class names of the adapters the plugin wrappers create.
 */
public class YSMixChannelConfig {
    public static final String FILE_NAME = "ysmix_channel_config.json";
    private static YSMixChannelConfig instance;
    public int channelId;
    private JSONObject plugins = new JSONObject();

    private YSMixChannelConfig() {
    }

    /**
     * Read on first use from the application's assets, so it is there before init.
     */
    public static YSMixChannelConfig getInstance() {
        if (instance == null) {
            YSMixChannelConfig config = new YSMixChannelConfig();
            config.load(YSMixApplication.getContext());
            instance = config;
        }
        return instance;
    }

    private void load(Context context) {
        try {
            JSONObject obj = new JSONObject(ConfigFileReader.readFile(context, FILE_NAME));
            channelId = obj.getInt("channelId");
            plugins = obj;
        } catch (JSONException e) {
            Log.e("YSMixChannelConfig", "cannot read " + FILE_NAME + ": " + e.getMessage());
        }
    }

    /**
     * The adapter class names of one plugin type, in the order listed; empty when none is listed.
     */
    public List<String> getPluginClasses(String type) {
        List<String> names = new ArrayList<>();
        JSONArray array = plugins.optJSONArray(type);
        for (int i = 0; array != null && i < array.length(); i++) {
            names.add(array.optString(i));
        }
        return names;
    }
}
