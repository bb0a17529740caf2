/*
 * Sends signed GET and form-POST requests through one shared OkHttp client and hands the results
 * to a RequestCallback on the Android main thread. Both request paths first add appId, timestamp
 * and nonce to the caller's map and sign it with ApiSecurityUtils, and both send the user's token
 * as a "token" header. GET puts every field, signature included, into the query string, while POST
 * sends them as a form body. The OkHttp callbacks run off the main thread and pass their outcome
 * to notifySuccess or notifyFailure, which post to a main-looper Handler. The static get and post
 * methods create the single instance on first use.
 */
package com.belvaza.googlepaynew.tools;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.belvaza.googlepaynew.LogHelper;
import com.belvaza.googlepaynew.R;
import com.belvaza.payjar.tools.ApiSecurityUtils;
import com.belvaza.payjar.tools.BelvaZaPluginUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class HttpRequestUtil {
    /**
     * The connect, read and write timeouts each get this value separately, and it is read only
     * when the constructor builds the client.
     */
    private int timeoutSeconds = 7;
    /**
     * Static but assigned in the constructor, so every call made through the singleton shares one
     * client and its connection pool.
     */
    private static OkHttpClient client;
    private static volatile HttpRequestUtil instance;
    private boolean pending;
    final String logTag = "Google_Pay_Pluginokhttp";
    /**
     * Bound to the main looper, so every RequestCallback method runs on the UI thread.
     */
    private Handler mainHandler;

    /**
     * Checked against the "errorCode" field of a successful response body in notifySuccess.
     */
    private final int TOKEN_INVALID_CODE = 50011; // 登录令牌过期

    private HttpRequestUtil() {
        client = new OkHttpClient.Builder().connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(timeoutSeconds, TimeUnit.SECONDS).writeTimeout(timeoutSeconds, TimeUnit.SECONDS).build();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    private void postForm(String url, Map<String, Object> param, String token, RequestCallback callback) {
        if (param == null) {
            param = new HashMap<>();
        }
        // These puts change the caller's map itself. They come before signing, so appId, timestamp
        // and nonce are covered by the signature.
        param.put("appId", BelvaZaPluginUtils.getAppId());
        param.put("timestamp", BelvaZaPluginUtils.getTimeStamp());
        param.put("nonce", BelvaZaPluginUtils.getRandomString());
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, Object> entry : param.entrySet()) {
            // A null value is sent as an empty string, but filterParam leaves it out of the
            // signature.
            builder.add(entry.getKey(), entry.getValue() == null ? "" : ((entry.getValue()).toString()));
        }
        // The signature is added only to the form, not to param, so it is not part of the map it
        // was computed from.
        builder.add(ApiSecurityUtils.KEY_SIGNATURE, ApiSecurityUtils.signParam(param, ApiSecurityUtils.KEY_SIGN_TYPE));
        RequestBody body = builder.build();
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .addHeader("token", token)
                .build();
        // enqueue returns at once and the callbacks run on an OkHttp worker thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("HttpRequestUtil", "onFailure: " + e.getMessage());
                // A timeout picks a different message resource from other I/O failures.
                if (e instanceof SocketTimeoutException) {
                    notifyFailure(BelvaZaPluginUtils.getResourceStr(R.string.ys4FungGooglePluginPayTip8), e, callback);
                } else {
                    notifyFailure(BelvaZaPluginUtils.getResourceStr(R.string.ys4FungGooglePluginPayTip5), e, callback);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    // 只记录请求头名称，不记录 token 的值
                    LogHelper.log(logTag + "new headers :: " + response.networkResponse().request().headers().names());
                    // string() reads the whole body into memory and closes the response.
                    final String responseString = response.body().string();
                    notifySuccess(responseString, callback);
                } else {
                    // Non-2xx responses are closed here because their body is never read.
                    response.close();
                    notifyFailure(BelvaZaPluginUtils.getResourceStr(R.string.ys4FungGooglePluginPayTip5)
                            , new IOException("" + response), callback);
                }
            }
        });
    }

    public static void get(String url, Map<String, Object> param, String token, RequestCallback callback) {
        HttpRequestUtil.getInstance().requestGet(url, param, token, callback);
    }

    public static void post(String url, Map<String, Object> param, String token, RequestCallback callback) {
        HttpRequestUtil.getInstance().postForm(url, param, token, callback);
    }

    private static HttpRequestUtil getInstance() {
        if (instance == null) {
            instance = new HttpRequestUtil();
        }
        return instance;
    }

    /**
     * GET 请求，参数拼接到 URL 上
     */
    public void requestGet(String url, Map<String, Object> param, String token, RequestCallback callback) {
        if (param == null) {
            param = new HashMap<>();
        }
        param.put("appId", BelvaZaPluginUtils.getAppId());
        param.put("timestamp", BelvaZaPluginUtils.getTimeStamp());
        param.put("nonce", BelvaZaPluginUtils.getRandomString());
        // In GET the signature goes into the map, so appendQuery places it in the URL with the
        // other fields. filterParam skips the signature key when the map is signed.
        param.put(ApiSecurityUtils.KEY_SIGNATURE, ApiSecurityUtils.signParam(param, ApiSecurityUtils.KEY_SIGN_TYPE));

        // Example: url "x/pay" with {appId=7, nonce=ab12cd} gives "x/pay?appId=7&nonce=ab12cd".
        // The pair order follows the map's iteration order.
        String newUrl = appendQuery(url, param);
        Request request = new Request.Builder()
                .url(newUrl)
                .addHeader("token", token) // 用户的 token
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (e instanceof SocketTimeoutException) {
                    notifyFailure(BelvaZaPluginUtils.getResourceStr(R.string.ys4FungGooglePluginPayTip8), e, callback);
                } else {
                    notifyFailure(BelvaZaPluginUtils.getResourceStr(R.string.ys4FungGooglePluginPayTip5), e, callback);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    final String res = response.body().string();
                    notifySuccess(res, callback);
                } else {
                    response.close();
                    notifyFailure(BelvaZaPluginUtils.getResourceStr(R.string.ys4FungGooglePluginPayTip5), new IOException("" + response), callback);
                }
            }
        });
    }

    /**
     * Wraps a JSON string as a UTF-8 POST body. Unlike the other two paths, it adds no token
     * header and no signed fields.
     */
    private Request buildJsonRequest(String url, String params) {
        RequestBody formBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params);
        return new Request.Builder()
                .url(url)
                .post(formBody)
                .build();
    }

    /**
     * onFinish runs before onError, and any exception thrown by onError is swallowed inside the
     * posted Runnable.
     */
    private void notifyFailure(final String message, final IOException err, final RequestCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFinish();
                    try {
                        callback.onError(message, err);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    private static String appendQuery(String url, Map<String, Object> param) {
        StringBuilder sb = new StringBuilder(url);
        boolean first = true;
        for (Map.Entry<String, Object> entry : param.entrySet()) {
            // Only the first pair gets "?", and only when the URL has none yet. With url "x?a=1",
            // every pair is prefixed with "&".
            if (first && !url.contains("?")) {
                first = false;
                sb.append("?");
            } else {
                sb.append("&");
            }
            sb.append(entry.getKey())
                    .append("=")
                    .append(entry.getValue() == null ? "" : entry.getValue().toString());
        }
        return sb.toString();
    }

    /**
     * All methods are called on the main thread. onFinish runs before the outcome method on both
     * the success and the failure path.
     */
    public interface RequestCallback {
        /**
         * @param message  错误消息
         * @param exeption Exeption 对象，可以捕获错误消息
         */
        void onError(String message, IOException exeption);

        void onResult(String errorCode, String message);

        void onSuccess(String result) throws Exception;

        /**
         * token 失效时回调
         */
        void onTokenInvalid();

        /**
         * 完成后，不论成功或者是失败都会执行此方法
         */
        void onFinish();
    }

    /**
     * onFinish runs first. Then the body must be JSON with an integer "errorCode", or the JSON
     * call throws and control goes to the catch.
     */
    private void notifySuccess(final String message, final RequestCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    try {
                        callback.onFinish();
                        JSONObject object = new JSONObject(message);
                        int errorCode = object.getInt("errorCode");
                        // An expired token calls onTokenInvalid and skips onSuccess.
                        if (errorCode == TOKEN_INVALID_CODE) { // token 过期
                            callback.onTokenInvalid();
                            return;
                        }
                        callback.onSuccess(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onError("數據異常，請重試", null);
                    }
                }
            }
        });
    }
}
