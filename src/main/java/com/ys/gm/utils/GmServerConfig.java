/*
 * Loads the GM server URL list for one environment from a JSON config file into a lazily created
 * singleton, keeping the first URL as the primary one.
 */
package com.ys.gm.utils;

import android.content.Context;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class GmServerConfig {
    private static GmServerConfig instance;
    public String primaryUrl;
    public String[] urls;

    private GmServerConfig() {
    }

    public static GmServerConfig getInstance() {
        if (instance == null) {
            instance = new GmServerConfig();
        }
        return instance;
    }

    public GmServerConfig loadConfig(Context context, String mix_env, String fileName) {
        String json = ConfigFileReader.readFile(context, fileName);
        try {
            JSONObject obj = new JSONObject(json);
            JSONObject env = obj.getJSONObject(mix_env);
            // The value is a comma-separated list, so "a,b" gives urls {"a","b"} and primaryUrl
            // "a"; if a key is missing, a toast shows the error and earlier values stay.
            instance.urls = env.getString("YS_GM_SDK_URL").split(",");
            instance.primaryUrl = urls[0];
        } catch (JSONException e) {
            Toast.makeText(context, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
        return instance;
    }
}
