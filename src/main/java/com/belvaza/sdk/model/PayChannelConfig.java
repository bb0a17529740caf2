/*
 * Response with a string error code, a message and a Config body of five boolean payment-channel
 * switches.
 */
package com.belvaza.sdk.model;

public class PayChannelConfig {
    private Config data;
    private String errorCode;
    private String errorMsg;

    public Config getData() {
        return data;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setData(Config data) {
        this.data = data;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    /**
     * Inner, non-static class, so creating one in code needs an enclosing PayChannelConfig
     * instance.
     */
    public class Config {
        /**
         * Fields are public as well as having getters and setters, so callers can read or change
         * them either way. Each switch is false unless set.
         */
        public boolean enableWeixinQrCodePay;
        public boolean enableJalvetixPay;
        public boolean enableWeixinPay;
        public boolean enableAliPay;
        public boolean enableAliQrCodePay;

        public boolean isEnableAliPay() {
            return enableAliPay;
        }

        public boolean isEnableAliQrCodePay() {
            return enableAliQrCodePay;
        }

        public boolean isEnableWeixinPay() {
            return enableWeixinPay;
        }

        public boolean isEnableWeixinQrCodePay() {
            return enableWeixinQrCodePay;
        }

        public boolean isEnableJalvetixPay() {
            return enableJalvetixPay;
        }

        public void setEnableAliPay(boolean enableAliPay) {
            this.enableAliPay = enableAliPay;
        }

        public void setEnableAliQrCodePay(boolean enableAliQrCodePay) {
            this.enableAliQrCodePay = enableAliQrCodePay;
        }

        public void setEnableWeixinPay(boolean enableWeixinPay) {
            this.enableWeixinPay = enableWeixinPay;
        }

        public void setEnableWeixinQrCodePay(boolean enableWeixinQrCodePay) {
            this.enableWeixinQrCodePay = enableWeixinQrCodePay;
        }

        public void setEnableJalvetixPay(boolean enableJalvetixPay) {
            this.enableJalvetixPay = enableJalvetixPay;
        }
    }
}
