package com.ys.sdk.utils;

import android.app.Activity;

import com.ys.sdk.callback.YSMixPrivacyAgreementCallback;

/**
 * Runs what waits for the player's privacy agreement (e.g. analytics start-up); YSMixSDK.init
 * reports the agreement once its plugins are built.
 */
public class YSMixPrivacyAgreementUtils {
    private static YSMixPrivacyAgreementUtils instance;
    private Activity activity;
    private YSMixPrivacyAgreementCallback callback;

    private YSMixPrivacyAgreementUtils() {
    }

    public static YSMixPrivacyAgreementUtils getInstance() {
        if (instance == null) {
            instance = new YSMixPrivacyAgreementUtils();
        }
        return instance;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * One callback at a time; a later one replaces the earlier.
     */
    public void setCallback(YSMixPrivacyAgreementCallback callback) {
        this.callback = callback;
    }

    public void afterAgreePrivacy() {
        if (callback != null) {
            callback.afterPrivacyAgree(activity);
        }
    }
}
