/*
 * User-info answer with a code, a message and the detail; success means errorCode equals "0".
 */
package com.belvaza.sdk.model;

/**
 * The user-info answer {errorCode, errorMsg, data}.
 */
public class BelvaZaUserInfoResult {

    private String errorCode;
    private String errorMsg;
    private BelvaZaUserInfoDetail data;

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public boolean isSuccess() {
        // A null errorCode yields false.
        return "0".equals(errorCode);
    }

    public BelvaZaUserInfoDetail getData() {
        return data;
    }
}
