/*
 * Stores the login token, the tourist key and a few flags through PrefsManager. The token and
 * tourist key are also kept in static caches, so repeated reads skip storage. tokenExtra exists
 * only in memory and is reset whenever an empty token is saved.
 */
package com.belvaza.sdk.tools;

import android.text.TextUtils;

public class TokenStore {
    private static final String tokenKey = "BELVAZA_SDK_TOKEN_KEY";
    private static final String touristKey = "BELVAZA_SDK_TOURIST_KEY";
    private static final String touristLoginKey = "BELVAZA_SDK_TOURIST_LOGIN_KEY";
    private static final String fastLoginProtocolKey = "BELVAZA_SDK_FAST_LOGIN_PROTOCOL";
    private static final String gameBeginTimestampKey = "GAME_BEGIN_TIMESTAMP";
    private static String cachedTouristKey;
    private static String cachedToken;

    public static String tokenExtra;

    public TokenStore (){}

    /**
     * Updates the cache and the stored value together. An empty token, as removeAccount passes,
     * blanks both and clears tokenExtra, ignoring extToken.
     */
    public static synchronized void saveToken(String token, String extToken) {
        cachedToken=token;
        PrefsManager.getInstance().putString(tokenKey,token);
        if (TextUtils.isEmpty(token)){
            tokenExtra = "";
        }else {
            tokenExtra = extToken;
        }
    }

    public static synchronized String getToken() {
        // An empty cache falls back to storage on every call, so after an empty token is saved,
        // each call reads PrefsManager again.
        if (TextUtils.isEmpty(cachedToken)){
            cachedToken=PrefsManager.getInstance().getString(tokenKey);
        }
        return cachedToken;
    }

    public static String getTouristKey() {
        // Uses the same cache fallback as getToken.
        if (TextUtils.isEmpty(cachedTouristKey)) {
            cachedTouristKey = PrefsManager.getInstance().getString(touristKey);
        }
        return cachedTouristKey;
    }

    /**
     * 是否接受快速登录协议
     */
    public static boolean isFastLoginProtocolAccepted() {
        // Both flags read as false until their setter has stored a value.
        return PrefsManager.getInstance().getBoolean(fastLoginProtocolKey, false);
    }

    /**
     * 判断是否是游客登陆
     */
    public static boolean isTouristLogin() {
        return PrefsManager.getInstance().getBoolean(TokenStore.touristLoginKey, false);
    }

    public static void saveTouristKey(String value) {
        cachedTouristKey = value;
        PrefsManager.getInstance().putString(touristKey, value);
        // Also passed to StorageUtils, so the key is written in two places.
        StorageUtils.writeTouristId(value);
    }

    public static void saveGameBeginTimestamp(String value) {
        PrefsManager.getInstance().putString(gameBeginTimestampKey, value);
    }

    public static String getGameBeginTimestamp() {
        return PrefsManager.getInstance().getString(gameBeginTimestampKey);
    }

    public static void setTouristLogin(boolean value) {
        PrefsManager.getInstance().putBoolean(touristLoginKey, value);
    }

    public static void setFastLoginProtocol(boolean value) {
        PrefsManager.getInstance().putBoolean(fastLoginProtocolKey, value);
    }


}
