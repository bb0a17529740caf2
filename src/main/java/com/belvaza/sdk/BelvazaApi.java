/*
 * Static entry point a host game uses to drive the SDK. init stores the host Activity and
 * environment and resets the account, bulletin and Yidun state. It then initialises the plugin,
 * payment and account database, starts the bulletin, region and global-config requests, and
 * returns the loaded environment config. A single lazily created instance holds the login, exit,
 * pay and activity-result callbacks, which other code reads back through its getters. Login shows
 * the pre-login bulletin and then either auto-logs in with a stored token or opens LoginActivity;
 * logout and pay delegate to LoginManager, ApiRequests and PayManager.
 */
package com.belvaza.sdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.belvaza.payjar.BelvaZaPluginApi;
import com.belvaza.payjar.baseinterface.BelvaZaProductListQueryListener;
import com.belvaza.sdk.callback.BelvaZaActivityCallBack;
import com.belvaza.sdk.callback.BelvaZaCallBack;
import com.belvaza.sdk.callback.BelvaZaExitCallBack;
import com.belvaza.sdk.callback.BelvaZaGameActionListener;
import com.belvaza.sdk.callback.BelvaZaLoginCallBack;
import com.belvaza.sdk.callback.BelvaZaPayCallBack;
import com.belvaza.sdk.callback.BelvaZaUserInfoCallBack;
import com.belvaza.sdk.config.AppConfig;
import com.belvaza.sdk.database.AccountDatabase;
import com.belvaza.sdk.model.BelvaZaEvent;
import com.belvaza.sdk.model.BelvaZaLoginResult;
import com.belvaza.sdk.pay.PayManager;
import com.belvaza.sdk.tools.AIHelpUtils;
import com.belvaza.sdk.tools.AccountManager;
import com.belvaza.sdk.tools.ApiRequests;
import com.belvaza.sdk.tools.AppLifecycle;
import com.belvaza.sdk.tools.BulletinManager;
import com.belvaza.sdk.tools.Functions;
import com.belvaza.sdk.tools.LogUtil;
import com.belvaza.sdk.tools.LoginManager;
import com.belvaza.sdk.tools.ResourceHolder;
import com.belvaza.sdk.tools.StorageUtils;
import com.belvaza.sdk.tools.TokenStore;
import com.belvaza.sdk.tools.YidunManager;
import com.belvaza.sdk.ui.BelvaZaOtherActivity;
import com.belvaza.sdk.ui.screen.login.LoginActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

public class BelvazaApi {

    /**
     * Environment name passed to init; it is empty until init runs and is returned unchanged by
     * getEnvironment.
     */
    private static String environmentType = "";

    /**
     * Activity given to init. loginSuccessed, the plugin init and AccountDatabase use it, and
     * getContext returns it; each init call replaces it.
     */
    private static Activity mContext;

    private static BelvazaApi api;


    public static String getEnvironment() {
        return environmentType;
    }

    private BelvaZaLoginCallBack loginCallBack;

    private BelvaZaExitCallBack exitCallback;

    private BelvaZaPayCallBack payCallBack;

    private BelvaZaActivityCallBack activityCallBack;

    private BelvaZaGameActionListener gameActionListener;

    /**
     * Wall-clock millis of the last accepted pay call. It starts at 0, so the first call always
     * passes the one-second check.
     */
    private long lastPayTime;

    private BelvazaApi() {
    }

    /**
     * Creates the shared instance on first use under the class lock. The second null check stops
     * two threads that both saw null from each creating one; init creates it the same way, so
     * either call order yields one instance.
     */
    public static BelvazaApi getInstance() {
        if (api == null) {
            synchronized (BelvazaApi.class) {
                if (api == null) {
                    api = new BelvazaApi();
                }
            }
        }
        return api;
    }

    public void setActivityCallBack(BelvaZaActivityCallBack callBack) {
        this.activityCallBack = callBack;
    }

    /**
     * Forwards an activity result to the callback set with setActivityCallBack; the result is
     * dropped when none is set.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (this.activityCallBack != null) {
            this.activityCallBack.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onResume() {
        AppLifecycle.onResume();
    }

    public void onStop() {
        AppLifecycle.onStop();
    }

    public void onDestroy() {
        AppLifecycle.init();
    }

    /**
     * 初始化SDK
     */
    public static String init(Activity context, String environmentType, String mixAppId) {
        // Stored first because the plugin and AccountDatabase below are initialised with mContext
        // rather than the parameter.
        mContext = context;

        ResourceHolder.refresh(context);

        BelvazaApi.environmentType = environmentType;

        // Clears the current user and bulletins and disables Yidun before anything loads, so these
        // three do not carry state over from an earlier init.
        AccountManager.getInstance().clearCurrentUser();
        BulletinManager.getInstance().clear();
        YidunManager.getInstance().setEnabled(false);

        if (api == null) {
            synchronized (BelvazaApi.class) {
                if (api == null) {
                    api = new BelvazaApi();
                }
            }
        }
        Functions.setMixAppId(mixAppId);

        Functions.getADID();

        BelvaZaPluginApi.init(mContext, environmentType);
        PayManager.init(context);

        // This loaded config string is what init returns to the caller.
        String config = StorageUtils.loadEnvironmentConfig(context, environmentType);

        LogUtil.debugTagged("自研URL", AppConfig.baseUrl);

        // Started after the environment config is loaded; the SDK base activities finish at once
        // while AppConfig.baseUrl is empty.
        ApiRequests.fetchBulletin();
        ApiRequests.fetchRegionInfo();
        ApiRequests.fetchGlobalConfig();

        AccountDatabase.init(mContext);

        return config;
    }

    /**
     * 退出游戏
     */
    public void exit() {
        LoginManager.reset();
    }

    /**
     * 获取登录信息
     */
    public void getLoginInfo(BelvaZaCallBack callBack) {
        AccountManager.requestCurrentUser(callBack);
    }

    /**
     * 获取用户信息
     */
    public void getUserInfo(BelvaZaUserInfoCallBack callBack) {
        ApiRequests.fetchUserInfo(callBack);
    }


    /**
     * 登录
     */
    public void login(Activity context, BelvaZaLoginCallBack callBack) {
        // Kept for later retrieval through getLoginCallBack; a second login call replaces the
        // earlier callback.
        this.loginCallBack = callBack;

        BulletinManager.getInstance().showBulletin(context, BulletinManager.TYPE_BEFORE_LOGIN, new BulletinManager.PopupCallback() {
            @Override
            public void onDone() {
                // Runs once the pre-login bulletin is done. A stored token means auto-login with
                // no UI; otherwise the login screen opens.
                if (!TextUtils.isEmpty(TokenStore.getToken())) {
                    // 已经有账号信息，走自动登录
                    LogUtil.info("已有账号信息，自动登录");
                    ApiRequests.autoLogin(context);
                    return;
                }

                Intent intent = new Intent(context, LoginActivity.class);

                // 需登录
                context.startActivity(intent);

            }
        });
    }

    public void loginSuccessed(BelvaZaLoginResult result) {
        // Uses the Activity stored by init, not the one passed to login.
        LoginManager.handleLoginResult(mContext, result);
    }

    public void goUserCenter(Activity activity) {
        Intent intent = new Intent(activity, BelvaZaOtherActivity.class);

        Bundle bundle = new Bundle();
        bundle.putInt(BundleKeys.TYPE_KEY, BelvaZaOtherActivity.TYPE_USER_CENTER);
        intent.putExtras(bundle);

        activity.startActivity(intent);
    }

    /**
     * 登出
     */
    public void logout() {
        // AIHelpUtils is re-initialised before either branch. Without a stored token there is no
        // server session to end, so only the local logout runs.
        AIHelpUtils.getInstance().init();
        if (TextUtils.isEmpty(TokenStore.getToken())) {
            LoginManager.logout();
            return;
        }

        // The local logout runs in both the success and failure callbacks, so the device logs out
        // whatever the server answers.
        ApiRequests.logout(new BelvaZaCallBack() {
            @Override
            public void onSuccess(Object result) {
                LoginManager.logout();
            }

            @Override
            public void onFailure(final int statusCode, final String errCode) {
                LoginManager.logout();
            }
        });
    }

    public Activity getContext() {
        return mContext;
    }

    public BelvaZaGameActionListener getGameActionListener() {
        return gameActionListener;
    }

    public void setGameActionListener(BelvaZaGameActionListener listener) {
        this.gameActionListener = listener;
    }

    /**
     * 获取登录回调
     *
     * @return
     */
    public BelvaZaLoginCallBack getLoginCallBack() {
        return loginCallBack;
    }

    /**
     * 设置退出回调
     *
     * @param exitCallback
     */
    public void setExitCallBack(BelvaZaExitCallBack exitCallback) {
        this.exitCallback = exitCallback;
    }

    /**
     * 获取退出回调
     */
    public BelvaZaExitCallBack getExitCallBack() {
        return exitCallback;
    }

    /**
     * 获取支付回调
     */
    public BelvaZaPayCallBack getPayCallBack() {
        return payCallBack;
    }

    /**
     * 游戏支付
     */
    public void pay(String productId,
                    String productName,
                    int price,
                    String orderNo,
                    String gameRoleId,
                    String gameRoleServer,
                    int count,
                    String extra1,
                    String extra2,
                    String extra3,
                    String extra4,
                    String extra5,
                    String extra6,
                    String extra7,
                    String extra8,
                    Activity activity,
                    BelvaZaPayCallBack callBack) {
        // 1秒钟以内不允许多次下单
        if (System.currentTimeMillis() - lastPayTime < 1000) {
            LogUtil.info("1秒多次交易拒绝");
            return;
        }
        // Recorded only for accepted calls, so the window counts from the last accepted order.
        // With lastPayTime 5000, a call at 5600 gives 600 < 1000 and returns without touching
        // payCallBack or PayManager. A call at 6000 gives 1000, which passes and resets the
        // window.
        lastPayTime = System.currentTimeMillis();

        // Stored before the purchase starts so other code can read it back through getPayCallBack.
        payCallBack = callBack;
        PayManager.startPurchase(
                productId,
                productName,
                price,
                orderNo,
                gameRoleId,
                gameRoleServer,
                count,
                extra1,
                extra2,
                extra3,
                extra4,
                extra5,
                extra6,
                extra7,
                extra8,
                activity);
    }

    public void startService(Activity activity) {
        ApiRequests.fetchGameConfig(activity);
    }

    public void submitEvent(BelvaZaEvent event) {
        ApiRequests.submitEvent(event);
    }

    /**
     * 提交反馈
     */
    public void submitFeedBackData(String title, String type, String content, String contactInfo, BelvaZaCallBack callBack) {
        ApiRequests.submitFeedback(title, type, content, contactInfo, callBack);
    }

    /**
     * 分享接口
     */
    public void share(Activity activity, String text, String filePath) {
        // Null or empty text and path become empty strings; an empty path shares only the text
        // through a chooser.
        if (TextUtils.isEmpty(text)) {
            text = "";
        }

        if (TextUtils.isEmpty(filePath)) {
            filePath = "";
        }

        if (TextUtils.isEmpty(filePath)) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, text);
            activity.startActivity(Intent.createChooser(intent, "Share Text"));
            return;
        }
        // The image is decoded only to check that the path is readable as a bitmap; the bitmap
        // itself is not shared. An IOException or an undecodable file leaves it null, and the
        // share is then only logged as failed.
        Bitmap bitmap = null;

        try {
            FileInputStream fis = new FileInputStream(filePath);//图片文件路径
            bitmap = BitmapFactory.decodeStream(fis);
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (bitmap != null) {
            // 文件path需要是FileProvider path，这里写死路径
            Uri imageUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".ysmixfileprovider", new File(filePath));
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            shareIntent.setType("image/*");
            activity.startActivity(Intent.createChooser(shareIntent, "Share Image"));
        } else {
            Log.e("BelvazaApi", "Share failure");
        }
    }

    public void queryProductList(Activity activity, List<String> productList, final BelvaZaProductListQueryListener listener) {
        PayManager.queryProductList(activity, productList, listener);
    }

}
