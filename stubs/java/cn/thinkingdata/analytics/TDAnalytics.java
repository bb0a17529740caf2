/*
 * Stand-in for the ThinkingData analytics SDK (cn.thinkingdata.analytics), which no registry
 * here serves: only the members the mix layer's adapters call. It keeps its state on this device
 * and sends nothing.
 */
package cn.thinkingdata.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * The analytics instance: started by init with an app id (without one it stays off and every call
 * does nothing). It keeps the distinct id (made once, then stored on the device), the super
 * properties and the time offset set by calibration.
 */
public class TDAnalytics {
    private static final String TAG = "ThinkingAnalytics";
    private static TDConfig config;
    private static String distinctId;
    private static JSONObject superProperties = new JSONObject();
    private static long timeOffset;

    public static void init(Context context, String appId, String serverUrl) {
        init(TDConfig.getInstance(context, appId, serverUrl));
    }

    public static void init(TDConfig tdConfig) {
        if (TextUtils.isEmpty(tdConfig.appId)) {
            Log.e(TAG, "no app id: ThinkingData not started");
            return;
        }
        config = tdConfig;
        SharedPreferences prefs = config.context.getSharedPreferences("thinkingdata_" + config.appId, Context.MODE_PRIVATE);
        distinctId = prefs.getString("distinct_id", null);
        if (distinctId == null) {
            distinctId = UUID.randomUUID().toString();
            prefs.edit().putString("distinct_id", distinctId).apply();
        }
        Log.d(TAG, "started " + config.appId + " -> " + config.serverUrl);
    }

    /**
     * Null while not started.
     */
    public static String getDistinctId() {
        return config == null ? null : distinctId;
    }

    /**
     * Added to those set before; a key set again takes the new value.
     */
    public static void setSuperProperties(JSONObject properties) {
        if (config == null || properties == null) {
            return;
        }
        Iterator<String> keys = properties.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                superProperties.put(key, properties.get(key));
            } catch (JSONException e) {
                Log.e(TAG, "super property " + key + ": " + e.getMessage());
            }
        }
    }

    public static void clearSuperProperties() {
        superProperties = new JSONObject();
    }

    /**
     * timestamp: the true time in ms; events are stamped with the device clock moved by the
     * difference.
     */
    public static void calibrateTime(long timestamp) {
        if (config != null) {
            timeOffset = timestamp - System.currentTimeMillis();
        }
    }

    /**
     * No time server is asked here: the clock stays as calibrateTime left it.
     */
    public static void calibrateTimeWithNtp(String... ntpServers) {
        Log.d(TAG, "NTP calibration not run (" + TextUtils.join(",", ntpServers) + ")");
    }

    /**
     * Empty while not started.
     */
    public static TDPresetProperties getPresetProperties() {
        JSONObject properties = new JSONObject();
        if (config == null) {
            return new TDPresetProperties(properties);
        }
        try {
            properties.put("#os", "Android");
            properties.put("#os_version", Build.VERSION.RELEASE);
            properties.put("#manufacturer", Build.MANUFACTURER);
            properties.put("#device_model", Build.MODEL);
            properties.put("#system_language", Locale.getDefault().getLanguage());
            properties.put("#zone_offset", TimeZone.getDefault().getOffset(System.currentTimeMillis() + timeOffset) / 3600000.0);
            properties.put("#bundle_id", config.context.getPackageName());
            PackageInfo info = config.context.getPackageManager().getPackageInfo(config.context.getPackageName(), 0);
            properties.put("#app_version", info.versionName);
        } catch (Exception e) {
            Log.e(TAG, "preset properties: " + e.getMessage());
        }
        return new TDPresetProperties(properties);
    }
}
