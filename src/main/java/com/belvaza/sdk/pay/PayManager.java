/*
 * Drives in-game purchases through a pay plugin loaded at init. startPurchase first asks the
 * plugin to price the product. On success it calls placeOrder, which submits the order form to the
 * server and passes the returned order data to the plugin's pay flow. Every outcome is reported
 * through BelvazaApi's pay callback, and an invalid token triggers re-login. queryPayResult asks
 * the server for an order's payment state, using the Activity that placeOrder last stored. init
 * must run first, because startPurchase, placeOrder and queryProductList dereference payPlugin
 * without a null check.
 */
package com.belvaza.sdk.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.belvaza.payjar.baseinterface.BelvaZaIPay;
import com.belvaza.payjar.baseinterface.BelvaZaIPayCallBack;
import com.belvaza.payjar.baseinterface.BelvaZaProductListQueryListener;
import com.belvaza.payjar.baseinterface.BelvaZaProductQueryListener;
import com.belvaza.sdk.BelvazaApi;
import com.belvaza.sdk.callback.BelvaZaActivityCallBack;
import com.belvaza.sdk.config.ApiPaths;
import com.belvaza.sdk.config.AppConfig;
import com.belvaza.sdk.model.BelvaZaPayQueryResult;
import com.belvaza.sdk.tools.Functions;
import com.belvaza.sdk.tools.GsonUtils;
import com.belvaza.sdk.tools.HttpClient;
import com.belvaza.sdk.tools.LoadingDialog;
import com.belvaza.sdk.tools.LogUtil;
import com.belvaza.sdk.tools.ResourceHolder;
import com.belvaza.sdk.tools.ResultCodes;
import com.belvaza.sdk.tools.StorageUtils;
import com.belvaza.sdk.tools.TokenStore;
import com.belvaza.sdk.tools.ToastUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class PayManager {
    /**
     * Set only by placeOrder and read by queryPayResult, so a query uses the Activity of the most
     * recent order.
     */
    private static Activity activity;
    /**
     * Assigned by init from StorageUtils.loadPayPlugin. Only initQuery checks it for null.
     */
    public static BelvaZaIPay payPlugin;
    private static ExecutorService executor;

    /**
     * Creates the pool lazily on first call and reuses it afterwards. For example, with 8
     * processors it has 8 core threads and a maximum of 16, and idle extra threads are kept for 1
     * second. Because the LinkedBlockingQueue has no capacity bound, new tasks wait in the queue
     * once the core threads are busy.
     */
    public static ExecutorService getExecutor() {
        if (null == executor) {
            int coreCount = Runtime.getRuntime().availableProcessors();
            //提供阻塞线程队列
            LinkedBlockingQueue<Runnable> linkedBlockingQueue = new LinkedBlockingQueue<Runnable>();
            executor = new ThreadPoolExecutor(coreCount, coreCount * 2, 1, TimeUnit.SECONDS, linkedBlockingQueue);
        }
        return executor;
    }

    /**
     * Builds a form of string values and posts it to the order-submit path. On a success code it
     * bridges activity results to the plugin and starts the plugin's payment with the server's
     * order data. Every other outcome ends in payFailed.
     */
    public static void placeOrder(final String outOrderNo, final String prodId, int prodCount, final String prodName, String prodDesc, String extraData, String totalFee, String gameRoleId, String gameRoleName, String gameRoleLevel, String gameServerCode, String gameServerId, String gameServerName, String currency,  String settlementTotalFee, String settleCurrency, String orderSign, final Activity context)   {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("outOrderNo", outOrderNo);
        map.put("prodId", prodId);
        // The count is sent as text, for example 3 becomes "3", as are the fees passed in from
        // startPurchase.
        map.put("prodCount", prodCount+"");
        map.put("prodName", prodName);
        map.put("prodDesc", prodDesc);
        map.put("extraData", extraData);
        map.put("totalFee",totalFee);
        map.put("gameRoleId", gameRoleId);
        map.put("gameRoleName", gameRoleName);
        map.put("gameRoleLevel", gameRoleLevel);
        map.put("gameServerCode", gameServerCode);
        map.put("gameServerId", gameServerId);
        map.put("gameServerName", gameServerName);
        map.put("currency", currency);
        map.put("orderSign", orderSign);
        map.put("settlementTotalFee", settlementTotalFee);
        // The key is settlementCurrency, not the parameter's name, settleCurrency.
        map.put("settlementCurrency", settleCurrency);
        // Stored before the request is sent, so a later queryPayResult can build its dialog even
        // if this order fails.
        activity = context;
        final LoadingDialog loading = new LoadingDialog(context);
        loading.show(Functions.getResourceStr(ResourceHolder.StringRes.dialogTip2));
        HttpClient.postForm(ApiPaths.ORDER_SUBMIT_PATH, map, new HttpClient.HttpCallback() {


            @Override
            public void onSuccess(String jsonStr)throws JSONException {
                LogUtil.debugTagged("提交订单","     responseBody:" + jsonStr);
                JSONObject jsonObject=new JSONObject(jsonStr);
                // getString throws JSONException if errorCode is absent, and that exception leaves
                // onSuccess without any pay callback being fired here.
                int errorCode=Functions.StringToInt(jsonObject.getString("errorCode"));
                if (errorCode==ResultCodes.CODE_SUCCESS) {
                    final String data = jsonObject.getString("data");

                    LogUtil.debugTagged("ipay支付插件", payPlugin.getClass().getSimpleName());
                    // Registered before pay starts, so any Activity result the plugin's flow
                    // produces is routed back to payPlugin. This replaces whatever activity
                    // callback BelvazaApi held before.
                    BelvazaApi.getInstance().setActivityCallBack(new BelvaZaActivityCallBack() {
                        @Override
                        public void onActivityResult(int requestCode, int resultCode, Intent data) {
                            payPlugin.onActivityResult(requestCode, resultCode, data);
                        }
                    });
                    // The server's data string is passed on as-is, together with the app id,
                    // product id and current token. The same string is later returned to the game
                    // in paySuccessed.
                    payPlugin.pay(context, AppConfig.appId, data, prodId, TokenStore.getToken(),true, new BelvaZaIPayCallBack() {

                        @Override
                        public void paySuccess(String payChannel) {
                            LogUtil.debugTagged("PayUtils", payChannel);
                            BelvazaApi.getInstance().getPayCallBack().paySuccessed(data,payChannel);
                        }

                        @Override
                        public void payFailed(String payChannel) {
                            BelvazaApi.getInstance().getPayCallBack().payFailed(payChannel);
                        }

                        @Override
                        public void onTokenInvalid() {
                            // A token rejected during payment is not reported as a pay failure. It
                            // asks the game to log in again through the exit callback.
                            BelvazaApi.getInstance().getExitCallBack().reLogin();
                        }
                    });
                } else {
                    // The server's errorMsg is passed to payFailed, and the numeric code is only
                    // logged.
                    BelvazaApi.getInstance().getPayCallBack().payFailed(jsonObject.getString("errorMsg"));
                    LogUtil.info("提交订单错误  " + errorCode + "   " + jsonObject.getString("errorMsg"));

                }


            }

            @Override
            public void onFailure(String message, IOException e) {
                BelvazaApi.getInstance().getPayCallBack().payFailed(message);
                LogUtil.debugTagged("提交订单","requestFailure:" + message);


            }

            @Override
            public void onError(String message, String exceptionMsg) {
                BelvazaApi.getInstance().getPayCallBack().payFailed(message);
                LogUtil.debugTagged("提交订单","requestNoConnect:" + message);
            }

            // This is the only place the loading dialog is dismissed, so how long it stays visible
            // depends on when HttpClient calls onStart.
            @Override
            public void onStart() {
                loading.dismiss();
            }
        });
    }

    /**
     * Asks the plugin to price prodId before any order exists. Only a successful query leads to
     * placeOrder, and a failed query reports payFailed with the plugin's message.
     */
    public static void startPurchase(final String outOrderNo,
                                     final String prodId,
                                     final int prodCount,
                                     final String prodName,
                                     final String prodDesc,
                                     final String extraData,
                                     final int totalFee,
                                     final String gameRoleId,
                                     final String gameRoleName,
                                     final String gameRoleLevel,
                                     final String gameServerCode,
                                     final String gameServerId,
                                     final String gameServerName,
                                     final String currency,
                                     final String signStr,
                                     final Activity context)   {

        payPlugin.queryProduct(context, prodId,totalFee,currency, new BelvaZaProductQueryListener() {
            @Override
            public void productQueryFailed(String errorMsg) {
                Log.e("purchase", "product query failed");
                BelvazaApi.getInstance().getPayCallBack().payFailed(errorMsg);

            }

            @Override
            public void productQuerySuccess(int productFee, String settleCurrency) {
                LogUtil.debugTagged("金额(分):" + productFee, "币种:" + settleCurrency);
                // The caller's totalFee and currency go through as the order price. The plugin's
                // productFee and settleCurrency become the settlement fields. For example,
                // totalFee 600 and productFee 599 are sent as "600" and "599".
                placeOrder(outOrderNo, prodId, prodCount, prodName, prodDesc, extraData, totalFee + "", gameRoleId, gameRoleName, gameRoleLevel, gameServerCode, gameServerId, gameServerName, currency, productFee + "", settleCurrency, signStr, context);

            }
        });
    }

    /**
     * With showTip false no dialog or toast is shown and no pay callback fires for any outcome;
     * the response is only logged.
     */
    public static void queryPayResult(final boolean showTip, final String orderNo){
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("orderNo",orderNo);
        // The platform and trade type are fixed values, so every query is sent with the same pair
        // whatever plugin placed the order.
        map.put("platform", "weixin");
        map.put("tradeType","H5");

        // Uses the Activity stored by placeOrder, so placeOrder must have run at least once in
        // this process.
        final LoadingDialog loading = new LoadingDialog(activity);
        if (showTip)
            loading.show(Functions.getResourceStr(ResourceHolder.StringRes.wxPayCheckTips3));
        HttpClient.postForm(ApiPaths.ORDER_PAY_QUERY_PATH, map, new HttpClient.HttpCallback() {


            @Override
            public void onSuccess(String responseBody) {
                LogUtil.debugTagged("queryPayResult","responseBody:" + responseBody);
                BelvaZaPayQueryResult bean = GsonUtils.GsonToBean(responseBody, BelvaZaPayQueryResult.class);
                // A success code only means the query worked. isPaySucc on the data still decides
                // between the success and failure callbacks.
                if (Functions.StringToInt(bean.getErrorCode()) == ResultCodes.CODE_SUCCESS) {
                    if (showTip){
                        if (bean.getData().isPaySucc()) {
                            ToastUtils.show(Functions.getResourceStr(ResourceHolder.StringRes.payTip7));
                            // Empty strings are passed because this path has neither the order
                            // data nor the pay channel.
                            BelvazaApi.getInstance().getPayCallBack().paySuccessed("","");
                        }else {
                            ToastUtils.show(Functions.getResourceStr(ResourceHolder.StringRes.wxPayCheckTips2));
                            BelvazaApi.getInstance().getPayCallBack().payFailed(bean.getErrorMsg());
                        }
                    }
                }else {
                    if (showTip) {
                        // The toast text comes from Functions.getServerResponseMsg using both the
                        // code and the message, while payFailed gets only errorMsg.
                        ToastUtils.show(Functions.getServerResponseMsg(bean.getErrorCode(),bean.getErrorMsg()));
                        BelvazaApi.getInstance().getPayCallBack().payFailed(bean.getErrorMsg());
                    }
                }


            }

            @Override
            public void onFailure(String message, IOException e) {
                if (showTip){
                    ToastUtils.show(message);
                    BelvazaApi.getInstance().getPayCallBack().payFailed(message);
                }

            }

            @Override
            public void onError(String message, String exceptionMsg) {
                if (showTip){
                    ToastUtils.show(message);
                    BelvazaApi.getInstance().getPayCallBack().payFailed(message);
                }

            }

            @Override
            public void onStart() {
                if (showTip)
                    loading.dismiss();
            }
        });
    }

    /**
     * Delegates straight to the plugin, which calls queryListener with the results.
     */
    public static void queryProductList(Activity context, List<String> prodIds, BelvaZaProductListQueryListener queryListener){
        payPlugin.queryProductList(context, prodIds, queryListener);
    }

    /**
     * Must be called before any purchase or product query, since those use payPlugin without
     * checking it.
     */
    public static void init(Context context) {
        payPlugin = StorageUtils.loadPayPlugin(context);
    }

    /**
     * Skips quietly when init has not set a plugin; otherwise it passes the app id and current
     * token to the plugin.
     */
    public static void initQuery(Activity context) {
        if (payPlugin != null) {
            payPlugin.initQuery(context, AppConfig.appId, TokenStore.getToken());
        }
    }

}
