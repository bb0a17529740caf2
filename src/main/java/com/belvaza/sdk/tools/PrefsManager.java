/*
 * Lazily creates one wrapper over the private SharedPreferences file "belvaza_preference". The
 * first getInstance call needs BelvazaApi to already hold a context.
 */
package com.belvaza.sdk.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.belvaza.sdk.BelvazaApi;

/**
 * 本地偏好设置管理
 */
public class PrefsManager {

    private SharedPreferences preferences;
    private static PrefsManager instance;

    private PrefsManager() {
        preferences = BelvazaApi.getInstance().getContext().getSharedPreferences("belvaza_preference", Context.MODE_PRIVATE);
    }

    public static PrefsManager getInstance() {
        if (instance == null) {
            instance = new PrefsManager();
        }
        return instance;
    }


    public void putBoolean(String key, boolean value) {
        // apply commits the change asynchronously, without waiting for the disk write.
        preferences.edit().putBoolean(key, value).apply();
    }

    public String getString(String key) {
        // A missing key yields the empty string, never null.
        return preferences.getString(key, "");
    }

    public void putString (String key, String value) {
        preferences.edit().putString(key, value).apply();
    }


    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

}
