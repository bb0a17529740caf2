/*
 * Lists every call a game can make on the mix SDK. Most methods pass through to a plugin interface
 * with a matching name: YSMixIPay, YSMixIUser, YSMixIPush, YSMixIShare, YSMixIAnalytics,
 * YSMixIDownload, YSMixIChannelMarket, YSMixICustomerService and YSMixIBeforeInit. The lifecycle
 * methods repeat YSMixIActivityCallback. Results arrive through callbacks, except for the few
 * getters that return values directly.
 */
package com.ys.sdk.baseinterface;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.ys.sdk.bean.YSMixAreaServer;
import com.ys.sdk.bean.YSMixBulletinDetail;
import com.ys.sdk.bean.YSMixCheckTextResult;
import com.ys.sdk.bean.YSMixClientInfo;
import com.ys.sdk.bean.YSMixPayParams;
import com.ys.sdk.bean.YSMixShareParams;
import com.ys.sdk.bean.YSMixUserGameData;
import com.ys.sdk.callback.YSMixCallback2;
import com.ys.sdk.callback.YSMixExitCallback;
import com.ys.sdk.callback.YSMixInitCallback;
import com.ys.sdk.callback.YSMixLoginCallback;
import com.ys.sdk.callback.YSMixNormalCallback;
import com.ys.sdk.callback.YSMixPayCallback;
import com.ys.sdk.callback.YSMixPluginCallback;
import com.ys.sdk.callback.YSMixProductListQueryCallback;
import com.ys.sdk.callback.YSMixPushMessageCallback;
import com.ys.sdk.callback.YSMixShareCallback;
import com.ys.sdk.callback.YSMixThirdPlatformInfoCallback;
import com.ys.sdk.callback.YSMixUpdateInfoCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What a game calls on the mix SDK (implemented by YSMixSDK).
 */
public interface YSMixISDK {
    void pay(YSMixPayParams payParams, YSMixPayCallback callback);
    void queryExchangeProducts(YSMixCallback2 callback);
    void queryProductsDetails(List<String> productIds, YSMixProductListQueryCallback callback);
    /**
     * Uses pay-token and order arguments, while YSMixIPay.receiveExchangeProduct takes sub,
     * product, user, server, receipt and sign values, so the implementation has to translate
     * between the two.
     */
    void receiveExchangeProduct(String paytoken, String orderId, String currency, String price, String productId, String gameOrderId, YSMixCallback2 callback);
    void login(YSMixLoginCallback callback);
    void logout(YSMixNormalCallback callback);
    void exit(YSMixExitCallback ysSdkExitCallback);
    /**
     * The int parameter here matches the type parameter of YSMixIAnalytics.submitEvent.
     */
    void submitEvent(int loginState, String eventType, Map<String, Object> eventMap);
    void socialMediaFollow(int type, String value, String nickName, String imageUrl, String value1, String attributesValue);
    void addPushAlias(String alias);
    void removePushAlias(String alias);
    void addPushTags(String[] tags);
    void removePushTags(String[] tags);
    void registerPushMessageCallback(YSMixPushMessageCallback pushCallback);
    /**
     * Reads and writes the same night-push switch that YSMixIPush declares.
     */
    boolean getNightPushEnabled();
    void setNightPushEnabled(boolean isOn);
    void startPush();
    void stopPush();
    void share(YSMixShareParams shareParams, YSMixShareCallback shareCallback);
    void downloadApk(String apkUrl);
    boolean marketComments();
    /**
     * Typed callbacks such as this one say what the result type is; the raw YSMixCallback2
     * parameters elsewhere leave the result type open.
     */
    void getAgeTip(YSMixCallback2<String> ysMixCallback);
    void getThirdPlatformInfo(String type, YSMixThirdPlatformInfoCallback callback);
    void shareByPlatform(YSMixShareParams shareParams, String platform, YSMixShareCallback ysMixShareCallback);
    void setPluginCallback(YSMixPluginCallback ysMixPluginCallback);
    void getChannelLoginInfo(YSMixCallback2 ysMixCallback2);
    void getChannelUserInfo(YSMixCallback2 ysMixCallback2);
    void showNetworkTest(String gameName, String serverIp, String gameSpeedIp, String defaultIp, ArrayList<String> obsIps, HashMap<String, String> serverAreaMap);
    void showAgreement(String[] types);
    /**
     * Has the same shape as YSMixIUser.showSurvey, but the three string parameters carry different
     * names there.
     */
    void showSurvey(String questionId, String platformId, String sn, Map<String, String> params);
    void showPrivacyAgreement();
    void startCustomerService(YSMixUserGameData userGameData);
    void getBulletin(YSMixCallback2<YSMixBulletinDetail> ysMixCallback);
    void submitGameData(YSMixUserGameData data);
    void setLanguage(String language);
    void getClientInfo(YSMixCallback2<YSMixClientInfo> callback);
    void cancelNotification(int id);
    void scheduleNotification(int id, String body, String title, long time);
    /**
     * Returns the channel ids as plain ints, unlike most methods, which answer through callbacks.
     */
    int getChannelMasterId();
    int getChannelId();
    void getServerTime(YSMixCallback2 callback);
    void getGameUpdateInfo(YSMixUpdateInfoCallback ysMixCallback);
    /**
     * Takes the activity, environment, area server, game server address, pid and a callback that
     * reports whether init succeeded.
     */
    void init(Activity context, String environment, String areaServer, String gameServerUrl, String pid, YSMixInitCallback ysMixCallback);
    /**
     * This method and the ones that follow, up to onConfigurationChanged, have the same signatures
     * as YSMixIActivityCallback.
     */
    void onStart();
    void onRestart();
    void onResume();
    void onStop();
    void onActivityResult(int requestCode, int resultCode, Intent data);
    void onNewIntent(Intent intent);
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    void onSaveInstanceState(Bundle outState);
    void onDestroy();
    void onPause();
    void onConfigurationChanged(Configuration newConfig);
    /**
     * Same signature as YSMixIBeforeInit.getAreaServer.
     */
    YSMixAreaServer getAreaServer(Activity context);
    void goUserCenter(Activity context, YSMixUserGameData userGameData);
    /**
     * These three mirror the public-properties and preset-properties methods of YSMixIAnalytics.
     */
    void setPublicEventProperties(Map<String, Object> presetProperties);
    void clearPublicEventProperties();
    Map<String, Object> getAnalyticsPresetProperties();
    /**
     * The result carries a pass flag and the masked text. YSMixIUser.checkText returns false when
     * the user plugin does not handle the check itself.
     */
    void checkText(String text, YSMixCallback2<YSMixCheckTextResult.CheckTextResult> callback);
}
