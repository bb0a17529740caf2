/*
 * Mutable holder of the app and device facts that YSMixISDK.getClientInfo hands to the game: the
 * mix app id and channel id, the package and its version, and the device brand, model, OS version
 * and language. Unset strings stay null and unset numbers stay 0.
 */
package com.ys.sdk.bean;

/**
 * The device and app the SDK runs in, with the mix app and channel ids.
 */
public class YSMixClientInfo {
    private String appId;
    /**
     * An int, the same type that YSMixISDK.getChannelId returns.
     */
    private int channelId;
    private String packageName;
    private String versionName;
    /**
     * Held as a long, so a version code too large for an int still fits.
     */
    private long versionCode;
    private String brand;
    private String model;
    private String osVersion;
    /**
     * Holds a language string, which YSMixISDK.setLanguage also takes.
     */
    private String language;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public long getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(long versionCode) {
        this.versionCode = versionCode;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
