/*
 * Pairs a string error code with a boolean result. If data is never set it reads false, which
 * looks the same as an explicit false.
 */
package com.belvaza.sdk.model;

public class BelvaZaNormalBooleanResult {

    private String errorCode;
    private boolean data;


    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public boolean isData() {
        return data;
    }

    public void setData(boolean data) {
        this.data = data;
    }
}
