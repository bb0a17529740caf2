/*
 * Lazily built singleton keeping the first user adapter from the channel config and forwarding
 * account, UI and role calls to it. Login wraps the game's callback so that a successful login
 * JSON is stored in SdkStateHolder before the game hears of it. Without an adapter, calls that
 * take a callback answer it with a failure (for exit, with the no-exiter case), checkText answers
 * false, and the others return quietly or only log.
 */
package com.ys.sdk.plugin;

import android.app.Activity;

import com.ys.sdk.baseinterface.YSMixIUser;
import com.ys.sdk.bean.YSMixCheckTextResult;
import com.ys.sdk.bean.YSMixError;
import com.ys.sdk.bean.YSMixUserGameData;
import com.ys.sdk.callback.YSMixCallback2;
import com.ys.sdk.callback.YSMixExitCallback;
import com.ys.sdk.callback.YSMixLoginCallback;
import com.ys.sdk.callback.YSMixNormalCallback;
import com.ys.sdk.callback.YSMixUserPluginCallback;
import com.ys.sdk.utils.SdkStateHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the channel's user plugin (type "user"); building it initialises the channel SDK.
 */
public class YSMixUser {
    private static final String TYPE = "user";
    private static YSMixUser instance;
    /**
     * Null before init(), while init() rebuilds it, and when no adapter could be created; each
     * method checks it before calling through.
     */
    private YSMixIUser plugin;

    private YSMixUser() {
    }

    public static YSMixUser getInstance() {
        if (instance == null) {
            instance = new YSMixUser();
        }
        return instance;
    }

    /**
     * The previous adapter is dropped first: the new one answers the init callback while it is
     * being built.
     */
    public void init() {
        // While createFirst is running, the methods here see null and take their no-plugin paths
        // instead of reaching the old adapter.
        plugin = null;
        plugin = PluginLoader.createFirst(TYPE, YSMixIUser.class);
    }

    /**
     * The channel's login JSON is kept as the mix login state (read by the server logout) and
     * handed to the game.
     */
    public void login(final YSMixLoginCallback callback) {
        if (plugin == null) {
            PluginLoader.missing(TYPE, "login");
            callback.loginFailed("no user plugin");
            return;
        }
        plugin.login(new YSMixUserPluginCallback() {
            @Override
            public void loginSuccess(String loginJson, Object extra) {
                // Stored before the game's callback runs, so code the game runs inside
                // loginSuccess already sees this login JSON; extra is ignored.
                SdkStateHolder.getInstance().setLoginJson(loginJson);
                callback.loginSuccess(loginJson);
            }

            @Override
            public void loginFailed(String message) {
                // A failed login leaves the stored login JSON untouched, so any earlier value
                // stays in place.
                callback.loginFailed(message);
            }
        });
    }

    public void logout(YSMixNormalCallback callback) {
        if (plugin == null) {
            PluginLoader.missing(TYPE, "logout");
            // Error code -1 marks the missing adapter; the plugin's own errors come back through
            // the same callback.
            callback.onFailed(new YSMixError(-1, "no user plugin"));
            return;
        }
        plugin.logout(callback);
    }

    public void exit(YSMixExitCallback callback) {
        if (plugin == null) {
            PluginLoader.missing(TYPE, "exit");
            // With no adapter the game is told to handle exit itself, the same answer a channel
            // without its own exit dialog gives.
            callback.onNo3rdExiterProvide();
            return;
        }
        plugin.exit(callback);
    }

    /**
     * The callback is a raw YSMixCallback2, so the type of the value passed to onSuccess is
     * whatever the plugin chooses.
     */
    public void getLoginInfo(YSMixCallback2 callback) {
        if (plugin == null) {
            PluginLoader.missing(TYPE, "getLoginInfo");
            callback.onFailure("no user plugin");
            return;
        }
        plugin.getLoginInfo(callback);
    }

    public void getUserInfo(YSMixCallback2 callback) {
        if (plugin == null) {
            PluginLoader.missing(TYPE, "getUserInfo");
            callback.onFailure("no user plugin");
            return;
        }
        plugin.getUserInfo(callback);
    }

    /**
     * A display-only call: with no adapter it is dropped without a log.
     */
    public void showNetworkTest(String gameName, String serverIp, String gameSpeedIp, String defaultIp, ArrayList<String> obsIps, HashMap<String, String> serverAreaMap) {
        if (plugin != null) {
            plugin.showNetworkTest(gameName, serverIp, gameSpeedIp, defaultIp, obsIps, serverAreaMap);
        }
    }

    public void showAgreement(String[] types) {
        if (plugin != null) {
            plugin.showAgreement(types);
        }
    }

    public void showSurvey(String questionId, String platformId, String sn, Map<String, String> params) {
        if (plugin != null) {
            plugin.showSurvey(questionId, platformId, sn, params);
        }
    }

    public void showPrivacyAgreement() {
        if (plugin != null) {
            plugin.showPrivacyAgreement();
        }
    }

    /**
     * Dropped without a log when there is no adapter, so role data reported before init() does not
     * reach the channel.
     */
    public void submitGameData(YSMixUserGameData data) {
        if (plugin != null) {
            plugin.submitGameData(data);
        }
    }

    public void goUserCenter(Activity activity, YSMixUserGameData userGameData) {
        if (plugin == null) {
            PluginLoader.missing(TYPE, "goUserCenter");
            return;
        }
        plugin.goUserCenter(activity, userGameData);
    }

    /**
     * False when the plugin does not check the text itself (or there is no plugin).
     */
    public boolean checkText(String text, YSMixCallback2<YSMixCheckTextResult.CheckTextResult> callback) {
        // plugin.checkText is called only when an adapter exists, and its boolean answer is
        // returned unchanged.
        return plugin != null && plugin.checkText(text, callback);
    }
}
