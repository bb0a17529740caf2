/*
 * Sends the account-cancellation form and fetches upload configuration over HTTP, reporting each
 * outcome to the view through getViewProxy. submitCancel posts the identity fields and three image
 * addresses as a form. requestOssConfig pulls the data object out of the response and gives the
 * parsed configuration to the view. Server-side error codes become display text through
 * Functions.getServerResponseMsg in both flows.
 */
package com.belvaza.sdk.ui.screen.accountcancel;

import com.belvaza.sdk.base.mvp.BasePresenter;
import com.belvaza.sdk.config.ApiPaths;
import com.belvaza.sdk.model.NormalResult;
import com.belvaza.sdk.model.OSSConfig;
import com.belvaza.sdk.tools.Functions;
import com.belvaza.sdk.tools.GsonUtils;
import com.belvaza.sdk.tools.HttpClient;
import com.belvaza.sdk.tools.LogUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountCancelPresenter extends BasePresenter<AccountCancelContract.View> implements AccountCancelContract.Presenter {

    @Override
    public void submitCancel(String userName, String certificateNumber, String reason, String contactInfo, String frontImg, String backImg, String handHeldImg) {

        // The map keys are the field names sent in the form; the three image arguments go out
        // unchanged under the keys ending in Url.
        Map<String, Object> params = new HashMap<>();
        params.put("realName", userName);
        params.put("cardNo", certificateNumber);
        params.put("reason", reason);
        params.put("contactInfo", contactInfo);
        params.put("cardFrontUrl",frontImg);
        params.put("cardReverseUrl",backImg);
        params.put("cardHoldUrl",handHeldImg);

        // The progress indicator shown here is hidden from onStart rather than from the result
        // callbacks.
        getViewProxy().showProgress();
        HttpClient.postForm(ApiPaths.LOGOFF_SUBMIT_PATH, params, new HttpClient.HttpCallback() {
            @Override
            public void onStart() {
                getViewProxy().hideProgress();
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.debugTagged("注销账号","responseBody:"+result);
                NormalResult normalResult = GsonUtils.GsonToBean(result, NormalResult.class);
                // The error code arrives as a string and is converted to an int; 0 means success,
                // and any other value shows the server's message.
                if (Functions.StringToInt(normalResult.getErrorCode()) == 0) {
                    getViewProxy().onCancelSuccess();
                } else {
                    getViewProxy().showError(Functions.getServerResponseMsg(normalResult.getErrorCode(), normalResult.getErrorMsg()));
                }
            }

            @Override
            public void onFailure(String errMsg, IOException e) {
                // A transport failure shows only the message supplied by HttpClient; the exception
                // is not used.
                getViewProxy().showError(errMsg);
            }

            @Override
            public void onError(String errCode, String errMsg) {
                getViewProxy().showToast(errCode);
            }
        });

    }

    @Override
    public void requestOssConfig(boolean showProgress) {
        // Passing false lets a caller fetch quietly, although hideProgress is still called in
        // onStart either way.
        if (showProgress) {
            getViewProxy().showProgress();
        }
        // A plain GET with no query parameters.
        HttpClient.getWithParams(ApiPaths.APP_UPLOAD_CFG_PATH, null, new HttpClient.HttpCallback() {
            @Override
            public void onStart() {
                getViewProxy().hideProgress();
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.debugTagged("oss 配置","responseBody:"+result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The top-level errorCode is read as an int, and data is taken as text and
                    // parsed a second time by Gson into OSSConfig.
                    if (jsonObject.getInt("errorCode") == 0) {
                        String dataStr = jsonObject.getString("data");
                        OSSConfig ossConfig = GsonUtils.GsonToBean(dataStr, OSSConfig.class);
                        getViewProxy().showOssConfig(ossConfig);
                    } else {
                        String errorMsg = jsonObject.getString("errorMsg");
                        String errorCode = jsonObject.getString("errorCode");
                        getViewProxy().showOssConfigError(Functions.getServerResponseMsg(errorCode, errorMsg));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    getViewProxy().showOssConfigError("数据解析异常");
                }
            }

            @Override
            public void onFailure(String errMsg, IOException e) {
                getViewProxy().showOssConfigError(errMsg);
            }

            @Override
            public void onError(String errCode, String errMsg) {
                getViewProxy().showOssConfigError(errCode);
            }
        });
    }
}
