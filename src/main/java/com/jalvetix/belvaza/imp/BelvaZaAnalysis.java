/*
 * Adapts the YSMix analytics interface to BelvaZaSDK. Only submitEvent does any work: it logs the
 * event id and forwards the event name and map. The other methods are empty or return a fixed
 * value.
 */
package com.jalvetix.belvaza.imp;

import android.app.Activity;
import android.util.Log;

import com.ys.sdk.baseinterface.YSMixIAnalytics;
import com.ys.sdk.bean.YSMixLoginInfo;

import java.util.Map;

public class BelvaZaAnalysis implements YSMixIAnalytics {

    public BelvaZaAnalysis(Activity activity) {

    }

    @Override
    public boolean isSupportMethod(String method) {
        // Reports every method name as unsupported.
        return false;
    }

    @Override
    public void afterLogin(YSMixLoginInfo info){

    }

    @Override
    public void firstInstall(Map<String, Object> eventMap) {

    }

    @Override
    public void submitEvent(int loginState, String event, Map<String, Object> eventMap) {
        Log.d("ys4funimp", "event id: " + event);
        // BelvaZaSDK keeps only game begin and end events and ignores the rest. loginState is not
        // passed on.
        BelvaZaSDK.getInstance().submitEvent(event, eventMap);
    }

    @Override
    public Map<String, Object> getPresetProperties() {
        // Returns null rather than an empty map, so callers must handle null.
        return null;
    }

    @Override
    public void setPublicEventProperties(Map<String, Object> eventMap) {

    }

    @Override
    public void clearPublicEventProperties() {

    }


}
