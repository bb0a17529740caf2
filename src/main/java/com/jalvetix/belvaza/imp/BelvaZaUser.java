/*
 * Implements the mix SDK's user interface for one channel by forwarding login, logout, exit,
 * feedback, user and login info, account binding and the user center to the BelvaZaSDK singleton,
 * and answering the other calls with fixed values. The channel SDK is initialized once, in the
 * constructor, and its result string is cached so initResult() can return it later without calling
 * the channel again. The only state kept is that cached result and the activity the adapter was
 * built with.
 */
package com.jalvetix.belvaza.imp;

import android.app.Activity;

import com.ys.sdk.baseinterface.YSMixIUser;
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
 * Channel adapter that forwards user calls to the BelvaZaSDK singleton. Calls that return defaults
 * or do nothing mean the channel does not provide that feature.
 */
public class BelvaZaUser implements YSMixIUser {
    /**
     * Return value of BelvaZaSDK.initSDK, set once in the constructor and never refreshed
     * afterwards.
     */
    private String initResult;
    private Activity activity;

    /**
     * Building the adapter initializes the channel SDK at once with the given activity, so the
     * activity must be usable at construction time.
     */
    public BelvaZaUser(Activity activity) {
        this.activity = activity;
        initResult = BelvaZaSDK.getInstance().initSDK(activity);
    }

    @Override
    public void login(YSMixUserPluginCallback callback) {
        BelvaZaSDK.getInstance().login(callback);
    }

    @Override
    public void goUserCenter(Activity activity, YSMixUserGameData userGameData) {
        // Only the activity is passed on; the game data argument is dropped.
        BelvaZaSDK.getInstance().goUserCenter(activity);
    }

    @Override
    public String initResult() {
        return initResult;
    }

    @Override
    public boolean isSupportMethod(String method) {
        // Reports false for every method name, including null.
        return false;
    }

    @Override
    public boolean showAccountCenter() {
        return false;
    }

    @Override
    public YSMixCallback getMixLoginCallBack() {
        return null;
    }

    @Override
    public boolean checkText(String text, YSMixCallback2<YSMixCheckTextResult.CheckTextResult> ysMixCallback) {
        // Returns false without calling the callback, so a caller that checks the return value
        // knows it must run its own text check.
        return false;
    }

    @Override
    public void setLanguage(String language) {

    }

    @Override
    public void submitGameData(YSMixUserGameData data) {

    }


    @Override
    public void logout(YSMixNormalCallback callback) {
        BelvaZaSDK.getInstance().logout(callback);
    }

    @Override
    public void exit(YSMixExitCallback ysSdkExitCallback) {
        // The channel exit runs first, and then the callback always receives onNo3rdExiterProvide;
        // no other callback method is called here.
        BelvaZaSDK.getInstance().exit();
        ysSdkExitCallback.onNo3rdExiterProvide();
    }

    @Override
    public void switchLogin() {
    }

    @Override
    public void submitFeedBack(YSMixFeedBackParams feedBackParams, YSMixNormalCallback normalCallback) {
        BelvaZaSDK.getInstance().submitFeedBack(feedBackParams,normalCallback);
    }

    @Override
    public void showAgreement(String[] types) {
    }

    @Override
    public void getUserInfo(YSMixCallback2 callback) {
        BelvaZaSDK.getInstance().getUserInfo(callback);
    }

    @Override
    public void getLoginInfo(YSMixCallback2 callback) {
        BelvaZaSDK.getInstance().getLoginInfo(callback);
    }


    @Override
    public void unbindThird(Activity activity, String platform, String userId, YSMixNormalCallback callback) {
        BelvaZaSDK.getInstance().unbindThird(activity,platform,userId,callback);
    }

    @Override
    public void showPrivacyAgreement() {
    }

    @Override
    public void showSurvey(String questionsId, String questionsTitle, String questionsUrl, Map<String, String> map) {
    }

    @Override
    public void showNetworkTest(String gameName, String serverIp, String gameSpeedIp, String defaultIp, ArrayList<String> obsIps, HashMap<String, String> serverAreaMap) {
    }

    @Override
    public void bindThird(Activity activity, String platform, YSMixNormalCallback callback) {
        BelvaZaSDK.getInstance().bindThird(activity, platform, callback);
    }
}
