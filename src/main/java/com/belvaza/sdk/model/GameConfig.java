/*
 * Response with a string error code and a Config body that holds only a help URL.
 */
package com.belvaza.sdk.model;

public class GameConfig {

    private String errorCode;
    private Config data;

    public Config getData() {
        return data;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setData(Config data) {
        this.data = data;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Config is an inner, non-static class, so code that creates one needs an enclosing
     * GameConfig, as in gameConfig.new Config().
     */
    public class Config {

        private String helpUrl;

        public String getHelpUrl() {
            return helpUrl;
        }

        public void setHelpUrl(String helpUrl) {
            this.helpUrl = helpUrl;
        }
    }
}
