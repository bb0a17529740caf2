/*
 * Provides the SDK's analytics interface on top of ThinkingData. The constructor only registers a
 * privacy-agreement callback. After the user agrees, it reads and decrypts the app id, initializes
 * ThinkingData, clears super properties, and calibrates time from the game server and from NTP.
 * Public event properties map to ThinkingData super properties. getPresetProperties returns
 * ThinkingData's preset event properties plus the distinct id and channel id. The event, install
 * and login hooks are empty, so no events are tracked here.
 */
package com.garnolia.thinking.impl;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.widget.Toast;

import cn.thinkingdata.analytics.TDAnalytics;

import com.ys.sdk.YSMixSDK;
import com.ys.sdk.baseinterface.YSMixIAnalytics;
import com.ys.sdk.bean.YSMixLoginInfo;
import com.ys.sdk.callback.YSMixCallback2;
import com.ys.sdk.callback.YSMixPrivacyAgreementCallback;
import com.ys.sdk.utils.YSMixAESUtils;
import com.ys.sdk.utils.YSMixPrivacyAgreementUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：ThinkingData
 */

public class ThinkingSDKImpl implements YSMixIAnalytics {
    private String TAG = "ThinkingSDK_Impl";
    private String KEY = "<AES_KEY>";
    private Activity mActivity;
    private String RES_VS_KEY = "resource_vs";

    public ThinkingSDKImpl(Activity activity) {
        mActivity = activity;
        init(activity);
    }

    public void init(final Context context) {
        YSMixPrivacyAgreementUtils utils = YSMixPrivacyAgreementUtils.getInstance();
        // ThinkingData is not touched until the callback runs, so calls that reach TDAnalytics
        // before the user agrees run before initialization.
        utils.setCallback(new YSMixPrivacyAgreementCallback() {
            @Override
            public void afterPrivacyAgree(Activity activity) {
                Resources resources = context.getResources();
                int appIdId = resources.getIdentifier("ysmix_thinking_appid", "string", context.getPackageName());
                // With no app id resource, a toast is shown and ThinkingData stays uninitialized.
                if (appIdId == 0) {
                    Toast.makeText(mActivity, "please set thinking sdk appid", Toast.LENGTH_LONG).show();
                } else {
                    String appId = YSMixAESUtils.decrypt(resources.getString(appIdId), KEY);
                    String url = "https://analytics.example";
                    TDAnalytics.init(context, appId, url);
                    // Clearing right after init means super properties exist only once
                    // setPublicEventProperties supplies them.
                    TDAnalytics.clearSuperProperties();
                    // The server-time request is asynchronous; the NTP calibration below is
                    // started without waiting for it.
                    getServerTime();
                    setAutoTrack();
                    //通过时间校准使用 NTP（网络时间协议）
                    TDAnalytics.calibrateTimeWithNtp("time.apple.com");
                }
            }
        });
    }

    @Override
    public void firstInstall(Map<String, Object> properties) {
    }

    @Override
    public void afterLogin(YSMixLoginInfo loginInfo) {
        //do nothing
    }

    @Override
    public void submitEvent(int eventType, String eventName, Map<String, Object> properties) {
    }

    private void eventSignInAndOut(String eventName, Map<String, Object> properties) {
    }

    private void setAutoTrack() {
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return false;
    }

    //设置公共事件属性
    @Override
    public void setPublicEventProperties(Map<String, Object> properties) {
        JSONObject superProperties = new JSONObject();
        // Null properties still produce a call with an empty object, and the log reports size 0.
        if (properties != null) {
            for (Map.Entry<String, Object> item : properties.entrySet()) {
                try {
                    // An entry rejected by put is skipped with a stack trace, and the remaining
                    // entries are still added.
                    superProperties.put(item.getKey(), item.getValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        TDAnalytics.setSuperProperties(superProperties);
        logD("setSuperProperties, size=" + (properties != null ? properties.size() : 0));
    }

    //清空公共事件属性
    @Override
    public void clearPublicEventProperties() {
        TDAnalytics.clearSuperProperties();
    }

    //获取属性
    @Override
    public Map<String, Object> getPresetProperties() {
        // Converts ThinkingData's preset properties to a map key by key; a key whose get fails is
        // left out.
        JSONObject jsonObject = TDAnalytics.getPresetProperties().toEventPresetProperties();

        Iterator<String> iterator = jsonObject.keys();
        Map<String, Object> rMap = new HashMap<>();
        while (iterator.hasNext()) {
            String key = iterator.next();
            try {
                rMap.put(key, jsonObject.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // These two are added last, so they overwrite any preset property with the same key.
        rMap.put("distinctId", TDAnalytics.getDistinctId());
        rMap.put("channel_id", YSMixSDK.getInstance().getChannelId());
        return rMap;
    }

    private void getServerTime() {
        YSMixSDK.getInstance().getServerTime(new YSMixCallback2<Long>() {
            @Override
            public void onSuccess(Long time) {
                logD("server time = " + time);
                // The value from the game server is passed to ThinkingData unchanged.
                TDAnalytics.calibrateTime(time);
            }

            @Override
            public void onFailure(String message) {
                // On failure it only logs, and timing falls back to the NTP calibration.
                logD("server time onFailure = " + message);
            }
        });
    }

    private void logD(String msg) {
        Log.d(TAG, msg);
    }
}
