/*
 * Central entry point of the mix SDK, a lazily created singleton whose game-facing methods mostly
 * forward to plugin singletons (user, pay, push, share, analytics, download, customer service,
 * market) or to server requests in YSMixRequestUtils. The public init() has to run first: it
 * resets shared state, stores the activity, environment, area server, game server URL and pid,
 * loads the environment config, and then starts the plugins and registered third-party SDKs.
 * Activity lifecycle events received here are fanned out to callbacks added with
 * setActivityCallback. The stored activity is also used to launch YSMixActivity and social media
 * pages.
 */
package com.ys.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.ys.sdk.baseinterface.YSMixIActivityCallback;
import com.ys.sdk.baseinterface.YSMixISDK;
import com.ys.sdk.baseinterface.YSMixThirdSDKListener;
import com.ys.sdk.bean.YSMixAreaServer;
import com.ys.sdk.bean.YSMixBulletinDetail;
import com.ys.sdk.bean.YSMixChannelConfig;
import com.ys.sdk.bean.YSMixCheckTextResult;
import com.ys.sdk.bean.YSMixClientInfo;
import com.ys.sdk.bean.YSMixConfig;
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
import com.ys.sdk.plugin.YSMixAnalytics;
import com.ys.sdk.plugin.YSMixBeforeInit;
import com.ys.sdk.plugin.YSMixChannelMarket;
import com.ys.sdk.plugin.YSMixCustomerService;
import com.ys.sdk.plugin.YSMixDownload;
import com.ys.sdk.plugin.YSMixPay;
import com.ys.sdk.plugin.YSMixPush;
import com.ys.sdk.plugin.YSMixShare;
import com.ys.sdk.plugin.YSMixSocialMedia;
import com.ys.sdk.plugin.YSMixUser;
import com.ys.sdk.ui.ActivityLaunchState;
import com.ys.sdk.ui.YSMixActivity;
import com.ys.sdk.utils.YSMixFunctions;
import com.ys.sdk.utils.YSMixGameProcessUtils;
import com.ys.sdk.utils.YSMixPrivacyAgreementUtils;
import com.ys.sdk.utils.YSMixRequestUtils;
import com.ys.sdk.utils.LaunchState;
import com.ys.sdk.utils.NotificationHelper;
import com.ys.sdk.utils.SdkStateHolder;
import com.ys.sdk.utils.ThirdSdkRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class YSMixSDK implements YSMixISDK {
    /**
     * Created on the first getInstance() call; nothing here ever resets it.
     */
    private static YSMixSDK instance = null;
    public String mEnvironment = "";
    private String mAreaServer = "";
    private String mGameServerUrl = "";
    private String mPID = "";
    /**
     * Activity given to init(). It is null until then and is replaced on each init() call.
     */
    public Activity context = null;
    /**
     * Receivers of forwarded lifecycle events, kept in registration order and emptied by init().
     */
    private List<YSMixIActivityCallback> activityCallbacks = new ArrayList<>();
    private Map<String, String> adjustMap = null;
    private YSMixPluginCallback pluginCallBack = null;
    /**
     * Becomes true only after pluginInit() finishes inside the private init(), and is reset to
     * false at the start of each public init().
     */
    private boolean isInit = false;
    private YSMixInitCallback initCallback = null;

    private YSMixSDK() {
    }

    public static YSMixSDK getInstance() {
        if (instance == null) {
            instance = new YSMixSDK();
        }
        return instance;
    }

    /**
     * Second half of startup, run at the end of the public init() after the config and adjust
     * requests. Plugins are initialized before the flag is set and before the privacy and
     * third-party hooks run, so those hooks find the plugins already initialized.
     */
    private void init() {
        getInstance().pluginInit();
        getInstance().setInit(true);
        YSMixPrivacyAgreementUtils.getInstance().afterAgreePrivacy();
        YSMixFunctions.getShuShuDistinctId();
        initThirdSDK();
        YSMixFunctions.firstInstall(this.context);
        // The first-install analytics event is sent once, because the first-launch mark is cleared
        // right after it and later inits skip this branch.
        if (LaunchState.isFirstLaunch()) {
            YSMixAnalytics.getInstance().firstInstall(YSMixFunctions.getAnalyticsPublicProperties());
            LaunchState.clearFirstLaunch();
        }
    }

    /**
     * Each registered third-party listener is told that init is done and receives the activity
     * stored by the public init().
     */
    private void initThirdSDK() {
        List<YSMixThirdSDKListener> listeners = ThirdSdkRegistry.getInstance().getListeners();
        for (YSMixThirdSDKListener listener : listeners) {
            listener.afterMixSDKInit(getInstance().getContext());
        }
    }

    @Override
    public void pay(YSMixPayParams payParams, YSMixPayCallback callback) {
        YSMixPay.getInstance().pay(payParams, callback);
    }

    /**
     * Does nothing here; the callback is never called.
     */
    @Override
    public void queryExchangeProducts(YSMixCallback2 callback) {
    }

    @Override
    public void queryProductsDetails(List<String> productIds, YSMixProductListQueryCallback callback) {
        YSMixPay.getInstance().queryProductsDetails(productIds, callback);
    }

    /**
     * Does nothing here; the callback is never called.
     */
    @Override
    public void receiveExchangeProduct(String paytoken, String orderId, String currency, String price, String productId, String gameOrderId, YSMixCallback2 callback) {
    }

    @Override
    public void login(YSMixLoginCallback callback) {
        YSMixUser.getInstance().login(callback);
    }

    @Override
    public void logout(YSMixNormalCallback callback) {
        // The server-side logout is sent before the channel logout, and customer service is closed
        // right after the channel logout call returns.
        YSMixRequestUtils.logout();
        YSMixUser.getInstance().logout(callback);
        YSMixCustomerService.getInstance().close();
    }

    @Override
    public void exit(YSMixExitCallback ysSdkExitCallback) {
        YSMixUser.getInstance().exit(ysSdkExitCallback);
    }

    @Override
    public void submitEvent(int loginState, String eventType, Map<String, Object> eventMap) {
        // Each event goes to both the server and analytics; loginState is passed only to
        // analytics.
        YSMixRequestUtils.submitEvent(eventType, eventMap);
        YSMixAnalytics.getInstance().submitEvent(loginState, eventType, eventMap);
    }

    @Override
    public void socialMediaFollow(int type, String value, String nickName, String imageUrl, String value1, String attributesValue) {
        // Uses the activity stored by init(), so init() must have run first.
        YSMixSocialMedia.socialMediaFollow(this.context, type, value, nickName, imageUrl, value1, attributesValue);
    }

    @Override
    public void addPushAlias(String alias) {
        YSMixPush.getInstance().addAlias(alias);
    }

    @Override
    public void removePushAlias(String alias) {
        YSMixPush.getInstance().removeAlias(alias);
    }

    @Override
    public void addPushTags(String[] tags) {
        YSMixPush.getInstance().addTags(tags);
    }

    @Override
    public void removePushTags(String[] tags) {
        YSMixPush.getInstance().removeTags(tags);
    }

    @Override
    public void registerPushMessageCallback(YSMixPushMessageCallback pushCallback) {
        YSMixPush.getInstance().registerPushMessageCallback(pushCallback);
    }

    @Override
    public boolean getNightPushEnabled() {
        return YSMixPush.getInstance().getNightPushEnabled();
    }

    @Override
    public void setNightPushEnabled(boolean isOn) {
        YSMixPush.getInstance().setNightPushEnabled(isOn);
    }

    @Override
    public void startPush() {
        YSMixPush.getInstance().startPush();
    }

    @Override
    public void stopPush() {
        YSMixPush.getInstance().stopPush();
    }

    @Override
    public void share(YSMixShareParams shareParams, YSMixShareCallback shareCallback) {
        YSMixShare.getInstance().share(shareParams, shareCallback);
    }

    @Override
    public void downloadApk(String apkUrl) {
        YSMixDownload.getInstance().download(apkUrl);
    }

    @Override
    public boolean marketComments() {
        return YSMixChannelMarket.getInstance().marketComments();
    }

    @Override
    public void getAgeTip(final YSMixCallback2<String> ysMixCallback) {
        YSMixRequestUtils.getAgeTip(ysMixCallback);
    }

    @Override
    public void getThirdPlatformInfo(String type, YSMixThirdPlatformInfoCallback callback) {
        Log.e("YSMixSDK", "getThirdPlatformInfo");
        YSMixShare.getInstance().getThirdPlatformInfo(type, callback);
    }

    @Override
    public void shareByPlatform(YSMixShareParams shareParams, String platform, YSMixShareCallback ysMixShareCallback) {
        YSMixShare.getInstance().shareByPlatform(shareParams, platform, ysMixShareCallback);
    }

    @Override
    public void setPluginCallback(YSMixPluginCallback ysMixPluginCallback) {
        // Stored so other components can read it through getPluginCallBack(); it is not invoked
        // here.
        this.pluginCallBack = ysMixPluginCallback;
    }

    @Override
    public void getChannelLoginInfo(YSMixCallback2 ysMixCallback2) {
        YSMixUser.getInstance().getLoginInfo(ysMixCallback2);
    }

    @Override
    public void getChannelUserInfo(YSMixCallback2 ysMixCallback2) {
        YSMixUser.getInstance().getUserInfo(ysMixCallback2);
    }

    @Override
    public void showNetworkTest(String gameName, String serverIp, String gameSpeedIp, String defaultIp, ArrayList<String> obsIps, HashMap<String, String> serverAreaMap) {
        YSMixUser.getInstance().showNetworkTest(gameName, serverIp, gameSpeedIp, defaultIp, obsIps, serverAreaMap);
    }

    @Override
    public void showAgreement(String[] types) {
        YSMixUser.getInstance().showAgreement(types);
    }

    @Override
    public void showSurvey(String questionId, String platformId, String sn, Map<String, String> params) {
        YSMixUser.getInstance().showSurvey(questionId, platformId, sn, params);
    }

    @Override
    public void showPrivacyAgreement() {
        YSMixUser.getInstance().showPrivacyAgreement();
    }

    @Override
    public void startCustomerService(YSMixUserGameData userGameData) {
        YSMixCustomerService.getInstance().startService(userGameData);
    }

    @Override
    public void getBulletin(YSMixCallback2<YSMixBulletinDetail> ysMixCallback) {
        YSMixRequestUtils.getBulletin(ysMixCallback);
    }

    @Override
    public void submitGameData(YSMixUserGameData data) {
        // Game data goes to the channel plugin first, then the server, then game-process tracking.
        YSMixUser.getInstance().submitGameData(data);
        YSMixRequestUtils.submitGameData(data);
        YSMixGameProcessUtils.getInstance().gameProcess(data);
    }

    /**
     * No-op; the language is neither stored nor forwarded.
     */
    @Override
    public void setLanguage(String language) {
    }

    @Override
    public void getClientInfo(YSMixCallback2<YSMixClientInfo> callback) {
        YSMixFunctions.getClientInfo(callback);
    }

    public void setAdjustMap(Map<String, String> adjustMap) {
        this.adjustMap = adjustMap;
    }

    public void setInit(boolean init) {
        this.isInit = init;
    }

    /**
     * Returns the activity from the last init(), or null if init() has not run.
     */
    public Activity getContext() {
        return this.context;
    }

    /**
     * Like the area server and game server URL getters, returns an empty string until init()
     * stores the value.
     */
    public String getmPID() {
        return this.mPID;
    }

    public Map<String, String> getAdjustMap() {
        return this.adjustMap;
    }

    public String getmAreaServer() {
        return this.mAreaServer;
    }

    public String getmGameServerUrl() {
        return this.mGameServerUrl;
    }

    public YSMixPluginCallback getPluginCallBack() {
        return this.pluginCallBack;
    }

    public String getEnvironment() {
        return this.mEnvironment;
    }

    @Override
    public void cancelNotification(int id) {
        NotificationHelper.cancel(id);
    }

    @Override
    public void scheduleNotification(int id, String body, String title, long time) {
        NotificationHelper.schedule(id, body, title, time);
    }

    /**
     * The master id is read from YSMixChannelConfig, while getChannelId() reads YSMixConfig; they
     * come from two separate config singletons.
     */
    @Override
    public int getChannelMasterId() {
        return YSMixChannelConfig.getInstance().channelId;
    }

    @Override
    public int getChannelId() {
        return YSMixConfig.getInstance().channelId;
    }

    /**
     * Initializes the eight plugin singletons in a fixed order, user first and channel market
     * last. The private init() calls it before setting isInit to true.
     */
    public void pluginInit() {
        YSMixUser.getInstance().init();
        YSMixPay.getInstance().init();
        YSMixPush.getInstance().init();
        YSMixShare.getInstance().init();
        YSMixAnalytics.getInstance().init();
        YSMixDownload.getInstance().init();
        YSMixCustomerService.getInstance().init();
        YSMixChannelMarket.getInstance().init();
    }

    @Override
    public void getServerTime(YSMixCallback2 callback) {
        YSMixRequestUtils.getServerTime(callback);
    }

    @Override
    public void getGameUpdateInfo(YSMixUpdateInfoCallback ysMixCallback) {
        YSMixRequestUtils.getGameUpdateInfo(ysMixCallback);
    }

    @Override
    public void init(Activity context, String environment, String areaServer, String gameServerUrl, String pid, YSMixInitCallback ysMixCallback) {
        // State left from any earlier init is reset first, so init() can run again. Any lifecycle
        // callback added before this call is discarded.
        this.isInit = false;
        this.activityCallbacks.clear();
        YSMixGameProcessUtils.getInstance().clear();
        SdkStateHolder.getInstance().clear();
        this.context = context;
        // A null callback throws NullPointerException here, after the reset and the activity
        // assignment but before any config is loaded.
        Objects.requireNonNull(ysMixCallback, "请设置YSMixInitCallback初始化监听");
        this.initCallback = ysMixCallback;
        YSMixPrivacyAgreementUtils.getInstance().setActivity(this.context);
        this.mEnvironment = environment;
        this.mAreaServer = areaServer;
        this.mGameServerUrl = gameServerUrl;
        this.mPID = pid;
        NotificationHelper.init(context);
        // The config file name comes from the environment. For example, "test" reads
        // belvaza_mix_environment_test.json.
        String mix_env = "belvaza_mix_environment_" + environment + ".json";
        // SDK parameters are loaded from that file before the adjust request and plugin startup
        // that follow.
        YSMixConfig.getInstance().getSDKParams(this.context, mix_env);
        YSMixRequestUtils.getAdjust();
        // Plugins, privacy handling and third-party hooks start only after every field above has
        // been set.
        init();
    }

    @Override
    public void onStart() {
        // Forwards onStart to every registered callback in registration order; each lifecycle
        // method below follows the same pattern.
        List<YSMixIActivityCallback> list = this.activityCallbacks;
        if (list != null) {
            for (YSMixIActivityCallback callback : list) {
                callback.onStart();
            }
        }
    }

    @Override
    public void onRestart() {
        List<YSMixIActivityCallback> list = this.activityCallbacks;
        if (list != null) {
            for (YSMixIActivityCallback callback : list) {
                callback.onRestart();
            }
        }
    }

    @Override
    public void onResume() {
        List<YSMixIActivityCallback> list = this.activityCallbacks;
        if (list != null) {
            for (YSMixIActivityCallback callback : list) {
                callback.onResume();
            }
        }
        // Notification handling is told about the resume only after all callbacks have run.
        NotificationHelper.onResume();
    }

    @Override
    public void onStop() {
        List<YSMixIActivityCallback> list = this.activityCallbacks;
        if (list != null) {
            for (YSMixIActivityCallback callback : list) {
                callback.onStop();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        List<YSMixIActivityCallback> list = this.activityCallbacks;
        if (list != null) {
            for (YSMixIActivityCallback callback : list) {
                callback.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        List<YSMixIActivityCallback> list = this.activityCallbacks;
        if (list != null) {
            for (YSMixIActivityCallback callback : list) {
                callback.onNewIntent(intent);
            }
        }
        // A pending bean is reopened in YSMixActivity once the game activity is brought back
        if (ActivityLaunchState.hasPendingBean) {
            // The flag is cleared before the launch, so the pending bean is reopened at most once
            // even if more intents arrive.
            ActivityLaunchState.hasPendingBean = false;
            Intent i = new Intent(getInstance().context, YSMixActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt(YSMixActivity.KEY_TYPE, 2);
            bundle.putParcelable(YSMixActivity.KEY_BEAN, ActivityLaunchState.pendingBean);
            i.putExtras(bundle);
            // Started from the activity stored by init(), not from the incoming intent.
            this.context.startActivity(i);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        List<YSMixIActivityCallback> list = this.activityCallbacks;
        if (list != null) {
            for (YSMixIActivityCallback callback : list) {
                callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        List<YSMixIActivityCallback> list = this.activityCallbacks;
        if (list != null) {
            for (YSMixIActivityCallback callback : list) {
                callback.onSaveInstanceState(outState);
            }
        }
    }

    @Override
    public void onDestroy() {
        List<YSMixIActivityCallback> list = this.activityCallbacks;
        if (list != null) {
            for (YSMixIActivityCallback callback : list) {
                callback.onDestroy();
            }
        }
    }

    @Override
    public void onPause() {
        List<YSMixIActivityCallback> list = this.activityCallbacks;
        if (list != null) {
            for (YSMixIActivityCallback callback : list) {
                callback.onPause();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        List<YSMixIActivityCallback> list = this.activityCallbacks;
        if (list != null) {
            for (YSMixIActivityCallback callback : list) {
                callback.onConfigurationChanged(newConfig);
            }
        }
    }

    /**
     * Null callbacks and ones already registered (compared with equals) are ignored, so each
     * callback gets every event once. Register after init(), because init() clears the list.
     */
    public void setActivityCallback(YSMixIActivityCallback callback) {
        if (!this.activityCallbacks.contains(callback) && callback != null) {
            this.activityCallbacks.add(callback);
        }
    }

    public boolean isInit() {
        return this.isInit;
    }

    public YSMixInitCallback getInitCallback() {
        return this.initCallback;
    }

    @Override
    public YSMixAreaServer getAreaServer(Activity context) {
        // Uses the activity argument, not the one stored by init().
        return YSMixBeforeInit.getInstance().getAreaServer(context);
    }

    @Override
    public void goUserCenter(Activity context, YSMixUserGameData userGameData) {
        YSMixUser.getInstance().goUserCenter(context, userGameData);
    }

    @Override
    public void setPublicEventProperties(Map<String, Object> presetProperties) {
        YSMixAnalytics.getInstance().setPublicEventProperties(presetProperties);
    }

    @Override
    public void clearPublicEventProperties() {
        YSMixAnalytics.getInstance().clearPublicEventProperties();
    }

    @Override
    public Map<String, Object> getAnalyticsPresetProperties() {
        return YSMixAnalytics.getInstance().getPresetProperties();
    }

    @Override
    public void checkText(String text, YSMixCallback2<YSMixCheckTextResult.CheckTextResult> callback) {
        // The channel plugin gets the text first. The server check runs only when the plugin
        // returns false, so the server is the fallback path.
        if (!YSMixUser.getInstance().checkText(text, callback)) {
            YSMixRequestUtils.checkText(text, callback);
        }
    }
}
