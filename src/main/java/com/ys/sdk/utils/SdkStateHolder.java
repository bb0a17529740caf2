package com.ys.sdk.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The mix layer's session: the channel login (kept until logout or the next init) and the
 * analytics distinct id.
 */
public class SdkStateHolder {
    private static SdkStateHolder instance;
    private String loginJson;
    private String userId;
    private String distinctId;

    private SdkStateHolder() {
    }

    public static SdkStateHolder getInstance() {
        if (instance == null) {
            instance = new SdkStateHolder();
        }
        return instance;
    }

    public void clear() {
        loginJson = null;
        userId = null;
        distinctId = null;
    }

    /**
     * Keeps the channel's login JSON; the user id is its data.userId.
     */
    public void setLoginJson(String loginJson) {
        this.loginJson = loginJson;
        try {
            JSONObject data = new JSONObject(loginJson).optJSONObject("data");
            userId = data == null ? null : data.optString("userId", null);
        } catch (JSONException e) {
            userId = null;
        }
    }

    public void clearLogin() {
        loginJson = null;
        userId = null;
    }

    public String getUserId() {
        return userId;
    }

    public String getDistinctId() {
        return distinctId;
    }

    public void setDistinctId(String distinctId) {
        this.distinctId = distinctId;
    }
}
