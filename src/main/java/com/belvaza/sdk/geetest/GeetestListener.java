package com.belvaza.sdk.geetest;

import com.belvaza.sdk.model.GeetestVerifySuccessBean;

/**
 * Outcome of one GeetestVerifier.customVerify run.
 */
public interface GeetestListener {
    /** The captcha was solved; the bean goes with the request it protects. */
    void onSuccess(GeetestVerifySuccessBean bean);

    /** The user closed the captcha dialog. */
    void onClosed(int num);

    /** The verify result could not be read. */
    void onError(String msg);

    /** The captcha failed; msg is the last server or parse message, may be empty. */
    void onFailed(String msg);

    /** The server runs without captcha: the request goes without it. */
    void onSkip();
}
