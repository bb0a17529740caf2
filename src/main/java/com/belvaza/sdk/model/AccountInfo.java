/*
 * Holds saved login data: token, password, phone with an area code, a last-login time and a
 * timeout flag that hides the password.
 */
package com.belvaza.sdk.model;

/**
 * 账号信息
 */
public class AccountInfo {
    private String token;
    private String password;
    private String phone;
    private int areaCode;
    /**
     * While true, getPassword hides the stored password without erasing it.
     */
    private boolean isTimeout;
    private long lastLoginTime;

    public int getAreaCode() {
        return areaCode;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public String getPassword() {
        // Example: with password "abc" and isTimeout true this returns ""; setTimeout(false) makes
        // it return "abc" again.
        return isTimeout ? "" : password;
    }

    public String getPhone() {
        return phone;
    }

    public String getToken() {
        return token;
    }

    public boolean isTimeout() {
        return isTimeout;
    }

    public void setAreaCode(int areaCode) {
        this.areaCode = areaCode;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setTimeout(boolean timeout) {
        isTimeout = timeout;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
