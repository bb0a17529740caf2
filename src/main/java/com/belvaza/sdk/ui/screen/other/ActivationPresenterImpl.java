/*
 * Submits an invite code for a logged-in session. bindActivationCode posts the code with the login
 * result's token as a form. Every parsed response, accepted or not, goes to the view's
 * onBindResult, while network failures are shown as messages instead.
 */
package com.belvaza.sdk.ui.screen.other;

import com.belvaza.sdk.base.mvp.BasePresenter;
import com.belvaza.sdk.config.ApiPaths;
import com.belvaza.sdk.model.NormalResult;
import com.belvaza.sdk.model.BelvaZaLoginResult;
import com.belvaza.sdk.tools.GsonUtils;
import com.belvaza.sdk.tools.HttpClient;
import com.belvaza.sdk.tools.LogUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ActivationPresenterImpl extends BasePresenter<ActivationContract.ActivationView> implements ActivationContract.ActivationPresenter {

    /**
     * One map is shared across calls and cleared at the start of each, so keys from an earlier
     * request never carry over.
     */
    private Map<String, Object> requestParams = new HashMap<>();


    @Override
    public void bindActivationCode(String code, BelvaZaLoginResult loginResult,boolean fromRegister) {

        requestParams.clear();
        requestParams.put("inviteCodeVal",code);
        requestParams.put("token", loginResult.getData().getToken());

        getViewProxy().showProgress();

        HttpClient.postForm(ApiPaths.INVITE_CODE_BIND_PATH, requestParams, new HttpClient.HttpCallback() {


            @Override
            public void onStart() {

                getViewProxy().hideProgress();
            }


            @Override
            public void onSuccess(String responseBody) {

                LogUtil.debugTagged("bindActivationCode", "responseBody:" + responseBody);

                // Whether the code was accepted is decided by the view from the NormalResult, not
                // here.
                NormalResult result = GsonUtils.GsonToBean(
                        responseBody, NormalResult.class);
                    getViewProxy().onBindResult(result);

            }


            @Override
            public void onFailure(String msg, IOException e) {

                getViewProxy().showError(msg);
            }

            @Override
            public void onError(String code, String message) {


                // Only the code reaches the user; the message is not shown.
                getViewProxy().showToast(code);
            }

        });
    }
}
