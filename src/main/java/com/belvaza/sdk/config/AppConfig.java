package com.belvaza.sdk.config;

/**
 * Settings of the loaded environment (belvaza_sdk_environment_<env>.properties), written by
 * StorageUtils.loadEnvironmentConfig.
 */
public class AppConfig {

    /** The server in use; ends with '/'. */
    public static String baseUrl;

    /** Every server of BELVAZA_SDK_URL, in order; a failed request looks for a live one. */
    public static String[] urls;

    /** BELVAZA_SDK_APPID. */
    public static String appId;
}
