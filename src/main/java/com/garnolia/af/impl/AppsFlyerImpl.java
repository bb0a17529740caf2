/*
 * Sends the SDK's analytics events to AppsFlyer, and can also start ThinkingData. The constructor
 * looks up string resources by name. If the AppsFlyer key exists, it sets up ThinkingData with a
 * decrypted app id when that resource is present. It then initializes and starts AppsFlyer and
 * uses the ThinkingData distinct id as the AppsFlyer customer user id. Only submitEvent forwards
 * anything afterwards; the other interface methods do nothing or return false or null.
 */
package com.garnolia.af.impl;

import android.app.Activity;
import android.content.res.Resources;
import android.util.Log;
import android.widget.Toast;

import cn.thinkingdata.analytics.TDAnalytics;
import cn.thinkingdata.analytics.TDConfig;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.ys.sdk.baseinterface.YSMixIAnalytics;
import com.ys.sdk.bean.YSMixLoginInfo;
import com.ys.sdk.utils.YSMixAESUtils;

import java.util.Map;

public class AppsFlyerImpl implements YSMixIAnalytics {

    private Activity mActivity;
    /**
     * A single listener is shared by all logEvent calls, so its callbacks log whichever event name
     * was set most recently.
     */
    private AFRequestListener requestListener;
    private String KEY = "<AES_KEY>";

    public AppsFlyerImpl(Activity activity) {
        mActivity = activity;
        init(activity);
    }

    private void init(Activity activity) {
        log("init");
        Resources resources = activity.getResources();
        requestListener = new AFRequestListener();
        int afKeyId = resources.getIdentifier("ysmix_af_key", "string", activity.getPackageName());
        // getIdentifier returns 0 when no resource has that name; then nothing is initialized and
        // only a toast is shown.
        if (afKeyId == 0) {
            Toast.makeText(activity, "check af key", Toast.LENGTH_LONG).show();
        } else {
            int appIdId = resources.getIdentifier("ysmix_thinking_appid", "string", activity.getPackageName());
            // When the ThinkingData app id resource is missing, ThinkingData is skipped but
            // AppsFlyer is still initialized.
            if (appIdId != 0) {
                String appId = YSMixAESUtils.decrypt(resources.getString(appIdId), KEY);
                String url = "https://analytics.example";
                TDConfig config = TDConfig.getInstance(activity, appId, url);
                TDAnalytics.init(config);
            }
            String afKey = resources.getString(afKeyId);
            // The second argument passes no conversion listener. init must come before start on
            // the shared instance.
            AppsFlyerLib.getInstance().init(afKey, null, activity);
            AppsFlyerLib.getInstance().start(activity);
            //设置 UserId
            String distinctId = TDAnalytics.getDistinctId();
            log("distinctId: " + distinctId);
            // The customer user id is applied after start, using whatever distinct id ThinkingData
            // reports at this point.
            AppsFlyerLib.getInstance().setCustomerUserId(distinctId);
        }
    }

    @Override
    public void submitEvent(int type, String eventName, Map<String, Object> properties) {
        // The name is stored on the shared listener before the call, so its callbacks can tag
        // their log line with it.
        requestListener.setEvent(eventName);
        AppsFlyerLib.getInstance().logEvent(mActivity, eventName, properties, requestListener);
    }

    @Override
    public void firstInstall(Map<String, Object> properties) {

    }

    @Override
    public void afterLogin(YSMixLoginInfo loginInfo) {
        //do nothing
    }

    @Override
    public void setPublicEventProperties(Map<String, Object> properties) {
        //do nothing
    }

    @Override
    public void clearPublicEventProperties() {
        //do nothing
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        // Reports every method name as unsupported.
        return false;
    }

    @Override
    public Map<String, Object> getPresetProperties() {
        // Callers must handle null; no preset properties are collected here.
        return null;
    }

    private class AFRequestListener implements AppsFlyerRequestListener {
        private String event;

        public void setEvent(String event) {
            this.event = event;
        }

        @Override
        public void onSuccess() {
            log("requestListener onSuccess: " + event);
        }

        @Override
        public void onError(int i, String s) {
            log("requestListener onError: " + event + "      " + s);
        }
    }

    private void log(String msg) {
        Log.d("AppsFlyerImpl", msg);
    }
}
