package com.ys.sdk.bean;

import android.content.Context;
import android.text.TextUtils;

import com.ys.gm.utils.ConfigFileReader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The mix parameters of one environment, read by init from the asset
 * belvaza_mix_environment_&lt;env&gt;.json, e.g.
 * {"appId":"20001","channelId":101,"serverUrl":"http://127.0.0.1:18432/"}.
 */
public class YSMixConfig {
    private static YSMixConfig instance;
    /**
     * The mix app id, handed to the channel SDK at init.
     */
    public String appId;
    public int channelId;
    /**
     * Base address of the mix server, ending in '/'.
     */
    public String serverUrl;

    private YSMixConfig() {
    }

    public static YSMixConfig getInstance() {
        if (instance == null) {
            instance = new YSMixConfig();
        }
        return instance;
    }

    /**
     * Loads the file; an environment without a file (or with a broken one) stops init here with an
     * IllegalArgumentException, before any plugin is built.
     */
    public void getSDKParams(Context context, String fileName) {
        String json = ConfigFileReader.readFile(context, fileName);
        if (TextUtils.isEmpty(json)) {
            throw new IllegalArgumentException("mix environment file not found: " + fileName);
        }
        try {
            JSONObject obj = new JSONObject(json);
            appId = obj.getString("appId");
            channelId = obj.getInt("channelId");
            serverUrl = obj.getString("serverUrl");
        } catch (JSONException e) {
            throw new IllegalArgumentException("bad mix environment file " + fileName, e);
        }
    }
}
