/*
 * Holds two private metadata key names, with no accessors in this class.
 */
package com.belvaza.payjar.tools;

public final class MetaDataKeys {
    private static String APP_ID_KEY = "belvaza_sdk_app_id";
    private static String APP_SECRET_KEY = "belvaza_sdk_app_secret";
}
