/*
 * Mutable holder for the current role, filled by the game and passed on to the user plugin's
 * submitGameData and goUserCenter and to customer service's startService; no field is validated.
 */
package com.ys.sdk.bean;

import java.util.List;

/**
 * The game's current role, as reported with submitGameData and handed to customer service.
 */
public class YSMixUserGameData {
    private String roleID;
    private String roleName;
    /**
     * A primitive, so it reads 0 until set, while the String fields and tags read null.
     */
    private int roleLevel;
    private String serverId;
    private String serverName;
    private String customData;
    /**
     * setTags keeps the caller's list reference rather than a copy, so later changes the caller
     * makes to that list show through getTags.
     */
    private List<String> tags;

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getCustomData() {
        return customData;
    }

    public void setCustomData(String customData) {
        this.customData = customData;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }
}
