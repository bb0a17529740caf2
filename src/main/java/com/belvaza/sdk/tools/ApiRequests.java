/*
 * Wraps the SDK's server calls as static methods. Each one builds a form or query map, sends it
 * through HttpClient and parses the JSON reply with GsonUtils (or JSONObject) into a model. The
 * result then goes to a caller callback or into a shared singleton such as BulletinManager,
 * TokenStore or AccountManager. Token login sends its reply through handleLoginResult, which picks
 * the next screen: the login activity, a bind screen, a guest-bind screen, a bind-tips dialog, or
 * BelvazaApi's success path. healthCheck probes every address in AppConfig.urls and rewrites
 * AppConfig.baseUrl from the first one that succeeds, using the shared healthCheckPending flag.
 * The two event submitters share a begin timestamp kept in TokenStore, so a gameEnd is sent only
 * after a gameBegin has saved one.
 */
package com.belvaza.sdk.tools;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.belvaza.sdk.BelvazaApi;
import com.belvaza.sdk.BundleKeys;
import com.belvaza.sdk.callback.BelvaZaCallBack;
import com.belvaza.sdk.callback.BelvaZaUserInfoCallBack;
import com.belvaza.sdk.config.ApiPaths;
import com.belvaza.sdk.config.AppConfig;
import com.belvaza.sdk.model.GameConfig;
import com.belvaza.sdk.model.GlobalConfig;
import com.belvaza.sdk.model.NormalResult;
import com.belvaza.sdk.model.RegionInfo;
import com.belvaza.sdk.model.UserInfo;
import com.belvaza.sdk.model.BelvaZaBulletinResult;
import com.belvaza.sdk.model.BelvaZaEvent;
import com.belvaza.sdk.model.BelvaZaIndulgeLimitCfgInfo;
import com.belvaza.sdk.model.BelvaZaLoginResult;
import com.belvaza.sdk.model.BelvaZaUserInfoResult;
import com.belvaza.sdk.ui.BelvaZaOtherActivity;
import com.belvaza.sdk.ui.screen.changebind.logintips.BindTipsDialogFragment;
import com.belvaza.sdk.ui.screen.login.LoginActivity;
import com.belvaza.sdk.ui.screen.tourist.BelvaZaTouristBindActivity;
import com.belvaza.sdk.ui.screen.webview.WebViewActivity;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * API请求工具类
 */
public class ApiRequests {

    /**
     * Raised when a multi-address health check starts and lowered by the first probe that
     * succeeds. It stays true after a round in which every probe failed. Because it is volatile, a
     * write made on one thread is seen by the others.
     */
    public static volatile boolean healthCheckPending = false;

    /**
     * 通过token登录
     */
    public static void loginByToken(Activity activity) {

        // Only the stored token is sent. The reply alone decides whether the user is logged in,
        // shown a bind screen, or sent back to the login page.
        final Map<String, Object> params = new HashMap<>();
        params.put("token", TokenStore.getToken());

        LogUtil.debugTagged("loginByToken", "     ");
         final LoadingDialog loadingDialog = new LoadingDialog(activity);
         loadingDialog.show(Functions.getResourceStr(ResourceHolder.StringRes.dialogTip1));
         // Both transport failures (onFailure) and error statuses (onError) open the login
         // activity, so a rejected or unreachable token login ends on the login page.
         HttpClient.postForm(ApiPaths.LOGIN_BY_TOKEN_PATH, params, new HttpClient.HttpCallback() {
            @Override
            public void onStart() {
                loadingDialog.dismiss();
            }

            @Override
            public void onSuccess(String responseBody) {

                // 响应中含有token，不写入日志
                LogUtil.debugTagged("OtherRequestUtils--loginByToken", "responseBody received");

                // Parsing and screen routing live in handleLoginResult, which switches on the
                // reply's errorCode and on the user's guest and invite flags.
                handleLoginResult(activity, responseBody);

            }

            @Override
            public void onFailure(String errorMsg, IOException e) {

                // 进入登录页面
                activity.startActivity(new Intent(activity, LoginActivity.class));
            }

            @Override
            public void onError(String status, String errorMsg) {
                // 进入登录页面
                activity.startActivity(new Intent(activity, LoginActivity.class));
            }
        });

    }

    /**
     * 获取游戏配置信息
     */
    public static void fetchGameConfig(final Activity activity) {

        // A null parameter map means a plain GET with no query. A reply whose errorCode is "0" and
        // whose data holds a non-empty help URL opens that URL in WebViewActivity. Every other
        // reply, failure or error is only logged or ignored.
        HttpClient.getWithParams(ApiPaths.GAME_CFG_INFO_PATH, null, new HttpClient.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String responseBody) throws JSONException {
                LogUtil.debug("game config: " + responseBody);
                GameConfig gameConfig = GsonUtils.GsonToBean(responseBody, GameConfig.class);
                if(!gameConfig.getErrorCode().equals("0")) {

                } else {
                    // Both the data object and its help URL are checked, so missing data or an
                    // empty URL opens nothing.
                    if(gameConfig.getData() != null && !TextUtils.isEmpty(gameConfig.getData().getHelpUrl())) {
                        WebViewActivity.launch(activity, gameConfig.getData().getHelpUrl());
                    }

                }
            }

            @Override
            public void onFailure(String errorMsg, IOException e) {
                LogUtil.error("game config requestFailure: " + errorMsg);

            }

            @Override
            public void onError(String status, String errorMsg) {
                LogUtil.info("game config requestNoConnect: " + errorMsg);

            }
        });


    }

    /**
     * 对所有服务器地址做健康检查，第一个响应的地址成为当前服务器
     */
    public static void healthCheck() {
        // The check runs only when AppConfig.urls holds two or more entries; with one address
        // there is nothing to choose between.
        String []urls = AppConfig.urls;
        if(urls.length > 1) {
            Log.e("gamesdk", "health check");
            // The flag is raised before any probe goes out, so whichever probe answers first finds
            // it set.
            healthCheckPending = true;
            for(String url : urls) {
                // The health path is appended directly to each stored address with no separator
                // added. All probes run at once, one request per address.
                HttpClient.getAbsolute(url + "pass/sys/health", new HttpClient.HttpCallback() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(String responseBody) throws JSONException {
                        Log.e("gamesdk check return", url + "responseBody:" + responseBody);
                        // Only the first successful probe switches AppConfig.baseUrl and lowers
                        // the flag; later successes find it lowered and change nothing. Failed
                        // probes never touch the flag, so if every probe fails, baseUrl keeps its
                        // previous value.
                        if(healthCheckPending) {
                            AppConfig.baseUrl = url;
                            healthCheckPending = false;
                            Log.e("gamesdk change server", AppConfig.baseUrl);
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg, IOException e) {
                        Log.e("健康检查", url + "      requestFailure:" + errorMsg);
                    }

                    @Override
                    public void onError(String status, String errorMsg) {
                        Log.e("健康检查", url + "       requestNoConnect:" + errorMsg);
                    }
                });
            }
        }  else {
            Log.e("gamesdk", "只有一个地址，不进行检查");
        }

    }

    public static void autoLogin(Activity activity) {
        // Delegates straight to loginByToken, so auto-login uses the same stored token and the
        // same routing.
        loginByToken(activity);
    }

    /**
     * 获取区域信息列表
     */
    public static void fetchRegionInfo() {

        HttpClient.getWithParams(ApiPaths.REGION_LIST_PATH, null, new HttpClient.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String responseBody) throws JSONException {

                LogUtil.debugTagged("地区", "responseBody:" + responseBody);
                RegionInfo regionInfo = GsonUtils.GsonToBean(responseBody, RegionInfo.class);
                // On success the parsed list goes to BulletinManager and the whole raw reply body
                // is cached through StorageUtils. The cache therefore holds the full JSON, not
                // just the list.
                if (regionInfo.isSuccess()) {
                    BulletinManager.getInstance().setRegionList(regionInfo.getData());
                    StorageUtils.saveRegionCache(responseBody);
                } else {
                    Log.e("地区", "requestFailure");
                }

            }

            @Override
            public void onFailure(String errorMsg, IOException e) {
                Log.e("地区", "requestFailure:" + errorMsg);
            }

            @Override
            public void onError(String status, String errorMsg) {
                Log.e("地区", "requestNoConnect:" + errorMsg);
            }
        });

    }

    /**
     * 登出
     *
     * @param callBack 回调
     */
    public static void logout(final BelvaZaCallBack callBack) {

        // Posts with no parameters. A non-null callback gets an empty string whenever the
        // transport reports success; the reply body is only logged and its errorCode is not read.
        // Failures and errors give code 1 with an empty message.
        HttpClient.postForm(ApiPaths.LOGOUT_PATH, null, new HttpClient.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String responseBody) {
                LogUtil.debug("logout: " + responseBody);
                if (null != callBack) {
                    callBack.onSuccess("");
                }
            }

            @Override
            public void onFailure(String errorMsg, IOException e) {
                LogUtil.debug("logout: " + errorMsg);
                if (null != callBack) {
                    callBack.onFailure(1, "");
                }
            }

            @Override
            public void onError(String status, String errorMsg) {
                LogUtil.debug("logout: " + errorMsg);
                if (null != callBack) {
                    callBack.onFailure(1, "");
                }
            }
        });

    }

    /**
     * 提交游戏信息
     */
    public static void submitGameData(final String sceneType, String gameRoleId, String gameRoleName, String gameRoleLevel, String gameServerId, String gameServerName, String gameName, String gameVipLevel, final BelvaZaCallBack callback) {
        // Each argument becomes a form field of the same name, sent as given.
        Map<String, Object> params = new HashMap<>();
        params.put("sceneType", sceneType);
        params.put("gameRoleId",gameRoleId);
        params.put("gameRoleName", gameRoleName);
        params.put("gameRoleLevel", gameRoleLevel);
        params.put("gameServerId", gameServerId);
        params.put("gameServerName", gameServerName);
        params.put("gameName", gameName);
        params.put("gameVipLevel", gameVipLevel);

        HttpClient.postForm(ApiPaths.DATA_UPLOAD_PATH, params, new HttpClient.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String responseBody) {

                LogUtil.debugTagged("submitGameData", "responseBody:" + responseBody);
                NormalResult normalResult = GsonUtils.GsonToBean(responseBody, NormalResult.class);
                // The server's own errorCode decides success. A rejected reply gives code 999 with
                // a message built by Functions.getServerResponseMsg from the server's code and
                // text. Transport failures also give 999, with the transport message. callback is
                // used without a null check here, unlike in logout.
                if (normalResult.isSuccess()) {
                    callback.onSuccess(0);
                } else {
                    callback.onFailure(999, Functions.getServerResponseMsg(normalResult.getErrorCode(), normalResult.getErrorMsg()));
                }

            }

            @Override
            public void onFailure(String errorMsg, IOException e) {
                callback.onFailure(999, errorMsg);
            }

            @Override
            public void onError(String status, String errorMsg) {
                callback.onFailure(999, errorMsg);
            }
        });

    }

    /**
     * 获取配置信息
     */
    public static void fetchGlobalConfig() {
        // Fetched with no query. Only the config's data part is kept; the reply envelope is
        // discarded.
        HttpClient.getWithParams(ApiPaths.GLOBAL_CFG_INFO_PATH, null, new HttpClient.HttpCallback() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String responseBody) throws JSONException {

                LogUtil.debugTagged("配置信息", "responseBody:" + responseBody);

                GlobalConfig globalConfig = GsonUtils.GsonToBean(responseBody, GlobalConfig.class);
                // An error reply, or one without data, leaves the current config as it is.
                if (!"0".equals(globalConfig.getErrorCode()) || globalConfig.getData() == null) {
                    return;
                }

                // The config data is stored in BulletinManager, and its register-protect flag
                // switches the verification manager on or off. Each fresh config can therefore
                // change both.
                BulletinManager.getInstance().setGlobalConfig(globalConfig.getData());
                YidunManager.getInstance().setEnabled(globalConfig.getData().isEnableRegisterProtect());

            }

            @Override
            public void onFailure(String msg, IOException e) {
                Log.e("配置信息", "requestFailure:" + msg);
            }

            @Override
            public void onError(String status, String errorMsg) {
                Log.e("配置信息", "requestNoConnect:" + errorMsg);
            }
        });

    }

    /**
     * 处理登录结果的通用逻辑
     *
     * @param responseBody 服务器响应体
     */
    private static void handleLoginResult(Activity activity, String responseBody) {

        // Used for the token-login reply. The raw body is kept alongside the parsed result because
        // the bind-tips branch needs it.
        BelvaZaLoginResult authResult = GsonUtils.GsonToBean(responseBody, BelvaZaLoginResult.class);

        // errorCode arrives as a string. It is converted to an int before it is compared with
        // ResultCodes.CODE_SUCCESS and BindTipsDialogFragment.BIND_TIPS_CODE.
        int errorCode = Functions.StringToInt(authResult.getErrorCode());
        UserInfo userInfo = authResult.getData();

        // The data check comes before the code check, so even a reply with a success code but no
        // user data goes back to login.
        if(userInfo == null) {
            activity.startActivity(new Intent(activity, LoginActivity.class));
            return;
        }

        boolean isVisitor = userInfo.isGuest();

        // On success the token and nickname are saved and the login time refreshed before the
        // branch that picks the next screen. The bind and guest screens therefore start with the
        // new token already stored.
        if (errorCode == ResultCodes.CODE_SUCCESS) { // 授权成功
            // 存储token
            TokenStore.saveToken(userInfo.getToken(), userInfo.getNickName());
            AccountManager.getInstance().refreshLoginTimeByToken(userInfo.getToken());
            // 需要绑定
            if (userInfo.isInviteLimit()) {
                // 进入bind页面
                Intent intent = new Intent(activity, BelvaZaOtherActivity.class);
                // The bind screen receives the whole login result, the guest flag and type 1 under
                // the BundleKeys entries.
                Bundle bundle = new Bundle();
                bundle.putParcelable(BundleKeys.BIND_KEY, authResult);
                bundle.putBoolean(BundleKeys.BOOLEAN_KEY, isVisitor);
                bundle.putInt(BundleKeys.TYPE_KEY, 1);
                intent.putExtras(bundle);
                activity.startActivity(intent);

            } else {
                if(isVisitor) { // 游客登录成功
                    // The guest flag in TokenStore is set before the guest-bind screen opens.
                    // Non-guests clear it and finish through BelvazaApi.loginSuccessed with the
                    // parsed result.
                    TokenStore.setTouristLogin(true);
                    Intent intent = new Intent(activity, BelvaZaTouristBindActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable(BundleKeys.BIND_KEY, authResult);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                } else {
                    TokenStore.setTouristLogin(false);
                    BelvazaApi.getInstance().loginSuccessed(authResult);
                }
            }

        } else if (errorCode == BindTipsDialogFragment.BIND_TIPS_CODE) {
            // The dialog is given the raw reply body, not the parsed result.
            BindTipsDialogFragment.show(activity, responseBody);

        } else {
            activity.startActivity(new Intent(activity, LoginActivity.class));
        }
    }

    /**
     * 提交反馈信息
     *
     * @param title       标题
     * @param type        反馈类型
     * @param content     反馈内容
     * @param contactInfo 联系方式
     * @param callback    回调
     */
    public static void submitFeedback(final String title, final String type, String content, String contactInfo, final BelvaZaCallBack callback) {
        // Each argument becomes a form field of the same name.
        Map<String, Object> params = new HashMap<>();
        params.put("title", title);
        params.put("type", type);
        params.put("content", content);
        params.put("contactInfo", contactInfo);

        HttpClient.postForm(ApiPaths.FEEDBACK_SUBMIT_PATH, params,
                new HttpClient.HttpCallback() {


            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String responseBody) {
                LogUtil.debugTagged("submitCPFeedBackData", "responseBody:" + responseBody);
                NormalResult normalResult = GsonUtils.GsonToBean(responseBody, NormalResult.class);
                // Uses the same reporting scheme as submitGameData: code 999 for both server
                // rejections and transport failures, and callback is not null-checked.
                if (normalResult.isSuccess()) {
                    callback.onSuccess(0);
                } else {
                    callback.onFailure(999, Functions.getServerResponseMsg(normalResult.getErrorCode(), normalResult.getErrorMsg()));
                }

            }

            @Override
            public void onFailure(String errorMsg, IOException e) {
                callback.onFailure(999, errorMsg);
            }

            @Override
                    public void onError(String status, String errorMsg) {
                callback.onFailure(999, errorMsg);
            }
        });


    }

    /**
     * 获取最新公告
     */
    public static void fetchBulletin() {
        // Fetched with no query.
        HttpClient.getWithParams(ApiPaths.CURRENT_NOTICE_PATH, null,
                new HttpClient.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String responseBody) {

                LogUtil.debugTagged("获取公告", "responseBody:" + responseBody);
                BelvaZaBulletinResult result = GsonUtils.GsonToBean(responseBody, BelvaZaBulletinResult.class);
                // Only a successful reply updates BulletinManager. A rejected reply or a failed
                // request leaves whatever bulletin was stored before.
                if (result.isSuccess()) {
                    BulletinManager.getInstance().setBulletin(result.getData());
                } else {
                    // 获取公告失败
                }

            }

            @Override
            public void onFailure(String errorMsg, IOException e) {
                LogUtil.debugTagged("获取公告", "requestFailure:" + errorMsg);
            }

            @Override
            public void onError(String status, String errorMsg) {
                LogUtil.debugTagged("获取公告", "requestNoConnect:" + errorMsg);
            }
        });

    }

    /**
     * 获取当前登录用户信息
     *
     * @param callback 回调
     */
    public static void fetchUserInfo(final BelvaZaUserInfoCallBack callback) {

        // Without a saved token no request is made and the callback fails at once. Every path
        // through this method, local or remote, ends in exactly one onSuccess or onFailed call.
        if (TextUtils.isEmpty(TokenStore.getToken())) {
            callback.onFailed("is not login");
            return;
        }

        HttpClient.getWithParams(ApiPaths.USER_INFO_PATH, null, new HttpClient.HttpCallback() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String responseBody) {
                LogUtil.debugTagged("获取用户信息", "responseBody:" + responseBody);
                BelvaZaUserInfoResult userInfoResult = GsonUtils.GsonToBean(responseBody, BelvaZaUserInfoResult.class);
                // A rejected reply is turned into a message from the server's code and text, in
                // the same way as the other submitters.
                if (userInfoResult.isSuccess()) {
                    callback.onSuccess(userInfoResult);
                } else {
                    callback.onFailed(Functions.getServerResponseMsg(userInfoResult.getErrorCode(), userInfoResult.getErrorMsg()));
                }
            }

            @Override
            public void onFailure(String errorMsg, IOException e) {
                LogUtil.debugTagged("获取用户信息", "requestFailure:" + errorMsg);
                callback.onFailed(errorMsg);
            }

            @Override
            public void onError(String status, String errorMsg) {
                LogUtil.debugTagged("获取用户信息", "requestNoConnect:" + errorMsg);
                callback.onFailed(errorMsg);
            }
        });

    }

    public static void notifyAntiAddiction(final boolean isAntiAddiction, final BelvaZaCallBack callback) {

    }

    /**
     * 提交事件信息
     *
     * @param event 事件参数
     */
    public static void submitEvent(final BelvaZaEvent event) {
        // gameBegin and gameEnd are also dropped when LoginManager.loggedIn is false.
        if ("gameBegin".equals(event.getType()) || "gameEnd".equals(event.getType())) {
            if (!LoginManager.loggedIn) { // 未登陆不记录退出游戏和进入游戏事件
                return;
            }
        }

        // An event with no current user is dropped silently, whatever its type.
        if (AccountManager.getInstance().getCurrentUser() == null) {
            return;
        }

        if ("gameBegin".equals(event.getType())) {
            // gameBegin sets the event code to the current epoch milliseconds written as a decimal
            // string. The same string is saved so that the next gameEnd can send it as its own
            // code.
            String timestamp = "" + System.currentTimeMillis();
            event.setCode(timestamp);
            TokenStore.saveGameBeginTimestamp(timestamp);
        } else if ("gameEnd".equals(event.getType())) {
            // gameEnd sends the saved begin stamp as its code, which pairs it with its gameBegin.
            // If no stamp is saved, for example because no gameBegin was sent or it was already
            // cleared, the event is dropped.
            String timestamp = TokenStore.getGameBeginTimestamp();
            if (TextUtils.isEmpty(timestamp)) {
                LogUtil.debug("submitEvent no timestamp return");
                return;
            }
            event.setCode(timestamp);
        }

        // getCurrentUser() was null-checked above, so getUserId() is reached only when a user
        // exists.
        LogUtil.debug("submitEvent = " + event.getType() + "   userInfo = " + AccountManager.getInstance().getCurrentUser().getUserId());

        Map<String, Object> params = new HashMap<>();
        params.put("type", event.getType());
        params.put("name", event.getName());
        params.put("code", event.getCode());
        params.put("description", event.getDescription());
        params.put("extraData", event.getExtraData());



        HttpClient.postForm(ApiPaths.EVENT_ADD_PATH, params, new HttpClient.HttpCallback() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String responseBody) {
                // The saved stamp is cleared only after the gameEnd post succeeds, so a failed
                // gameEnd leaves the stamp for the next gameEnd to reuse. A new gameBegin
                // overwrites it in any case.
                if ("gameEnd".equals(event.getType())) {
                    TokenStore.saveGameBeginTimestamp("");
                    LogUtil.debug("submitEvent end success clear code");
                }
                LogUtil.debugTagged("submitEvent", "responseBody:" + responseBody);
            }

            @Override
            public void onFailure(String errorMsg, IOException e) {
                LogUtil.debugTagged("submitEvent", "requestFailure:" + errorMsg);
            }

            @Override
            public void onError(String status, String errorMsg) {
                LogUtil.debugTagged("submitEvent", "requestNoConnect:" + errorMsg);
            }
        });

    }

    /**
     * 提交事件信息
     *
     * @param event    事件参数
     * @param callback 回调
     */
    public static void submitEventWithCallback(final BelvaZaEvent event, final BelvaZaCallBack callback) {

        // Runs the same checks and stamping as submitEvent. Each early exit reports code 2 to a
        // non-null callback, transport failures report code 1, and success passes an empty string.
        if ("gameBegin".equals(event.getType()) || "gameEnd".equals(event.getType())) {
            if (!LoginManager.loggedIn) { // 未登陆不记录退出游戏和进入游戏事件
                if (null != callback) {
                    callback.onFailure(2, "");
                }
                return;
            }
        }

        if (AccountManager.getInstance().getCurrentUser() == null) {
            if (null != callback) {
                callback.onFailure(2, "");
            }
            return;
        }

        if ("gameBegin".equals(event.getType())) {
            String timestamp = "" + System.currentTimeMillis();
            event.setCode(timestamp);
            TokenStore.saveGameBeginTimestamp(timestamp);
        } else if ("gameEnd".equals(event.getType())) {
            String timestamp = TokenStore.getGameBeginTimestamp();
            // A gameEnd with no saved begin stamp is refused with code 2 and is not sent.
            if (TextUtils.isEmpty(timestamp)) {
                LogUtil.debug("submitEvent no timestamp return");
                if (null != callback) {
                    callback.onFailure(2, "");
                }
                return;
            }
            event.setCode(timestamp);
        }

        LogUtil.debug("submitEvent = " + event.getType() + "   userInfo = " + AccountManager.getInstance().getCurrentUser().getUserId());

        final Map<String, Object> params = new HashMap<>();
        params.put("type", event.getType());
        params.put("name", event.getName());
        params.put("code", event.getCode());
        params.put("description", event.getDescription());
        params.put("extraData", event.getExtraData());

        HttpClient.postForm(ApiPaths.EVENT_ADD_PATH, params, new HttpClient.HttpCallback() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String responseBody) {
                if ("gameEnd".equals(event.getType())) {
                    // As in submitEvent, the begin stamp is cleared only once the gameEnd post has
                    // succeeded, before the callback runs.
                    TokenStore.saveGameBeginTimestamp("");
                    LogUtil.debug("submitEvent end success clear code");
                }

                if (null != callback) {
                    callback.onSuccess("");
                }
                LogUtil.debugTagged("submitEvent", "responseBody:" + responseBody);

            }

            @Override
            public void onFailure(String errorMsg, IOException e) {
                LogUtil.debugTagged("submitEvent", "requestFailure:" + errorMsg);
                if (null != callback) {
                    callback.onFailure(1, "");
                }

            }

            @Override
            public void onError(String status, String errorMsg) {
                LogUtil.debugTagged("submitEvent", "requestNoConnect:" + errorMsg);
                if (null != callback) {
                    callback.onFailure(1, "");
                }
            }
        });

    }

    /**
     * 获取防沉迷配置信息
     *
     * @param callback 回调
     */
    public static void fetchIndulgeLimitConfig(Activity activity,  final BelvaZaCallBack callback) {

        // The loading dialog is shown with an empty message before the request is sent.
        final LoadingDialog loadingDialog = new LoadingDialog(activity);
        loadingDialog.show("");

        HttpClient.getWithParams(ApiPaths.INDULGE_LIMIT_CFG_PATH, null, new HttpClient.HttpCallback() {

            @Override
            public void onStart() {
                loadingDialog.dismiss();
            }

            @Override
            public void onSuccess(String responseBody) throws JSONException {

                LogUtil.debugTagged("防沉迷配置", "responseBody:" + responseBody);

                // The reply is parsed with JSONObject instead of Gson. getInt and getString throw
                // JSONException when errorCode or data is missing, and onSuccess declares that
                // exception. The data string is then parsed again by Gson into the config model.
                JSONObject jsonObject = new JSONObject(responseBody);
                int errorCode = jsonObject.getInt("errorCode");
                if (errorCode == ResultCodes.CODE_SUCCESS) {
                    String data = jsonObject.getString("data");
                    BelvaZaIndulgeLimitCfgInfo cfgInfo = GsonUtils.GsonToBean(data, BelvaZaIndulgeLimitCfgInfo.class);
                    callback.onSuccess(cfgInfo);
                } else {
                    // A non-success code gives code 999 with an empty message. The reply's own
                    // error text is not passed on.
                    callback.onFailure(999, "");
                }

            }

            @Override
            public void onFailure(String errorMsg, IOException e) {
                LogUtil.debugTagged("防沉迷配置", "requestFailure:" + errorMsg);
                callback.onFailure(999, errorMsg);
            }

            @Override
            public void onError(String status, String errorMsg) {
                LogUtil.debugTagged("防沉迷配置", "requestNoConnect:" + errorMsg);
                callback.onFailure(999, errorMsg);
            }
        });

    }

}
