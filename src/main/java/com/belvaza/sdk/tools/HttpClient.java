/*
 * Sends HTTP calls through one shared OkHttp client and hands their results to an HttpCallback on
 * the main thread. The static entry points fetch the lazily created singleton and pick a builder:
 * a signed GET with query parameters, a signed form POST, a JSON POST without the signing fields,
 * or a plain GET. Every outcome ends in handleResponse or handleFailure, which post to the
 * main-looper handler. handleFailure may also start a health check, and handleResponse turns error
 * code 50011 into a re-login instead of a success.
 */
package com.belvaza.sdk.tools;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.belvaza.sdk.BelvazaApi;
import com.belvaza.sdk.config.AppConfig;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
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

public class HttpClient {
    final String clientTag = "okhttp";


    /**
     * Static, yet assigned in the private constructor, so it is only usable once getInstance has
     * run.
     */
    private static OkHttpClient client;
    private volatile static HttpClient instance;
    /**
     * Main-looper handler through which every callback is delivered, so callbacks may touch views.
     */
    private Handler handler;


    private HttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Connect, read and write each time out after 7 seconds. A timeout surfaces as
        // SocketTimeoutException, which requestGet and requestForm report as netError3.
        builder.connectTimeout(7, TimeUnit.SECONDS);
        builder.readTimeout(7, TimeUnit.SECONDS);
        builder.writeTimeout(7, TimeUnit.SECONDS);
        // The interceptor runs on every call made by this client, including the unsigned ones.
        builder.addInterceptor(new HeaderInterceptor());
        client = builder.build();
        // Bound to the main looper regardless of which thread first calls getInstance.
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Plain GET on the base URL. Unlike requestGet and requestForm, no appId, timestamp, nonce or
     * signature is added.
     */
    private void getWithBaseUrl(String url, final HttpCallback callback) {
        Request.Builder builder = new Request.Builder();
        builder.url(AppConfig.baseUrl + url);
        Request request = builder.build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // Failures here carry the literal message below instead of a resource string.
                // isAbsolute false lets handleFailure run the health check on an unknown host or a
                // timeout.
                handleFailure("netFaiure", e, callback, false);
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response != null && response.isSuccessful()) {
                    // string() reads the whole body into memory and closes it.
                    String result = response.body().string();
                    handleResponse(result, callback);
                } else {
                    // Non-2xx responses are closed without reading the body, and the IOException
                    // passed on carries only the response's toString.
                    response.close();
                    handleFailure("netFaiure", new IOException("" + response), callback, false);
                }
            }
        });
    }

    public static void getWithParams(String url, Map<String, Object> params, HttpCallback callback) {
        HttpClient httpClient = getInstance();
        // Passes false so the URL is resolved against AppConfig.baseUrl.
        httpClient.requestGet(url, params, callback, false);
    }

    public static void postForm(String url, Map<String, Object> params, HttpCallback callback) {
        HttpClient httpClient = getInstance();
        httpClient.requestForm(url, params, callback);
    }

    public static void postJson(String url, Map<String, String> params, HttpCallback callback) {
        HttpClient httpClient = getInstance();
        httpClient.requestJson(url, params, callback);
    }

    public static void getAbsolute(String url, HttpCallback callback) {
        HttpClient httpClient = getInstance();
        // Here url is used as given, with no base URL prefix, and handleFailure skips the health
        // check for it.
        httpClient.requestGet(url, null, callback, true);
    }

    public static void get(String url, HttpCallback callback) {
        HttpClient httpClient = getInstance();
        httpClient.getWithBaseUrl(url, callback);
    }

    private void requestJson(String url, Map<String, String> params, final HttpCallback callback) {
        // Gson turns the map into one flat JSON object, e.g. a map with a=1 becomes {"a":"1"}. A
        // null map serializes to the JSON literal null.
        String paramsJson = new Gson().toJson(params);
        Request request = buildJsonRequest(AppConfig.baseUrl + url, paramsJson);
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // Every network error, timeout included, is reported as netError2 here; only
                // requestGet and requestForm single out timeouts.
                handleFailure(Functions.getResourceStr(ResourceHolder.StringRes.netError2), e, callback, false);
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String result = response.body().string();
                    handleResponse(result, callback);

                } else {
                    response.close();
                    handleFailure(Functions.getResourceStr(ResourceHolder.StringRes.netError2), new IOException("" + response), callback, false);
                }
            }
        });

    }

    /**
     * Lazy creation; the first call also builds the shared OkHttp client and the main-thread
     * handler.
     */
    private static HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }


    public void requestGet(String url, Map<String, Object> paramsMap, final HttpCallback callback, boolean isAbsolute) {
        // A null map is replaced. A non-null one is the caller's own map and gets the signing
        // entries written into it, overwriting any keys of the same name.
        if (paramsMap == null) paramsMap = new HashMap<>();
        paramsMap.put("appId", Functions.getAppId());
        paramsMap.put("timestamp", Functions.getTimeStamp());
        paramsMap.put("nonce", Functions.getRandomString());
        // The signature covers the caller's parameters plus appId, timestamp and nonce. It is put
        // into the map only afterwards, so it never signs itself.
        String sign = SignUtils.sign(paramsMap, SignUtils.signTypeKey);
        paramsMap.put(SignUtils.signatureKey, sign);

        // Absolute mode uses url as is; otherwise the base URL is prefixed. appendParams adds the
        // query string either way.
        String urlWithParam = isAbsolute ? appendParams(url, paramsMap):appendParams(AppConfig.baseUrl + url, paramsMap);
        Request.Builder builder = new Request.Builder();
        builder.url(urlWithParam);

        Request request = builder.build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // Timeouts get netError3, every other network error netError2.
                if(e instanceof SocketTimeoutException){
                    // isAbsolute is forwarded so that a failing absolute URL never triggers the
                    // base-URL health check.
                    handleFailure(Functions.getResourceStr(ResourceHolder.StringRes.netError3), e, callback, isAbsolute);
                }else{
                    handleFailure(Functions.getResourceStr(ResourceHolder.StringRes.netError2), e, callback, isAbsolute);
                }

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A 2xx status alone counts as success; error codes inside the body are judged
                // later by handleResponse.
                if (response.isSuccessful()) {
                    String result = response.body().string();
                    handleResponse(result, callback);
                } else {
                    response.close();
                    handleFailure(Functions.getResourceStr(ResourceHolder.StringRes.netError2), new IOException("" + response), callback, isAbsolute);
                }
            }
        });

    }

    /**
     * Same signing fields as requestGet, sent as a form body. Null values go into the body as empty
     * strings, while the signature is computed from paramsMap itself.
     */
    private void requestForm(String url, Map<String, Object> paramsMap, final HttpCallback callback) {
        if (paramsMap == null) paramsMap = new HashMap<>();
        paramsMap.put("appId", Functions.getAppId());
        paramsMap.put("timestamp", Functions.getTimeStamp());
        paramsMap.put("nonce", Functions.getRandomString());

        FormBody.Builder formBodyBuilder = new FormBody.Builder();
        for (Map.Entry<String, Object> entry : paramsMap.entrySet()) {
            // Each value's toString is sent, e.g. an Integer 3 becomes "3".
            String value = entry.getValue() == null ? "" : entry.getValue().toString();
            formBodyBuilder.add(entry.getKey(), value);
        }
        // Signing happens after the loop, so the signature is added as the last form field and is
        // not part of what it signs.
        String sign = SignUtils.sign(paramsMap, SignUtils.signTypeKey);
        formBodyBuilder.add(SignUtils.signatureKey, sign);

        FormBody formBody = formBodyBuilder.build();

        Request request = new Request.Builder()
                .url(AppConfig.baseUrl + url)
                .post(formBody).build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // Written only when LogUtil.DEBUG is on.
                LogUtil.debugTagged("HttpRequestUtil", "onFailure: " + e.getMessage());
                if(e instanceof SocketTimeoutException){
                    handleFailure(Functions.getResourceStr(ResourceHolder.StringRes.netError3), e, callback, false);
                }else{
                    handleFailure(Functions.getResourceStr(ResourceHolder.StringRes.netError2), e, callback, false);
                }

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    response.networkResponse().request().headers();
                    String result = response.body().string();
                    handleResponse(result, callback);
                } else {
                    response.close();
                    handleFailure(Functions.getResourceStr(ResourceHolder.StringRes.netError2), new IOException("" + response), callback, false);
                }
            }
        });
    }


    private Request buildJsonRequest(String url, String content) {
        // Declares UTF-8 JSON, and RequestBody.create encodes content with that charset.
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, content);
        return new Request.Builder()
                .url(url)
                .post(body)
                .build();
    }

    /**
     * Runs on an OkHttp thread. A health check runs only for base-URL requests that fail with an
     * unknown host or a timeout. On the main thread onStart comes first, then onFailure when the
     * device is connected, else onError with netError2 as both code and message. Exceptions thrown
     * by the callback are swallowed.
     */
    private void handleFailure(final String httpMsg, final IOException e, final HttpCallback callback, final boolean isAbsolute) {
        // Read on the calling OkHttp thread before posting, so the choice between onFailure and
        // onError reflects connectivity at failure time.
        final boolean connected = NetworkUtils.isNetworkConnected(BelvazaApi.getInstance().getContext());
        if(!isAbsolute && (e instanceof UnknownHostException || e instanceof SocketTimeoutException)){
            ApiRequests.healthCheck();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null){
                    // Runs outside the try, so unlike onFailure and onError an exception from
                    // onStart is not swallowed.
                    callback.onStart();
                    try {
                        if(connected) {
                            callback.onFailure(httpMsg, e);
                        } else {
                            callback.onError(Functions.getResourceStr(ResourceHolder.StringRes.netError2), Functions.getResourceStr(ResourceHolder.StringRes.netError2));
                        }
                    } catch (Exception exception) {
                    }
                }

            }
        });
    }

    /**
     * Parses the body on the main thread after onStart. A body that is not a JSON object throws
     * JSONException, which is caught, so onSuccess is skipped and only a stack trace is printed.
     * Exceptions thrown by onSuccess are caught the same way.
     */
    private void handleResponse(final String response, final HttpCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    try {
                        callback.onStart();
                        JSONObject jsonObject = new JSONObject(response);
                        // Error code 50011 triggers LoginManager.reLogin and the exit-callback
                        // notice, then returns. The caller gets onStart but neither onSuccess nor
                        // a failure callback.
                        if(jsonObject.has("errorCode") && jsonObject.getInt("errorCode") == 50011){
                            LoginManager.reLogin();
                            ExitCallbackHolder.notifyReLogin();
                            return;
                        }
                        callback.onSuccess(response);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }


    private static String appendParams(String url, Map<String, Object> params) {
        StringBuilder sb = new StringBuilder(url);
        boolean first = true;
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // Example: url "user/info" with entries x=1 and y=2 gives "user/info?x=1&y=2". A url
            // already holding "?", such as "a?k=v", gets "&" before every entry: "a?k=v&x=1&y=2".
            // Entries follow the map's iteration order, and null values become "x=".
            if (first && !url.contains("?")) {
                sb.append("?");
                first = false;
            } else {
                sb.append("&");
            }
            String value = entry.getValue() == null ? "" : entry.getValue().toString();
            sb.append(entry.getKey()).append("=").append(value);
        }
        return sb.toString();
    }

    /**
     * Callbacks run on the main thread. In every delivered path onStart comes first, followed by
     * at most one of onSuccess, onFailure or onError.
     */
    public interface HttpCallback {

        void onStart();

        /**
         * An exception thrown here is caught and printed by handleResponse and never reaches
         * onFailure.
         */
        void onSuccess(String data) throws Exception;

        void onFailure(String errorMsg, IOException e);

        void onError(String code, String message);

    }
}
