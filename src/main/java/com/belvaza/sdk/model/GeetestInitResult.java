package com.belvaza.sdk.model;

/**
 * The captcha init answer. data is sent on to the captcha SDK as its api1 JSON, so its field names
 * are the SDK's (captchaId becomes gt there).
 */
public class GeetestInitResult {

    private int errorCode;
    private String errorMsg;
    private Data data;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String captchaId;
        private String challenge;
        private String success;
        private boolean new_captcha;
        private boolean offline;
        private String geetestUserId;

        public boolean isOffline() {
            return offline;
        }

        public String getGeetestUserId() {
            return geetestUserId;
        }

        public String getSuccess() {
            return success;
        }
    }
}
