package com.belvaza.sdk.model;

/**
 * The server's plain answer {errorCode, errorMsg}. Success is errorCode "0".
 */
public class NormalResult {

    private String errorCode;
    private String errorMsg;

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public boolean isSuccess() {
        return "0".equals(errorCode);
    }
}
