/*
 * Immutable record of a passed captcha: challenge, validate, seccode and user id, set once in the
 * constructor and read through getters.
 */
package com.belvaza.sdk.model;

/**
 * A solved captcha, sent with the request it protects.
 */
public class GeetestVerifySuccessBean {

    private final String challenge;
    private final String validate;
    private final String seccode;
    private final String geetestUserId;

    /**
     * No argument is checked; nulls are stored as given.
     */
    public GeetestVerifySuccessBean(String challenge, String validate, String seccode, String geetestUserId) {
        this.challenge = challenge;
        this.validate = validate;
        this.seccode = seccode;
        this.geetestUserId = geetestUserId;
    }

    public String getChallenge() {
        return challenge;
    }

    public String getValidate() {
        return validate;
    }

    public String getSeccode() {
        return seccode;
    }

    public String getGeetestUserId() {
        return geetestUserId;
    }
}
