/*
 * Sends the four phone requests of the bind and change-bind dialog through HttpClient and turns
 * each response into a View callback. Each method builds a parameter map, calls showProgress, then
 * sends the request: the SMS send as a GET, the other three as form POSTs. The SMS send counts as
 * a success when isSuccess is true; the others need the parsed errorCode to be 0, and
 * verifySmsCode also needs a true data flag. Server errors become text through
 * getServerResponseMsg and go to showError. Transport failures go to showError, and callback
 * errors go to showToast.
 */
package com.belvaza.sdk.ui.screen.changebind;

import com.belvaza.sdk.base.mvp.BasePresenter;
import com.belvaza.sdk.config.ApiPaths;
import com.belvaza.sdk.model.GeetestVerifySuccessBean;
import com.belvaza.sdk.model.NormalResult;
import com.belvaza.sdk.model.BelvaZaNormalBooleanResult;
import com.belvaza.sdk.tools.Functions;
import com.belvaza.sdk.tools.GsonUtils;
import com.belvaza.sdk.tools.HttpClient;
import com.belvaza.sdk.tools.LogUtil;
import com.belvaza.sdk.tools.TokenStore;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * ChangeBindContract.ChangeBindActions 的具体实现。
 *
 * <p>通过 HttpClient 发起异步网络请求，用于发送短信、验证短信、绑定和换绑手机号。<br>
 * 用户操作包括：获取短信验证码、验证短信验证码、绑定新手机号、更换手机号。<br>
 * 所有操作成功后通过 View 回调通知，失败则显示错误信息</p>
 *
 * @see ChangeBindContract.ChangeBindActions 本类实现的 Presenter 接口
 * @see HttpClient 用于发送 HTTP 请求的工具类
 */
public class ChangeBindPresenterImpl extends BasePresenter<ChangeBindContract.ChangeBindView> implements ChangeBindContract.ChangeBindActions {

    /**
     * Requests an SMS code with a GET. The four captcha fields are added only when geetestParams
     * is not null, so a skipped captcha sends just regionNo, phone and operType. type is never
     * sent to the server; it is handed back to startCountdown so the View restarts the matching
     * button.
     */
    @Override
    public void sendSmsCode(String regionNo, String phone, String operType,int type,GeetestVerifySuccessBean geetestParams) {
        Map<String, Object> params = new HashMap<>();
        params.put("regionNo", regionNo);
        params.put("phone", phone);
        params.put("operType", operType);
        if(geetestParams!=null) {
            params.put("geetestUserId",geetestParams.getGeetestUserId());
            params.put("challenge",geetestParams.getChallenge());
            params.put("validate",geetestParams.getValidate());
            params.put("seccode",geetestParams.getSeccode());
        }
        getViewProxy().showProgress();
        HttpClient.getWithParams(ApiPaths.SMS_SEND_PATH, params, new HttpClient.HttpCallback() {
            @Override public void onSuccess(String responseBody) {
                LogUtil.debugTagged("getSMS", "responseBody:" + responseBody);
                NormalResult normalResult = GsonUtils.GsonToBean(responseBody, NormalResult.class);
                // A success restarts the countdown for the same type the View passed in; any other
                // result shows the server's error text.
                if (normalResult.isSuccess()) {
                    getViewProxy().startCountdown(type);
                } else {
                    getViewProxy().showError(Functions.getServerResponseMsg(normalResult.getErrorCode(), normalResult.getErrorMsg()));
                }
            }
            @Override public void onFailure(String message, IOException e) {
                getViewProxy().showError(message);

            }

            @Override public void onError(String errorCode, String errorMessage) {
                getViewProxy().showToast(errorCode);

            }

            @Override public void onStart() {
                getViewProxy().hideProgress();

            }
        });
    }

    /**
     * Posts the new region, number and code to UPDATE_PHONE_PATH; there is no password here,
     * unlike bindPhone.
     */
    @Override
    public void changeBindPhone(String regionNo, String phone, String code) {
        Map<String, Object> params = new HashMap<>();
        params.put("regionNo", regionNo);
        params.put("phone", phone);
        params.put("authCode", code);
        getViewProxy().showProgress();
        HttpClient.postForm(ApiPaths.UPDATE_PHONE_PATH, params, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String responseBody) {
                LogUtil.debugTagged("changeBindPhone", "responseBody:" + responseBody);
                NormalResult normalResult = GsonUtils.GsonToBean(responseBody, NormalResult.class);
                // Only a parsed errorCode of 0 counts as success; any other code shows the server
                // message and leaves the dialog open.
                if (Functions.StringToInt(normalResult.getErrorCode()) == 0) {
                    getViewProxy().onChangeSuccess();
                } else {
                    getViewProxy().showError(Functions.getServerResponseMsg(normalResult.getErrorCode(), normalResult.getErrorMsg()));
                }
            }

            @Override public void onFailure(String message, IOException e) {
                getViewProxy().showError(message);
            }

            @Override public void onError(String errorCode, String errorMessage) {
                getViewProxy().showToast(errorCode);

            }

            @Override public void onStart() {
                getViewProxy().hideProgress();
            }
        });
    }

    /**
     * Posts the region, number, code and password to BIND_PHONE_PATH; success closes the dialog
     * through onBindSuccess.
     */
    @Override
    public void bindPhone(String regionNo, String phone, String code, String password) {
        Map<String, Object> params = new HashMap<>();
        params.put("regionNo", regionNo);
        params.put("phone", phone);
        params.put("authCode", code);
        params.put("password", password);
        getViewProxy().showProgress();
        HttpClient.postForm(ApiPaths.BIND_PHONE_PATH, params, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String responseBody) {
                LogUtil.debugTagged("bindPhone", "responseBody:" + responseBody);
                NormalResult normalResult = GsonUtils.GsonToBean(responseBody, NormalResult.class);
                if (Functions.StringToInt(normalResult.getErrorCode()) == 0) {
                    getViewProxy().onBindSuccess();
                    // After a successful bind of a guest session, the stored guest key is cleared
                    // and the guest flag turned off, so the session no longer counts as a guest
                    // login. The View is notified before this runs.
                    if(TokenStore.isTouristLogin()) {
                        TokenStore.saveTouristKey("");
                        TokenStore.setTouristLogin(false);
                    }
                } else {
                    getViewProxy().showError(Functions.getServerResponseMsg(normalResult.getErrorCode(), normalResult.getErrorMsg()));
                }
            }
            @Override public void onFailure(String message, IOException e) {
                getViewProxy().showError(message);
            }

            @Override public void onError(String errorCode, String errorMessage) {
                getViewProxy().showToast(errorCode);

            }

            @Override public void onStart() {
                getViewProxy().hideProgress();
            }
        });
    }

    /**
     * Checks the old phone's code at SMS_VALID_PATH with the given operType.
     */
    @Override
    public void verifySmsCode(String regionNo, String phone, String code, String operType) {
        Map<String, Object> params = new HashMap<>();
        params.put("regionNo", regionNo);
        params.put("phone", phone);
        params.put("authCode", code);
        params.put("operType", operType);
        getViewProxy().showProgress();
        HttpClient.postForm(ApiPaths.SMS_VALID_PATH, params, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String responseBody) {
                LogUtil.debugTagged("smsVerify", "responseBody:" + responseBody);
                BelvaZaNormalBooleanResult normalResult = GsonUtils.GsonToBean(responseBody, BelvaZaNormalBooleanResult.class);
                // Both an errorCode of 0 and a true data flag are needed. A reply with code 0 but
                // data false still counts as a wrong code and goes to onSmsVerifyFailed with an
                // empty message.
                if (Functions.StringToInt(normalResult.getErrorCode()) == 0 && normalResult.isData()) {
                    getViewProxy().onSmsVerified();
                } else {
                    getViewProxy().onSmsVerifyFailed("");
                }
            }

            // Transport failures and error codes skip onSmsVerifyFailed and go to showError or
            // showToast instead.
            @Override public void onFailure(String message, IOException e) {
                getViewProxy().showError(message);
            }

            @Override public void onError(String errorCode, String errorMessage) {
                getViewProxy().showToast(errorCode);

            }

            @Override public void onStart() {
                getViewProxy().hideProgress();

            }
        });
    }


}
