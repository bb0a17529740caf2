/*
 * Defines what a channel's user plugin must offer: login, logout, exit, account switching, binding
 * and unbinding of third-party accounts, feedback, and the channel's agreement, survey,
 * network-test and account screens. Most results come back through callbacks. Only initResult,
 * isSupportMethod, showAccountCenter, getMixLoginCallBack and checkText return values directly.
 */
package com.ys.sdk.baseinterface;

import android.app.Activity;

import com.ys.sdk.bean.YSMixCheckTextResult;
import com.ys.sdk.bean.YSMixFeedBackParams;
import com.ys.sdk.bean.YSMixUserGameData;
import com.ys.sdk.callback.YSMixCallback;
import com.ys.sdk.callback.YSMixCallback2;
import com.ys.sdk.callback.YSMixExitCallback;
import com.ys.sdk.callback.YSMixNormalCallback;
import com.ys.sdk.callback.YSMixUserPluginCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * User plugin of a channel: login, logout, exit, user info and the channel's user screens.
 */
public interface YSMixIUser {
    /**
     * Login reports through YSMixUserPluginCallback, not the YSMixLoginCallback the game passes to
     * YSMixISDK.login.
     */
    void login(YSMixUserPluginCallback callback);

    void goUserCenter(Activity activity, YSMixUserGameData userGameData);

    /**
     * Returns the plugin's init result as a string.
     */
    String initResult();

    boolean isSupportMethod(String method);

    /**
     * Returns a boolean instead of taking a callback.
     */
    boolean showAccountCenter();

    YSMixCallback getMixLoginCallBack();

    /**
     * Returns false when the plugin does not check text itself; the mix server checks it then.
     */
    boolean checkText(String text, YSMixCallback2<YSMixCheckTextResult.CheckTextResult> callback);

    void setLanguage(String language);

    void submitGameData(YSMixUserGameData data);

    void logout(YSMixNormalCallback callback);

    void exit(YSMixExitCallback callback);

    /**
     * Takes no callback, so this call itself returns no result.
     */
    void switchLogin();

    void submitFeedBack(YSMixFeedBackParams feedBackParams, YSMixNormalCallback callback);

    void showAgreement(String[] types);

    void getUserInfo(YSMixCallback2 callback);

    void getLoginInfo(YSMixCallback2 callback);

    /**
     * Unbinding needs the third-party user id; binding at bindThird needs only the platform.
     */
    void unbindThird(Activity activity, String platform, String userId, YSMixNormalCallback callback);

    void showPrivacyAgreement();

    /**
     * Has the same shape as YSMixISDK.showSurvey, but its three string parameters carry different
     * names.
     */
    void showSurvey(String questionsId, String questionsTitle, String questionsUrl, Map<String, String> params);

    void showNetworkTest(String gameName, String serverIp, String gameSpeedIp, String defaultIp, ArrayList<String> obsIps, HashMap<String, String> serverAreaMap);

    void bindThird(Activity activity, String platform, YSMixNormalCallback callback);
}
