/*
 * Mutable holder for one feedback entry, passed to YSMixIUser.submitFeedBack together with a
 * callback.
 */
package com.ys.sdk.bean;

/**
 * A player's feedback; type 1 is a bug, 2 a suggestion.
 */
public class YSMixFeedBackParams {
    /**
     * Nothing here checks the value, so any int is stored and passed on.
     */
    private int type;
    private String title;
    private String content;
    /**
     * Free text; unset, it stays null.
     */
    private String contactInfo;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContactInfo() {
        return contactInfo;
    }

    public void setContactInfo(String contactInfo) {
        this.contactInfo = contactInfo;
    }
}
