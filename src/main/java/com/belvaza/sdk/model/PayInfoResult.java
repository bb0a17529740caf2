/*
 * Response with a string error code, a message and a Data body wrapping a payment request payload
 * of any type.
 */
package com.belvaza.sdk.model;

public class PayInfoResult {

    /**
     * Declared with the raw Data type, so getPayReqInfo reached through getData returns Object and
     * callers must cast it.
     */
    private Data data;
    private String errorCode;
    private String errorMsg;

    public Data getData() {
        return data;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    /**
     * Generic, non-static inner class: T is the payload type, and creating one in code needs an
     * enclosing PayInfoResult.
     */
    public class Data<T> {

        private T payReqInfo;

        public T getPayReqInfo() {
            return payReqInfo;
        }

        public void setPayReqInfo(T payReqInfo) {
            this.payReqInfo = payReqInfo;
        }
    }
}
