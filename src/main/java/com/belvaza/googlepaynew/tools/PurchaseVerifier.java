/*
 * Posts a purchase's original JSON, signature, account id and app id to the verify endpoint with
 * the caller's token, and turns HttpRequestUtil's callbacks into BelvaZaPluginHttpRequestCallBack
 * ones. The server's JSON answer decides between success and failure, while transport errors and
 * token expiry pass straight through.
 */
package com.belvaza.googlepaynew.tools;

import com.belvaza.payjar.baseinterface.BelvaZaPluginHttpRequestCallBack;
import com.belvaza.payjar.tools.BelvaZaPluginUtils;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends a Google Play purchase to the server, which checks it before the plugin consumes it.
 */
public class PurchaseVerifier {

    public static final String VERIFY_PATH = "pass/order/google/verify";

    /**
     * errorCode 0 → onSuccess; another code → onFailed; no answer → netOrServerError; 50011 →
     * onTokenInvalid.
     */
    public static void verify(String appId, String originalJson, String accountId, String signature, String token,
                              final BelvaZaPluginHttpRequestCallBack callBack) {
        // These four keys are the form the server reads; nothing here checks or trims the values
        // before they are sent.
        Map<String, Object> params = new HashMap<>();
        params.put("originalJson", originalJson);
        params.put("signature", signature);
        params.put("accountId", accountId);
        params.put("appId", appId);
        // The URL is the plugin server base followed directly by VERIFY_PATH with no separator
        // added, so the base must end with '/'.
        HttpRequestUtil.post(BelvaZaPluginUtils.getServerUrl() + VERIFY_PATH, params, token, new HttpRequestUtil.RequestCallback() {
            @Override
            public void onError(String message, IOException exeption) {
                callBack.netOrServerError(message);
            }

            @Override
            public void onResult(String errorCode, String message) {
            }

            @Override
            public void onSuccess(String result) throws Exception {
                JSONObject object = new JSONObject(result);
                // Only errorCode 0 counts as verified; for example {"errorCode":2,"errorMsg":"x"}
                // goes to onFailed("x"), and a missing errorMsg gives onFailed with an empty
                // string.
                if (object.getInt("errorCode") == 0) {
                    callBack.onSuccess(result);
                } else {
                    callBack.onFailed(object.optString("errorMsg"));
                }
            }

            @Override
            public void onTokenInvalid() {
                callBack.onTokenInvalid();
            }

            @Override
            public void onFinish() {
            }
        });
    }
}
