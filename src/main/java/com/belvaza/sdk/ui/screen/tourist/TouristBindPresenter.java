/*
 * Sends the three tourist-bind requests through HttpClient and turns each reply into a call on the
 * view returned by getViewProxy. Each method builds a parameter map from its arguments and parses
 * the body with GsonUtils. A success result goes to the matching view callback; any other code
 * goes to showBindError or showError with a message from Functions.getServerResponseMsg. Transport
 * failures go to showError, and error callbacks go to showToast.
 */
package com.belvaza.sdk.ui.screen.tourist;

import com.belvaza.sdk.base.mvp.BasePresenter;
import com.belvaza.sdk.config.ApiPaths;
import com.belvaza.sdk.model.CheckPhoneResult;
import com.belvaza.sdk.model.GeetestVerifySuccessBean;
import com.belvaza.sdk.model.NormalResult;
import com.belvaza.sdk.tools.Functions;
import com.belvaza.sdk.tools.GsonUtils;
import com.belvaza.sdk.tools.HttpClient;
import com.belvaza.sdk.tools.LogUtil;
import com.belvaza.sdk.tools.ResultCodes;
import com.belvaza.sdk.tools.TokenStore;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class TouristBindPresenter extends BasePresenter<TouristBindContract.TouristBindView> implements TouristBindContract.Presenter {
    @Override
    public void bindTourist(String regionNo,String phone, String authCode,String pwd) {
        // Binding is sent as a form POST; the other two requests are GETs with query parameters.
        Map<String, Object> params = new HashMap();
        params.put("regionNo",regionNo);
        params.put("phone", phone);
        params.put("authCode", authCode);
        params.put("password", pwd);
        // The loading dialog is shown before the request; checkPhone shows none.
        getViewProxy().showProgress();
        HttpClient.postForm(ApiPaths.BIND_PHONE_PATH, params, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String responseBody) {
                LogUtil.debugTagged("touristBind", "responseBody:" + responseBody);
                NormalResult normalResult = GsonUtils.GsonToBean(responseBody, NormalResult.class);
                // Success is decided by converting the error-code string to an int and comparing
                // it with CODE_SUCCESS; only then is the guest state cleared and the view told.
                if (Functions.StringToInt(normalResult.getErrorCode()) == ResultCodes.CODE_SUCCESS) {
                    TokenStore.saveTouristKey("");  //清除游客令牌，并将游客登录标识置为false
                    TokenStore.setTouristLogin(false);
                    getViewProxy().onBindSuccess(normalResult);
                } else {
                    getViewProxy().showBindError(Functions.getServerResponseMsg(normalResult.getErrorCode(), normalResult.getErrorMsg()));
                }
            }

            @Override
            public void onFailure(String message, IOException e) {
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
    public void checkPhone(String regionNo,String phone) {
        Map<String, Object> params = new HashMap();
        params.put("regionNo",regionNo);
        params.put("phone", phone);
        HttpClient.getWithParams(ApiPaths.IS_PHONE_EXIST_PATH, params, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String responseBody) {
                LogUtil.debugTagged("checkPhone", "responseBody:" + responseBody);
                CheckPhoneResult checkPhoneResult = GsonUtils.GsonToBean(responseBody, CheckPhoneResult.class);
                if (Functions.StringToInt(checkPhoneResult.getErrorCode()) == ResultCodes.CODE_SUCCESS) {
                    // The response's boolean data field is passed unchanged to onCheckPhoneResult,
                    // which branches on it.
                    getViewProxy().onCheckPhoneResult(checkPhoneResult.isData());
                } else {
                    getViewProxy().showError(Functions.getServerResponseMsg(checkPhoneResult.getErrorCode(), checkPhoneResult.getErrorMsg()));
                }
            }

            @Override
            public void onFailure(String message, IOException e) {
                getViewProxy().showError(message);
            }

            @Override
            public void onError(String message, String errorCode) {
                getViewProxy().showToast(message);
            }

            @Override
            public void onStart() {
            }
        });
    }

    @Override
    public void requestSmsCode(String regionNo,String phone, String operType, GeetestVerifySuccessBean data) {
        Map<String, Object> params = new HashMap();
        params.put("regionNo",regionNo);
        params.put("phone", phone);
        params.put("operType", operType);
        // The four verification fields are added only when a Geetest bean is given; the skip path
        // sends region, phone and operType alone.
        if (data != null) {
            params.put("geetestUserId", data.getGeetestUserId());
            params.put("challenge", data.getChallenge());
            params.put("validate", data.getValidate());
            params.put("seccode", data.getSeccode());
        }
        getViewProxy().showProgress();
        HttpClient.getWithParams(ApiPaths.SMS_SEND_PATH, params, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String responseBody) {
                LogUtil.debugTagged("getSMS", "responseBody:" + responseBody);
                NormalResult normalResult = GsonUtils.GsonToBean(responseBody, NormalResult.class);
                // Unlike the other two requests, success here comes from isSuccess() rather than
                // from comparing the parsed error code.
                if (normalResult.isSuccess()) {
                    getViewProxy().onSendCodeSuccess();
                } else {
                    getViewProxy().showError(Functions.getServerResponseMsg(normalResult.getErrorCode(), normalResult.getErrorMsg()));
                }
            }

            @Override
            public void onFailure(String message, IOException e) {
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
