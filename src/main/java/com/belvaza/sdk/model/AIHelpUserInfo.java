/*
 * Plain holder for a user id, name, tag list and custom data string, with unchecked getters and
 * setters.
 */
package com.belvaza.sdk.model;

import java.util.List;

public class AIHelpUserInfo {

    private String userId;
    private String userName;
    /**
     * Field keeps the capitalised name Tags, and its getter and setter use that name as well.
     */
    private List<String> Tags;
    private String customData;

    public String getCustomData() {
        return customData;
    }

    public List<String> getTags() {
        return Tags;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setCustomData(String customData) {
        this.customData = customData;
    }

    public void setTags(List<String> Tags) {
        this.Tags = Tags;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
