package com.ys.sdk.callback;

import android.app.Activity;

/**
 * Runs once the player has agreed to the privacy terms (right after init).
 */
public interface YSMixPrivacyAgreementCallback {
    void afterPrivacyAgree(Activity activity);
}
