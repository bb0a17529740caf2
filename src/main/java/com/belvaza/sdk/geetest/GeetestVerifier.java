/*
 * Runs a GT3 captcha in custom-flow mode: customVerify resets per-run state, builds the GT3 config
 * and listener once, initialises GT3 and asks the server for init parameters through requestInit.
 * On a server answer, initCallback stores the rewritten JSON in api1Json and starts the custom
 * flow. onButtonClick then hands that JSON to the config and triggers the check. onDialogResult
 * builds verifyResult from the three returned fields plus geetestUserId, and onSuccess delivers
 * it. The anonymous callbacks share api1Json, geetestUserId, verifyResult, errorMsg and
 * verifyCallback through fields, so each run overwrites the previous run's values.
 */
package com.belvaza.sdk.geetest;

import android.app.Activity;
import android.util.Log;

import com.geetest.sdk.GT3ConfigBean;
import com.geetest.sdk.GT3ErrorBean;
import com.geetest.sdk.GT3GeetestUtils;
import com.geetest.sdk.GT3Listener;
import com.belvaza.sdk.callback.BelvaZaCallBack;
import com.belvaza.sdk.config.ApiPaths;
import com.belvaza.sdk.model.GeetestInitResult;
import com.belvaza.sdk.model.GeetestVerifySuccessBean;
import com.belvaza.sdk.tools.Functions;
import com.belvaza.sdk.tools.GsonUtils;
import com.belvaza.sdk.tools.HttpClient;
import com.belvaza.sdk.tools.LogUtil;
import com.belvaza.sdk.tools.ResultCodes;
import com.belvaza.sdk.tools.ToastUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class GeetestVerifier {

    final static String TAG = "GeetestUtils";
    /**
     * Filled from the init response, cleared at the start of every customVerify, and copied into
     * each verifyResult.
     */
    private String geetestUserId = "";
    /**
     * Holds the rewritten init JSON from the init callback until onButtonClick reads it; it is an
     * empty string until the server answers.
     */
    private String api1Json;
    private GT3GeetestUtils geetest;
    /**
     * Built on the first customVerify and reused afterwards; null means no run has started yet.
     */
    private GT3ConfigBean config;
    private GeetestListener verifyCallback;
    /**
     * Created on the first run and reused by every later requestInit call.
     */
    private BelvaZaCallBack<String> initCallback;
    private GeetestVerifySuccessBean verifyResult;
    /**
     * Last failure text from init or from result parsing; onFailed hands it on and then clears it.
     */
    private String errorMsg;
    private GeetestVerifier instance;

    private GeetestVerifier() {
    }

    public GeetestVerifier(Activity activity) {
        geetest = new GT3GeetestUtils(activity);
    }

    /**
     * Any GET failure or error reports code -1 to the callback. In offline mode only
     * verifyCallback.onSkip runs and the callback is never called, so the custom flow does not
     * start.
     */
    private void requestInit(final BelvaZaCallBack<String> callback) {
        HttpClient.getWithParams(ApiPaths.GEETEST_INIT_PATH, null, new HttpClient.HttpCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String responseBody) throws Exception {
                LogUtil.debug(TAG, "极验初始化返回=" + responseBody);
                GeetestInitResult result = GsonUtils.GsonToBean(responseBody, GeetestInitResult.class);
                if (result.getErrorCode() == ResultCodes.CODE_SUCCESS) {
                    //离线模式时跳过验证
                    if (result.getData().isOffline()) {
                        Log.d("belvaza", "跳过验证");
                        verifyCallback.onSkip();
                    } else {
                        // Kept so onDialogResult can attach it to the result bean.
                        geetestUserId = result.getData().getGeetestUserId();
                        String gtJson = GsonUtils.toJson(result.getData());
                        //验证sdk需要gt字段, 所以把captchaId改成gt
                        String success = result.getData().getSuccess();
                        //success为"true"时传1, 否则传0
                        int successValue = success.equals("true") ? 1 : 0;
                        String successEntry = "\"success\":" + "\"" + success + "\"";
                        String numericSuccessEntry = "\"success\":" + "\"" + successValue + "\"";
                        // Example: data serialised as {"captchaId":"a1","success":"true"} becomes
                        // {"gt":"a1","success":"1"}; replace works on raw text, so every
                        // occurrence of captchaId is renamed, and success stays a quoted string.
                        String finalJson = gtJson.replace("captchaId", "gt").replace(successEntry, numericSuccessEntry);
                        LogUtil.debug(TAG, "传参=" + finalJson);
                        callback.onSuccess(finalJson);
                    }
                } else {
                    // Server message for the error code is stored so a later onFailed can report
                    // it.
                    errorMsg = Functions.getServerResponseMsg("" + result.getErrorCode(), result.getErrorMsg());
                    callback.onFailure(-1, errorMsg);
                }
            }

            @Override
            public void onFailure(String requestFailure, IOException e) {
                LogUtil.debug(TAG, "极验初始化失败返回  requestFailure:" + requestFailure);
                callback.onFailure(-1, requestFailure);
            }

            @Override
            public void onError(String message, String code) {
                LogUtil.debug(TAG, "极验初始化链接失败返回  requestFailure:" + message);
                callback.onFailure(-1, message);
            }
        });
    }

    /**
     * After this call geetest is null; changeDialogLayout checks for that, and customVerify needs
     * a new instance.
     */
    public void destroy() {
        if (geetest != null) {
            LogUtil.debug(TAG, "销毁gt3GeetestUtils");
            geetest.destory();
            geetest = null;
        }
    }

    public void changeDialogLayout() {
        if (geetest != null) {
            geetest.changeDialogLayout();
        }
    }

    /**
     * Clearing api1Json and geetestUserId first keeps values from a previous run out of this one;
     * the listener reads verifyCallback from the field, so it always reaches the callback passed
     * most recently.
     */
    public void customVerify(final GeetestListener callback) {
        api1Json = "";
        geetestUserId = "";
        LogUtil.debug(TAG, "customVerify");
        verifyCallback = callback;
        // Later runs reuse the config, listener and init callback, and only re-initialise GT3 and
        // request fresh parameters.
        if (config != null) {
            geetest.init(config);
            requestInit(initCallback);
            return;
        }

        config = new GT3ConfigBean();
        // 设置使用模式
        config.setPattern(1);
        //设置点击灰色区域是否消失
        config.setCanceledOnTouchOutside(false);
        //设置webview内容的语言
        config.setLang("zh-tw");
        //设置webview请求超时(ms)
        config.setTimeout(10000);
        //设置webview加载资源的超时时间(ms)
        config.setWebviewTimeout(10000);
        //设置回调监听
        config.setListener(new GT3Listener() {

            /**
             * 验证码加载完成
             */
            @Override
            public void onDialogReady(String duration) {
                LogUtil.debug(TAG, "GT3BaseListener-->onDialogReady-->" + duration);
            }

            /**
             * 验证码的关闭
             */
            @Override
            public void onClosed(int num) {
                LogUtil.debug(TAG, "GT3BaseListener-->onClosed-->" + num);
                // Passes GT3's close code straight through to the caller.
                verifyCallback.onClosed(num);
            }

            /**
             * 解析验证结果并显示成功对话框
             */
            @Override
            public void onDialogResult(String result) {
                LogUtil.debug(TAG, "GT3BaseListener-->onDialogResult-->" + result);
                try {
                    JSONObject object = new JSONObject(result);
                    // getString throws JSONException if any of the three fields is missing, which
                    // leads to the onError path below.
                    verifyResult = new GeetestVerifySuccessBean(object.getString("geetest_challenge"),
                            object.getString("geetest_validate"), object.getString("geetest_seccode"), geetestUserId);
                    // verifyResult is set before the success dialog, so onSuccess has a value to
                    // deliver.
                    geetest.showSuccessDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                    errorMsg = "数据解析失败";
                    verifyCallback.onError("数据解析失败");
                }
            }

            /**
             * 验证成功
             */
            @Override
            public void onSuccess(String result) {
                LogUtil.debug(TAG, "GT3BaseListener-->onSuccess-->" + result);
                // Delivers the bean built in onDialogResult; it stays null if no result was parsed
                // in this instance.
                verifyCallback.onSuccess(verifyResult);
            }

            /**
             * 验证失败
             */
            @Override
            public void onFailed(GT3ErrorBean errorBean) {
                LogUtil.debug(TAG, "GT3BaseListener-->onFailed-->" + errorBean.toString());
                // errorMsg may be null or empty when the failure comes from GT3 itself rather than
                // from init or parsing.
                verifyCallback.onFailed(errorMsg);
                errorMsg = "";
            }

            /**
             * 统计信息
             */
            @Override
            public void onStatistics(String result) {
                LogUtil.debug(TAG, "GT3BaseListener-->onStatistics-->" + result);
            }

            /**
             * 点击验证按钮
             */
            @Override
            public void onButtonClick() {
                Log.e(TAG, "onButtonClick");
                try {
                    // new JSONObject("") throws when the server has not answered yet, so
                    // getGeetest is skipped and only the stack trace is printed.
                    config.setApi1Json(new JSONObject(api1Json));
                    // 执行验证
                    geetest.getGeetest();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onReceiveCaptchaCode(int i) {
            }
        });

        // GT3 is initialised before the request so it is ready when startCustomFlow runs in the
        // callback.
        geetest.init(config);
        initCallback = new BelvaZaCallBack<String>() {
            @Override
            public void onSuccess(String json) {
                api1Json = json;
                geetest.startCustomFlow();
            }

            @Override
            public void onFailure(int code, String msg) {
                // Init failures only show a toast; verifyCallback is not told.
                ToastUtils.show(msg);
            }
        };
        requestInit(initCallback);

    }
}
