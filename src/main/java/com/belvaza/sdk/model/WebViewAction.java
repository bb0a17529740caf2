/*
 * Holds three strings: an action name, its data and a callback tag. The accessors are plain, and
 * since none checks its input, any of these fields may be null.
 */
package com.belvaza.sdk.model;

public class WebViewAction {

    private String data;
    private String callbackTag;
    private String action;

    public String getAction() {
        return action;
    }

    public String getCallbackTag() {
        return callbackTag;
    }

    public String getData() {
        return data;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setCallbackTag(String callbackTag) {
        this.callbackTag = callbackTag;
    }

    public void setData(String data) {
        this.data = data;
    }
}
