/*
 * Response with a string error code and a detail body holding two feature switches.
 */
package com.belvaza.sdk.model;

public class GlobalConfig {

    private GlobalConfigDetail data;
    private String errorCode;

    public GlobalConfigDetail getData() {
        return data;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setData(GlobalConfigDetail data) {
        this.data = data;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Inner, non-static class: creating one in code needs an enclosing GlobalConfig instance.
     */
    public class GlobalConfigDetail {

        /**
         * Both switches are false unless a setter or deserialiser sets them.
         */
        private boolean enableRegisterProtect;
        private boolean enableFeedback;

        public boolean isEnableFeedback() {
            return enableFeedback;
        }

        public boolean isEnableRegisterProtect() {
            return enableRegisterProtect;
        }

        public void setEnableFeedback(boolean enableFeedback) {
            this.enableFeedback = enableFeedback;
        }

        public void setEnableRegisterProtect(boolean enableRegisterProtect) {
            this.enableRegisterProtect = enableRegisterProtect;
        }
    }
}
