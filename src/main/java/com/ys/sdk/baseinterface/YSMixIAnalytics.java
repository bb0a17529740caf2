package com.ys.sdk.baseinterface;

import com.ys.sdk.bean.YSMixLoginInfo;

import java.util.Map;

/**
 * Analytics plugin; the mix SDK sends every event to each of them.
 */
public interface YSMixIAnalytics {
    boolean isSupportMethod(String method);

    void afterLogin(YSMixLoginInfo loginInfo);

    void firstInstall(Map<String, Object> properties);

    void submitEvent(int type, String eventName, Map<String, Object> properties);

    /**
     * May return null when the plugin keeps no preset properties.
     */
    Map<String, Object> getPresetProperties();

    void setPublicEventProperties(Map<String, Object> properties);

    void clearPublicEventProperties();
}
