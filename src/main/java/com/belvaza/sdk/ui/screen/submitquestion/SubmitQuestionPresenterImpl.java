/*
 * Sends a feedback form and fetches the upload configuration, turning each reply into a view
 * callback. submitFeedback posts five form fields and judges the reply by its numeric error code.
 * fetchOssConfig reads the reply with org.json, turns its data field into an OSSConfig with Gson
 * and sends every failure, parse errors included, to showOssError. Each request builds its own
 * parameters, so the two calls share no state.
 */
package com.belvaza.sdk.ui.screen.submitquestion;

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

public class SubmitQuestionPresenterImpl extends BasePresenter<SubmitQuestionContract.SubmitQuestionView> implements SubmitQuestionContract.SubmitQuestionPresenter {

    @Override
    public void submitFeedback(String title, String type, String content, String contactInfo, String attachmentUrl) {
        // A new map per call, so two submissions never share parameters.
        Map<String, Object> params = new HashMap<>();
        params.put("title", title);
        params.put("type", type);
        params.put("content", content);
        params.put("contactInfo", contactInfo);
        params.put("attachmentUrl", attachmentUrl);

        getViewProxy().showProgress();
        LogUtil.info("问题反馈");
        HttpClient.postForm(ApiPaths.FEEDBACK_SUBMIT_PATH, params, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String responseBody) {
                LogUtil.debugTagged("问题反馈", "responseBody:" + responseBody);
                NormalResult result = GsonUtils.GsonToBean(responseBody, NormalResult.class);
                // Success is an error code that converts to 0, for example "0"; any other result
                // becomes a message built from code and text.
                if (Functions.StringToInt(result.getErrorCode()) == 0) {
                    getViewProxy().onSubmitSuccess();
                } else {
                    getViewProxy().showSubmitError(Functions.getServerResponseMsg(result.getErrorCode(), result.getErrorMsg()));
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
    public void fetchOssConfig(boolean showProgress) {
        // Progress is shown only when asked for, but hideProgress is still called in onStart
        // either way.
        if (showProgress) {
            getViewProxy().showProgress();
        }

        // No query parameters are passed for this request.
        HttpClient.getWithParams(ApiPaths.APP_UPLOAD_CFG_PATH, null, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String responseBody) {
                LogUtil.debugTagged("oss 配置", "responseBody:" + responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(responseBody);
                    // getInt throws JSONException when errorCode is missing or not a number, which
                    // lands in the catch below.
                    int errorCode = jsonObject.getInt("errorCode");
                    if (errorCode == 0) {
                        // The data field is read as a string and parsed again with Gson into
                        // OSSConfig.
                        OSSConfig ossConfig = GsonUtils.GsonToBean(jsonObject.getString("data"), OSSConfig.class);
                        getViewProxy().onOssConfigLoaded(ossConfig);
                    } else {
                        // A missing errorMsg also throws, and is then reported as a parse error
                        // instead.
                        String errorMsg = jsonObject.getString("errorMsg");
                        getViewProxy().showOssError(Functions.getServerResponseMsg(jsonObject.getString("errorCode"), errorMsg));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // The view gets a fixed message rather than the exception text.
                    getViewProxy().showOssError("数据解析异常");
                }
            }

            // Transport failures and server errors both go to showOssError, with the failure
            // text as the message.
            @Override
            public void onFailure(String errorMsg, IOException e) {
                getViewProxy().showOssError(errorMsg);
            }

            @Override
            public void onError(String code, String errorMsg) {
                getViewProxy().showOssError(code);
            }

            @Override
            public void onStart() {
                getViewProxy().hideProgress();
            }
        });
    }
}
