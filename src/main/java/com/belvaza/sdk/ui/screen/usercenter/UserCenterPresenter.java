/*
 * Runs the user center's server requests and turns each reply into a call on the view obtained
 * from getViewProxy. Each public method puts its arguments into a parameter map under the server's
 * field names and sends it through HttpClient with postForm or getWithParams. It passes an
 * anonymous HttpCallback that handles the four stages onStart, onSuccess, onFailure and onError.
 * onSuccess parses the body, with Gson into a result bean or with org.json for the logoff URL, and
 * chooses the success or failure callback from its error code. The class declares no fields of its
 * own, so each request stands alone and the methods may be called in any order.
 */
package com.belvaza.sdk.ui.screen.usercenter;

import com.belvaza.sdk.base.mvp.BasePresenter;
import com.belvaza.sdk.config.ApiPaths;
import com.belvaza.sdk.model.GameConfig;
import com.belvaza.sdk.model.GeetestVerifySuccessBean;
import com.belvaza.sdk.model.NormalResult;
import com.belvaza.sdk.model.BelvaZaUserInfoResult;
import com.belvaza.sdk.tools.Functions;
import com.belvaza.sdk.tools.GsonUtils;
import com.belvaza.sdk.tools.HttpClient;
import com.belvaza.sdk.tools.LogUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterPresenter extends BasePresenter<UserCenterContract.View> implements UserCenterContract.Presenter {

    /**
     * Form-posts channel under the key platformType and openID under openId to the unbind path.
     */
    @Override
    public void unbindThirdParty(String channel, String openID) {
        Map<String,Object> params = new HashMap<>();
        params.put("platformType", channel);
        params.put("openId", openID);
        getViewProxy().showProgress();
        HttpClient.postForm(ApiPaths.THIRD_UNBIND_PATH, params, new HttpClient.HttpCallback() {
            @Override
            public void onStart() {
                getViewProxy().hideProgress();
            }

            @Override
            public void onSuccess(String responseBody) {
                LogUtil.debugTagged("解绑第三方", "responseBody:" + responseBody);
                // The unbind reply is parsed as BelvaZaUserInfoResult only to read its success and error
                // fields. The view receives just the channel.
                BelvaZaUserInfoResult result = GsonUtils.GsonToBean(responseBody, BelvaZaUserInfoResult.class);
                if (result.isSuccess()) {
                    getViewProxy().onUnbindSucceeded(channel);
                } else {
                    // A server refusal goes to onUnbindFailed, with text that getServerResponseMsg
                    // builds from the reply's error code and message. Transport failures go to
                    // showError instead, and onError outcomes go to showToast.
                    getViewProxy().onUnbindFailed(Functions.getServerResponseMsg(result.getErrorCode(), result.getErrorMsg()));
                }
            }

            @Override
            public void onFailure(String failString, IOException e) {
                LogUtil.debugTagged("解绑第三方", "requestFailure:" + failString);
                getViewProxy().showError(failString);
            }

            @Override
            public void onError(String errorString, String errorMessage) {
                LogUtil.debugTagged("解绑第三方", "requestNoConnect:" + errorString);
                getViewProxy().showToast(errorString);
            }
        });
    }

    /**
     * Form-posts the third-party profile under the server's keys. uid is sent as unionId, and the
     * avatar argument is sent as headUrl even though the Contract names it avatarAddress.
     */
    @Override
    public void bindThirdParty(String channel, String openID, String uid, String gender, String nickName, String headUrl, String macAddress) {
        Map<String,Object> params = new HashMap<>();
        params.put("platformType", channel);
        params.put("openId", openID);
        params.put("unionId", uid);
        params.put("gender", gender);
        params.put("nickName", nickName);
        params.put("headUrl", headUrl);
        params.put("macAddress", macAddress);
        getViewProxy().showProgress();
        HttpClient.postForm(ApiPaths.THIRD_BIND_PATH, params, new HttpClient.HttpCallback() {
            @Override
            public void onStart() {
                getViewProxy().hideProgress();
            }

            @Override
            public void onSuccess(String responseBody) {
                LogUtil.debugTagged("绑定第三方", "responseBody:" + responseBody);
                // Only the success and error fields are read. On success the view gets back the
                // channel it asked to bind, not the parsed user info.
                BelvaZaUserInfoResult result = GsonUtils.GsonToBean(responseBody, BelvaZaUserInfoResult.class);
                if (result.isSuccess()) {
                    getViewProxy().onBindSucceeded(channel);
                } else {
                    getViewProxy().onBindFailed(Functions.getServerResponseMsg(result.getErrorCode(), result.getErrorMsg()));
                }
            }

            @Override
            public void onFailure(String failString, IOException e) {
                LogUtil.debugTagged("绑定第三方", "requestFailure:" + failString);
                // A transport failure goes through the generic showError rather than onBindFailed,
                // so the view's bind failure handling runs only for server refusals.
                getViewProxy().showError(failString);
            }

            @Override
            public void onError(String errorString, String errorMessage) {
                LogUtil.debugTagged("绑定第三方", "requestNoConnect:" + errorString);
                getViewProxy().showToast(errorString);
            }
        });
    }

    /**
     * Sends a GET to the user info path with a null parameter map. Unlike the bind methods, every
     * failure route (server refusal, onFailure and onError) ends in onUserInfoFailed, so the view
     * handles all of them in one place.
     */
    @Override
    public void fetchUserInfo() {
        getViewProxy().showProgress();
        HttpClient.getWithParams(ApiPaths.USER_INFO_PATH, null, new HttpClient.HttpCallback() {
            @Override
            public void onStart() {
                getViewProxy().hideProgress();
            }

            @Override
            public void onSuccess(String responseBody) {
                LogUtil.debugTagged("获取用户信息", "responseBody:" + responseBody);
                BelvaZaUserInfoResult result = GsonUtils.GsonToBean(responseBody, BelvaZaUserInfoResult.class);
                if (result.isSuccess()) {
                    // The whole parsed result is passed on, so the view reads the user fields from
                    // the same bean that carried the success flag.
                    getViewProxy().onUserInfoLoaded(result);
                } else {
                    getViewProxy().onUserInfoFailed(Functions.getServerResponseMsg(result.getErrorCode(), result.getErrorMsg()));
                }
            }

            @Override
            public void onFailure(String failString, IOException e) {
                LogUtil.debugTagged("获取用户信息", "requestFailure:" + failString);
                getViewProxy().onUserInfoFailed(failString);
            }

            @Override
            public void onError(String errorString, String errorMessage) {
                LogUtil.debugTagged("获取用户信息", "requestNoConnect:" + errorString);
                getViewProxy().onUserInfoFailed(errorString);
            }
        });

    }

    /**
     * Form-posts the region number and phone along with the SMS code as authCode and the new
     * password as newPassword.
     */
    @Override
    public void resetPassword(String regionNo, String phone, String authCode, String newPwd) {
        Map<String,Object> params = new HashMap<>();
        params.put("regionNo", regionNo);
        params.put("phone", phone);
        params.put("authCode", authCode);
        params.put("newPassword", newPwd);
        getViewProxy().showProgress();
        HttpClient.postForm(ApiPaths.USER_RESET_PASSWORD_PATH, params, new HttpClient.HttpCallback() {
            @Override
            public void onStart() {
                getViewProxy().hideProgress();
            }

            @Override
            public void onSuccess(String responseBody) {
                LogUtil.debugTagged("resetPassword", "responseBody:" + responseBody);
                NormalResult result = GsonUtils.GsonToBean(responseBody, NormalResult.class);
                if (result.isSuccess()) {
                    getViewProxy().onResetPasswordSucceeded();
                } else {
                    // A server refusal goes to onResetPasswordFailed. Transport failures and
                    // onError outcomes reach the generic showError and showToast and, unlike the
                    // other requests, are not logged.
                    getViewProxy().onResetPasswordFailed(Functions.getServerResponseMsg(result.getErrorCode(), result.getErrorMsg()));
                }
            }

            @Override
            public void onFailure(String failString, IOException e) {
                getViewProxy().showError(failString);
            }

            @Override
            public void onError(String errorString, String errorMessage) {
                getViewProxy().showToast(errorString);
            }
        });
    }

    /**
     * Asks the base data list for type webUrl with a GET and reads the logoff link by hand with
     * org.json instead of a bean. Example: the body
     * {"errorCode":0,"data":{"logoffUrl":{"value":"U"}}} ends in onLogoffUrlLoaded("U"). errorCode
     * 0 with data that has no logoffUrl ends in showConfigError("data is error").
     */
    @Override
    public void fetchLogoffUrl() {
        getViewProxy().showProgress();
        Map<String,Object> params = new HashMap<>();
        params.put("type", "webUrl");
        HttpClient.getWithParams(ApiPaths.BASEDATA_LIST_PATH, params, new HttpClient.HttpCallback() {
            @Override
            public void onStart() {
                getViewProxy().hideProgress();
            }

            @Override
            public void onSuccess(String responseBody) throws JSONException {
                LogUtil.debugTagged("注销url", "responseBody:" + responseBody);
                JSONObject object = new JSONObject(responseBody);
                // getInt throws JSONException when errorCode is missing or not numeric, and a body
                // that is not JSON already fails in the constructor above. onSuccess declares that
                // exception, so it propagates out to HttpClient.
                int errorCode = object.getInt("errorCode");
                if (errorCode == 0) {
                    // getJSONObject throws when data is absent, even though errorCode is 0.
                    JSONObject dataObject = object.getJSONObject("data");
                    // Both keys are checked before reading. A reply that lacks logoffUrl, or lacks
                    // its value, goes to showConfigError instead of throwing.
                    if (dataObject.has("logoffUrl") && dataObject.getJSONObject("logoffUrl").has("value")) {
                        String url = dataObject.getJSONObject("logoffUrl").getString("value");
                        getViewProxy().onLogoffUrlLoaded(url);
                    } else {
                        getViewProxy().showConfigError("data is error");
                    }
                } else {
                    // Example: errorCode 12 becomes the string "12" for getServerResponseMsg. It
                    // is paired with errorMsg, which getString requires to be present in the
                    // reply.
                    getViewProxy().showConfigError(Functions.getServerResponseMsg(errorCode + "", object.getString("errorMsg")));
                }

            }

            @Override
            public void onFailure(String failString, IOException e) {
                LogUtil.debugTagged("注销url", "requestFailure:" + failString);
                // Every failure of this request shares showConfigError with loadGameConfig, so the
                // view cannot tell the two sources apart by callback alone.
                getViewProxy().showConfigError(failString);
            }

            @Override
            public void onError(String errorString, String errorMessage) {
                LogUtil.debugTagged("注销url", "requestNoConnect:" + errorString);
                getViewProxy().showConfigError(errorString);
            }
        });
    }

    /**
     * Sends the SMS request as a GET carrying the region number, phone and operType.
     */
    @Override
    public void sendSmsCode(String regionNo, String phone, String operType, GeetestVerifySuccessBean geetestResponse) {
        Map<String,Object> params = new HashMap<>();
        params.put("regionNo", regionNo);
        params.put("phone", phone);
        params.put("operType", operType);
        // A non-null Geetest result adds its user id, challenge, validate and seccode. With null,
        // the request carries only the three base fields.
        if (geetestResponse != null) {
            params.put("geetestUserId", geetestResponse.getGeetestUserId());
            params.put("challenge", geetestResponse.getChallenge());
            params.put("validate", geetestResponse.getValidate());
            params.put("seccode", geetestResponse.getSeccode());
        }
        getViewProxy().showProgress();
        HttpClient.getWithParams(ApiPaths.SMS_SEND_PATH, params, new HttpClient.HttpCallback() {
            @Override
            public void onStart() {
                getViewProxy().hideProgress();
            }

            @Override
            public void onSuccess(String responseBody) {
                LogUtil.debugTagged("getSMS", "responseBody:" + responseBody);
                NormalResult result = GsonUtils.GsonToBean(responseBody, NormalResult.class);
                if (result.isSuccess()) {
                    getViewProxy().onSmsSent();
                } else {
                    // A server-side refusal goes to showError because View has no SMS failure
                    // callback.
                    getViewProxy().showError(Functions.getServerResponseMsg(result.getErrorCode(), result.getErrorMsg()));
                }
            }

            @Override
            public void onFailure(String failString, IOException e) {
                getViewProxy().showError(failString);
            }

            @Override
            public void onError(String errorString, String errorMessage) {
                // A request that ends here gives the view neither onSmsSent nor showError, only a
                // toast.
                getViewProxy().showToast(errorString);
            }
        });
    }

    /**
     * Fetches the game config with a GET and no parameters. Unlike the other requests, it shows no
     * progress and its onStart does nothing.
     */
    @Override
    public void loadGameConfig() {
        HttpClient.getWithParams(ApiPaths.GAME_CFG_INFO_PATH, null, new HttpClient.HttpCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String responseString) throws JSONException {
                LogUtil.debug("game config: " + responseString);
                GameConfig configInfo = GsonUtils.GsonToBean(responseString, GameConfig.class);
                // errorCode is compared as the string "0". A non-zero code, or a reply without
                // data, calls nothing on the view, so only transport and no-connection errors
                // reach showConfigError.
                if (configInfo.getErrorCode().equals("0") && configInfo.getData() != null) {
                    getViewProxy().onGameConfigLoaded(configInfo.getData());
                }
            }

            @Override
            public void onFailure(String failString, IOException e) {
                LogUtil.error("game config requestFailure: " + failString);
                // Transport failure is logged at error level and the onError path below at info
                // level, but both reach showConfigError.
                getViewProxy().showConfigError(failString);
            }

            @Override
            public void onError(String errorString, String errorMessage) {
                LogUtil.info("game config requestNoConnect: " + errorString);
                getViewProxy().showConfigError(errorString);
            }
        });
    }
}
