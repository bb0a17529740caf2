package com.ys.sdk.utils;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;

import com.ys.sdk.YSMixSDK;
import com.ys.sdk.bean.YSMixClientInfo;
import com.ys.sdk.bean.YSMixConfig;
import com.ys.sdk.callback.YSMixCallback2;
import com.ys.sdk.plugin.YSMixAnalytics;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;
import java.util.Map;

import cn.thinkingdata.analytics.TDAnalytics;

/**
 * Helpers of the mix layer's init and info calls.
 */
public class YSMixFunctions {
    private static final String TAG = "YSMixFunctions";
    public static final String EVENT_FIRST_INSTALL = "EVENT_FIRST_INSTALL";

    /**
     * The ThinkingData (ShuShu) distinct id, kept for the mix server's events; null while
     * ThinkingData has not started.
     */
    public static String getShuShuDistinctId() {
        String distinctId = TDAnalytics.getDistinctId();
        SdkStateHolder.getInstance().setDistinctId(distinctId);
        return distinctId;
    }

    /**
     * On the first launch after install, tells the mix server of the install, with the public
     * event properties.
     */
    public static void firstInstall(Activity activity) {
        if (LaunchState.isFirstLaunch()) {
            Log.d(TAG, "first install: " + activity.getPackageName());
            YSMixRequestUtils.submitEvent(EVENT_FIRST_INSTALL, getAnalyticsPublicProperties());
        }
    }

    /**
     * The public event properties the game set (YSMixSDK.setPublicEventProperties).
     */
    public static Map<String, Object> getAnalyticsPublicProperties() {
        return YSMixAnalytics.getInstance().getPublicEventProperties();
    }

    public static void getClientInfo(YSMixCallback2<YSMixClientInfo> callback) {
        Activity activity = YSMixSDK.getInstance().getContext();
        YSMixClientInfo info = new YSMixClientInfo();
        info.setAppId(YSMixConfig.getInstance().appId);
        info.setChannelId(YSMixConfig.getInstance().channelId);
        info.setBrand(Build.BRAND);
        info.setModel(Build.MODEL);
        info.setOsVersion(Build.VERSION.RELEASE);
        info.setLanguage(Locale.getDefault().toLanguageTag());
        try {
            info.setPackageName(activity.getPackageName());
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            info.setVersionName(packageInfo.versionName);
            info.setVersionCode(packageInfo.versionCode);
        } catch (Exception e) {
            callback.onFailure("no package info: " + e.getMessage());
            return;
        }
        callback.onSuccess(info);
    }

    /**
     * What init runs with, as JSON: environment, appId, channelId, areaServer, gameServerUrl, pid.
     */
    public static String getEnviromentInfo() {
        YSMixSDK sdk = YSMixSDK.getInstance();
        JSONObject info = new JSONObject();
        try {
            info.put("environment", sdk.getEnvironment());
            info.put("appId", YSMixConfig.getInstance().appId);
            info.put("channelId", YSMixConfig.getInstance().channelId);
            info.put("areaServer", sdk.getmAreaServer());
            info.put("gameServerUrl", sdk.getmGameServerUrl());
            info.put("pid", sdk.getmPID());
        } catch (JSONException e) {
            Log.e(TAG, "environment info", e);
        }
        return info.toString();
    }
}
