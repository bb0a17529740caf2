/*
 * Sends the two requests of the SMS security check and turns each reply into a view callback.
 * requestSmsCode sends region, phone, operation type and optional captcha fields as a GET request,
 * and verifyCode posts the entered code as a form. Both share one parameter map and decide success
 * from the isSuccess flag of the parsed NormalResult. Transport failures go to showError, and
 * server errors show only their code as a toast.
 */
package com.belvaza.sdk.ui.screen.security;

import com.belvaza.sdk.base.mvp.BasePresenter;
import com.belvaza.sdk.config.ApiPaths;
import com.belvaza.sdk.model.GeetestVerifySuccessBean;
import com.belvaza.sdk.model.NormalResult;
import com.belvaza.sdk.tools.Functions;
import com.belvaza.sdk.tools.GsonUtils;
import com.belvaza.sdk.tools.HttpClient;
import com.belvaza.sdk.tools.LogUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SecurityPresenterImpl extends BasePresenter<SecurityContract.SecurityView> implements SecurityContract.SecurityPresenter {

    /**
     * Shared by both requests: each one clears it first and then refills it, so a call leaves only
     * its own keys in it.
     */
    Map<String, Object> params = new HashMap<>();

    @Override
    public void verifyCode(String authCode) {
        // Clearing first keeps keys left by requestSmsCode, such as phone or the captcha fields,
        // out of the code check.
        params.clear();
        params.put("authCode", authCode);
        getViewProxy().showProgress();
        HttpClient.postForm(ApiPaths.SECURITY_VALID_PATH, params, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String responseBody) {
                LogUtil.debugTagged("securityVerification", "responseBody:" + responseBody);
                // A failed check reaches showErrorMessage with the server's own message, while
                // requestSmsCode passes code and message through Functions.getServerResponseMsg.
                NormalResult result = GsonUtils.GsonToBean(responseBody, NormalResult.class);
                if (result.isSuccess()) {
                    getViewProxy().onVerifySuccess();
                } else {
                    getViewProxy().showErrorMessage(result.getErrorMsg());
                }
            }

            @Override
            public void onFailure(String errorMsg, IOException e) {
                getViewProxy().showError(errorMsg);
            }

            @Override
            public void onError(String code, String errorMsg) {
                getViewProxy().showToast(code);
            }

            @Override
            public void onStart() {
                getViewProxy().hideProgress();
            }
        });
    }

    @Override
    public void requestSmsCode(String regionNo, String phone, String operType, GeetestVerifySuccessBean bean) {
        // Clearing first keeps an earlier authCode out of the SMS request.
        params.clear();
        params.put("regionNo", regionNo);
        params.put("phone", phone);
        params.put("operType", operType);
        // Captcha fields are added only when a captcha result exists. After a skipped captcha
        // the request carries only regionNo, phone and operType.
        if (bean != null) {
            params.put("geetestUserId", bean.getGeetestUserId());
            params.put("challenge", bean.getChallenge());
            params.put("validate", bean.getValidate());
            params.put("seccode", bean.getSeccode());
        }
        getViewProxy().showProgress();
        HttpClient.getWithParams(ApiPaths.SMS_SEND_PATH, params, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String responseBody) {
                LogUtil.debugTagged("getSMS", "responseBody:" + responseBody);
                NormalResult result = GsonUtils.GsonToBean(responseBody, NormalResult.class);
                if (result.isSuccess()) {
                    // onSmsSent lets the view switch its tip text and restart the resend
                    // countdown.
                    getViewProxy().onSmsSent();
                } else {
                    // The error code and message are combined by Functions.getServerResponseMsg
                    // before display.
                    getViewProxy().showError(Functions.getServerResponseMsg(result.getErrorCode(), result.getErrorMsg()));
                }
            }

            @Override
            public void onFailure(String errorMsg, IOException e) {
                getViewProxy().showError(errorMsg);
            }

            @Override
            public void onError(String code, String errorMsg) {
                getViewProxy().showToast(code);
            }

            @Override
            public void onStart() {
                getViewProxy().hideProgress();
            }
        });
    }
}
