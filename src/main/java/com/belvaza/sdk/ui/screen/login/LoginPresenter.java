/*
 * Turns each login-screen action into an HTTP request and reports the outcome to the view. Every
 * action clears and refills the one shared `params` map, shows progress, then sends through
 * `HttpClient`. Transport failures go to `showError` and server errors go to `showToast`.
 * Responses for password, register, third-party, fast and tourist login all pass through
 * `handleLoginResponse`. That method stores the token, may save the account, and picks success,
 * invite-code entry, the binding tip or an error. Password reset, SMS sending and invite-code
 * binding instead parse a `NormalResult` and check only success.
 */
package com.belvaza.sdk.ui.screen.login;

import android.text.TextUtils;

import com.belvaza.sdk.base.mvp.BasePresenter;
import com.belvaza.sdk.callback.YDTokenCallback;
import com.belvaza.sdk.config.ApiPaths;
import com.belvaza.sdk.model.AccountInfo;
import com.belvaza.sdk.model.GeetestVerifySuccessBean;
import com.belvaza.sdk.model.NormalResult;
import com.belvaza.sdk.model.BelvaZaLoginResult;
import com.belvaza.sdk.tools.AccountManager;
import com.belvaza.sdk.tools.Functions;
import com.belvaza.sdk.tools.GsonUtils;
import com.belvaza.sdk.tools.HttpClient;
import com.belvaza.sdk.tools.LogUtil;
import com.belvaza.sdk.tools.ResultCodes;
import com.belvaza.sdk.tools.TokenStore;
import com.belvaza.sdk.tools.ToastUtils;
import com.belvaza.sdk.tools.YidunManager;
import com.belvaza.sdk.ui.screen.changebind.logintips.BindTipsDialogFragment;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 登录类
 *
 */

public class LoginPresenter extends BasePresenter<LoginContract.LoginView> implements LoginContract.LoginActions {

    /**
     * Shared by every action and cleared at the start of each, so keys from an earlier request,
     * such as the verification fields, are not sent again. Values are `Object` because "encode" is
     * a Boolean.
     */
    Map<String, Object> params = new HashMap<>();

    @Override
    public void loginWithPassword(final String regionNo, final String phone, final String password, GeetestVerifySuccessBean result) {
        //账号密码登录
        params.clear();
        params.put("regionNo", regionNo);
        params.put("username", phone);
        // The encoded password is sent, and "encode" set to true goes along with it.
        params.put("password", Functions.encodePassword(password));//加密
        params.put("encode", true);
        // The four verification fields are sent only when a verification result exists; a null
        // result sends the request without them.
        if (result != null) {
            params.put("geetestUserId", result.getGeetestUserId());
            params.put("challenge", result.getChallenge());
            params.put("validate", result.getValidate());
            params.put("seccode", result.getSeccode());
        }
        getViewProxy().showProgress();

        HttpClient.postForm(ApiPaths.LOGIN, params, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String responseBody) {
                LogUtil.debugTagged("login", "response received");
                // Not a tourist login, and the account is saved with this region code so it
                // appears in the saved-account list.
                handleLoginResponse(responseBody, false, true, password, regionNo);
            }

            @Override
            public void onFailure(String message, IOException ex) {
                // `onFailure` carries a transport exception and is shown as an error, while
                // `onError` carries a server message and code and is shown as a toast.
                getViewProxy().showError(message);
            }

            @Override
            public void onError(String message, String errorCode) {
                getViewProxy().showToast(message);
            }

            @Override
            public void onStart() {
                getViewProxy().hideProgress();
            }
        });
    }

    @Override
    public void register(final String regionNo, String phone, String authCode, final String password, String nickName) {
        params.clear();
        params.put("regionNo", regionNo);
        params.put("phone", phone);
        params.put("authCode", authCode);
        params.put("password", Functions.encodePassword(password));
        params.put("nickName", nickName);
        params.put("encode", true);

        // When the service is enabled, the callback adds "thirdToken" to the shared map. On error
        // a toast is shown and the request below is still sent without that key.
        if (YidunManager.getInstance().isEnabled()) {
            YidunManager.getInstance().fetchToken(new YDTokenCallback() {
                @Override
                public void onTokenCallback(String token) {
                    params.put("thirdToken", token);
                }

                @Override
                public void onError(String error) {
                    ToastUtils.show(error);
                }
            });
        }

        getViewProxy().showProgress();

        HttpClient.postForm(ApiPaths.REGISTER, params, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String responseBody) {
                LogUtil.debugTagged("registe", "response received");
                handleLoginResponse(responseBody, false, true, password, regionNo);
            }

            @Override
            public void onFailure(String message, IOException ex) {
                getViewProxy().showError(message);
            }

            @Override
            public void onError(String message, String errorCode) {
                getViewProxy().showToast(message);
            }

            @Override
            public void onStart() {
                getViewProxy().hideProgress();
            }
        });
    }

    @Override
    public void thirdPartyLogin(String platformType, String openId, String token, String gender, String nickName, String headUrl, String macAddress) {
        params.clear();
        params.put("platformType", platformType);
        params.put("openId", openId);
        params.put("unionId", token);
        params.put("gender", gender);
        params.put("nickName", nickName);
        params.put("headUrl", headUrl);
        params.put("macAddress", macAddress);

        getViewProxy().showProgress();
        HttpClient.postForm(ApiPaths.THIRD_PARTY_LOGIN, params, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String responseBody) {
                LogUtil.debugTagged("第三方登录", "response received");
                // Third-party login has no region or password, so nothing is saved to the account
                // list.
                handleLoginResponse(responseBody, false, false, "", "");
            }

            @Override
            public void onFailure(String message, IOException ex) {
                getViewProxy().showError(message);
            }

            @Override
            public void onError(String message, String errorCode) {
                getViewProxy().showToast(message);
            }

            @Override
            public void onStart() {
                getViewProxy().hideProgress();
            }
        });
    }

    @Override
    public void resetPassword(String regionNo, String phone, String authCode, String newPassword) {
        params.clear();
        params.put("regionNo", regionNo);
        params.put("phone", phone);
        params.put("authCode", authCode);
        // The new password is sent as given, without `encodePassword`, unlike login and register.
        params.put("newPassword", newPassword);

        getViewProxy().showProgress();
        HttpClient.postForm(ApiPaths.USER_RESET_PASSWORD_PATH, params, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String responseBody) {
                LogUtil.debugTagged("resetPassword", "responseBody:" + responseBody);
                NormalResult normalResult = GsonUtils.GsonToBean(responseBody, NormalResult.class);
                if (normalResult.isSuccess()) {
                    // Success reports an empty message.
                    getViewProxy().onPasswordReset("");
                } else {
                    // The server's error code and message are both passed to build the text shown.
                    getViewProxy().showError(Functions.getServerResponseMsg(normalResult.getErrorCode(), normalResult.getErrorMsg()));
                }
            }

            @Override
            public void onFailure(String message, IOException ex) {
                getViewProxy().showError(message);
            }

            @Override
            public void onError(String message, String errorCode) {
                getViewProxy().showToast(message);
            }

            @Override
            public void onStart() {
                getViewProxy().hideProgress();
            }
        });
    }

    @Override
    public void fastLogin(final String regionNo, final String phone, String authCode) {
        params.clear();
        params.put("regionNo", regionNo);
        params.put("phone", phone);
        params.put("authCode", authCode);
        if (YidunManager.getInstance().isEnabled()) {
            YidunManager.getInstance().fetchToken(new YDTokenCallback() {
                @Override
                public void onTokenCallback(String token) {
                    params.put("thirdToken", token);
                }

                @Override
                public void onError(String error) {
                    ToastUtils.show(error);
                }
            });
        }

        getViewProxy().showProgress();
        HttpClient.postForm(ApiPaths.FAST_LOGIN, params, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String responseBody) {
                LogUtil.debugTagged("fastLogin", "response received");
                // Fast login passes the region but does not save the account, since there is no
                // password to store.
                handleLoginResponse(responseBody, false, false, "", regionNo);
            }

            @Override
            public void onFailure(String message, IOException ex) {
                getViewProxy().showError(message);
            }

            @Override
            public void onError(String message, String errorCode) {
                getViewProxy().showToast(message);
            }

            @Override
            public void onStart() {
                getViewProxy().hideProgress();
            }
        });
    }

    @Override
    public void requestSmsCode(String regionNo, String phone, String operType, GeetestVerifySuccessBean result) {
        params.clear();
        params.put("regionNo", regionNo);
        params.put("phone", phone);
        params.put("operType", operType);
        if (result != null) {
            params.put("geetestUserId", result.getGeetestUserId());
            params.put("challenge", result.getChallenge());
            params.put("validate", result.getValidate());
            params.put("seccode", result.getSeccode());
        }
        getViewProxy().showProgress();
        // Unlike the other actions, the SMS request is a GET with the map sent as query
        // parameters.
        HttpClient.getWithParams(ApiPaths.SMS_SEND_PATH, params, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String responseBody) {
                LogUtil.debugTagged("getSMS", "responseBody:" + responseBody);
                NormalResult normalResult = GsonUtils.GsonToBean(responseBody, NormalResult.class);
                if (normalResult.isSuccess()) {
                    getViewProxy().onSmsSent();
                } else {
                    getViewProxy().showError(Functions.getServerResponseMsg(normalResult.getErrorCode(), normalResult.getErrorMsg()));
                }
            }

            @Override
            public void onFailure(String message, IOException ex) {
                getViewProxy().showError(message);
            }

            @Override
            public void onError(String message, String errorCode) {
                getViewProxy().showToast(message);
            }

            @Override
            public void onStart() {
                getViewProxy().hideProgress();
            }
        });
    }

    @Override
    public void bindActivationCode(final String inviteCode, final BelvaZaLoginResult loginResult, final boolean isTouristLogin, String token) {
        params.clear();
        params.put("inviteCodeVal", inviteCode);
        params.put("token", token);

        getViewProxy().showProgress();
        HttpClient.postForm(ApiPaths.INVITE_CODE_BIND_PATH, params, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String responseBody) {
                LogUtil.debugTagged("bindActivationCode", "responseBody:" + responseBody);
                NormalResult normalResult = GsonUtils.GsonToBean(responseBody, NormalResult.class);
                // Order on success: record the tourist flag, tell the view, then save the token
                // and nickname from the `loginResult` carried over from the original login.
                if (normalResult.isSuccess()) {
                    //记录游客登录
                    TokenStore.setTouristLogin(isTouristLogin);
                    getViewProxy().onLoginSuccess(loginResult);

                    //保存token
                    TokenStore.saveToken(loginResult.getData().getToken(), loginResult.getData().getNickName());
                } else {
                    getViewProxy().showError(Functions.getServerResponseMsg(normalResult.getErrorCode(), normalResult.getErrorMsg()));
                }
            }

            @Override
            public void onFailure(String message, IOException ex) {
                getViewProxy().showError(message);
            }

            @Override
            public void onError(String message, String errorCode) {
                getViewProxy().showToast(message);
            }

            @Override
            public void onStart() {
                getViewProxy().hideProgress();
            }
        });
    }

    //解析登录结果并分发给页面
    private void handleLoginResponse(String responseBody, boolean isTouristLogin, boolean isSaveAccount, String password, String areaCode) {
        // `errorCode` is parsed to an int before comparison. For example, "51112" equals
        // `BIND_TIPS_CODE` and sends the untouched body to `onAccountExists`.
        BelvaZaLoginResult loginResult = GsonUtils.GsonToBean(responseBody, BelvaZaLoginResult.class);
        int errorCode = Functions.StringToInt(loginResult.getErrorCode());
        if (errorCode == ResultCodes.CODE_SUCCESS) {
            // The tourist flag and token are stored before the invite check, so they are saved
            // even when the view is then asked for an invite code.
            TokenStore.setTouristLogin(isTouristLogin);

            //保存token
            TokenStore.saveToken(loginResult.getData().getToken(), loginResult.getData().getNickName());

            // True only for password login and register.
            if (isSaveAccount) {
                //保存账号信息
                AccountInfo accountInfo = new AccountInfo();
                // The region string becomes an int; for example "86" becomes 86, which the account
                // list shows as "+86".
                accountInfo.setAreaCode(Functions.StringToInt(areaCode));
                accountInfo.setPhone(loginResult.getData().getPhone());
                accountInfo.setPassword(password);
                accountInfo.setLastLoginTime(System.currentTimeMillis());
                accountInfo.setToken(loginResult.getData().getToken());
                AccountManager.getInstance().saveAccount(accountInfo);
            }

            // An account limited by invite gets `onInviteRequired`, and the flow continues through
            // `bindActivationCode`.
            if (loginResult.getData().isInviteLimit()) {
                getViewProxy().onInviteRequired(loginResult, isTouristLogin);
            } else {
                getViewProxy().onLoginSuccess(loginResult);
            }
        } else if (errorCode == BindTipsDialogFragment.BIND_TIPS_CODE) {
            getViewProxy().onAccountExists(responseBody);
        } else {
            getViewProxy().showError(Functions.getServerResponseMsg(loginResult.getErrorCode(), loginResult.getErrorMsg()));
        }
    }

    @Override
    public void touristLogin(GeetestVerifySuccessBean geetestVerifySuccessBean) {
        params.clear();
        // The first tourist login creates an id and stores it before the request is sent, so later
        // tourist logins reuse the same login name even if this request fails.
        if (TextUtils.isEmpty(TokenStore.getTouristKey())) {
            String touristId = Functions.getTouristId();
            params.put("loginName", touristId);

            //保存账号
            TokenStore.saveTouristKey(touristId);
        } else {
            params.put("loginName", TokenStore.getTouristKey());
        }
        // Tourist login sends an empty password.
        params.put("password", "");
        if (geetestVerifySuccessBean != null) {
            params.put("geetestUserId", geetestVerifySuccessBean.getGeetestUserId());
            params.put("challenge", geetestVerifySuccessBean.getChallenge());
            params.put("validate", geetestVerifySuccessBean.getValidate());
            params.put("seccode", geetestVerifySuccessBean.getSeccode());
        }

        getViewProxy().showProgress();
        HttpClient.postForm(ApiPaths.TOURIST_LOGIN, params, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String responseBody) {
                LogUtil.debugTagged("touristLogin", "response received");
                // Marked as a tourist login, with no account saved.
                handleLoginResponse(responseBody, true, false, "", "");
            }

            @Override
            public void onFailure(String message, IOException ex) {
                getViewProxy().showError(message);
            }

            @Override
            public void onError(String message, String errorCode) {
                getViewProxy().showToast(message);
            }

            @Override
            public void onStart() {
                getViewProxy().hideProgress();
            }
        });
    }
}
