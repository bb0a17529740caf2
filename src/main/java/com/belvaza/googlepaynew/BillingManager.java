/*
 * Wraps the Play Billing client to run one-time in-app purchases for a single product, look up
 * product prices, and restore owned purchases in the background. A purchase starts with
 * initialize. It connects and queries owned INAPP purchases. If any exist, it verifies and
 * consumes them before buying; otherwise it goes straight to fetching the product and launching
 * the billing flow, whose result arrives in onPurchasesUpdated. Each owned or newly bought
 * purchase goes through verifyPurchases, which counts verifier replies in shared fields and then
 * consumes the accepted ones. The restoring and querying flags decide which failures reach the pay
 * callback. When ready, releaseResources ends the connection and drops the client, after which
 * this instance has no client.
 */
package com.belvaza.googlepaynew;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.belvaza.googlepaynew.tools.LoadingDialog;
import com.belvaza.googlepaynew.tools.PurchaseVerifier;
import com.belvaza.payjar.ProductInfo;
import com.belvaza.payjar.BelvaZaPluginApi;
import com.belvaza.payjar.baseinterface.BelvaZaIPayCallBack;
import com.belvaza.payjar.baseinterface.BelvaZaPluginHttpRequestCallBack;
import com.belvaza.payjar.baseinterface.BelvaZaProductListQueryListener;
import com.belvaza.payjar.baseinterface.BelvaZaProductQueryListener;
import com.belvaza.payjar.tools.BelvaZaPluginUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Both constructors register this object as the client's purchase listener, so the result of every
 * billing flow launched through billingClient lands in onPurchasesUpdated.
 */
public class BillingManager implements PurchasesUpdatedListener {

    private static final String TAG = "BillingManager";

    /**
     * setupResponseCode holds this until the first setup callback replaces it, so callers of
     * getSetupResponseCode can tell that no setup has finished yet.
     */
    public static final int UNKNOWN_CODE = -99;
    /**
     * Receives a message when the client is null or setup returns a non-OK code;
     * connectBillingClient accepts null here and then skips the report.
     */
    public interface FailureCallback {
        void onError(String errorMsg);
    }
    /**
     * The product bought by the purchase flow; initialize sets it, and it is read again after
     * consumption so the buy can resume.
     */
    private String productId;
    /**
     * Passed with every purchase to PurchaseVerifier; only the three-argument constructor sets
     * this and appId.
     */
    private String token;
    private String appId;
    private String accountId;
    private Activity activity;

    /**
     * Set when the billing flow launches; onPurchasesUpdated compares against its product id to
     * choose which returned purchase's JSON goes to paySuccess.
     */
    private ProductDetails selectedProduct;
    private BillingClient billingClient;
    /**
     * Becomes true after an OK setup and false after a disconnect; runWhenConnected reads it to
     * decide whether it must reconnect first.
     */
    private boolean connected;
    private int setupResponseCode = UNKNOWN_CODE;
    /**
     * Set by restorePurchases; while true, query failures release the client instead of reporting
     * payFailed, and found purchases are verified and consumed without buying.
     */
    private boolean restoring;
    /**
     * Set by both product-query methods; together with restoring, it stops an exhausted reconnect
     * loop from reporting payFailed.
     */
    private boolean querying;
    private String nullClientMessage = "Billing client was null";
    private LoadingDialog loadingDialog;
    private BelvaZaIPayCallBack payCallBack;
    /**
     * Counts reconnect attempts after disconnects; once it reaches 3, the next disconnect stops
     * retrying and resets it to 0.
     */
    private int retryCount;

    /**
     * verifyPurchases sets this to the batch size and verifiedCount to 0; each verifier reply of
     * the three counted kinds adds one, and onVerifyComplete acts only when the two are equal.
     */
    private int verifyTotal;
    private int verifiedCount;
    /**
     * Purchases the verifier accepted in the current batch; it is cleared at the start of each
     * verifyPurchases call and handed to consumePurchases.
     */
    private List<Purchase> pendingPurchases=new ArrayList<>();

    /**
     * Builds the client with this object as listener and pending one-time purchases enabled; no
     * connection starts here, and appId and token stay null with this constructor.
     */
    public BillingManager(Activity activity){
        this.activity = activity;
        billingClient = BillingClient.newBuilder(activity)
                .setListener(this)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .build();
        loadingDialog=new LoadingDialog(activity);

        LogHelper.log(TAG,"初始化谷歌Client");
    }

    /**
     * Same setup as the one-argument constructor, but it also stores appId and token for purchase
     * verification.
     */
    public BillingManager(Activity activity, String appId, String token){
        this.activity = activity;
        this.token = token;
        this.appId = appId;
        billingClient = BillingClient.newBuilder(activity)
                .setListener(this)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .build();
        loadingDialog=new LoadingDialog(activity);

        LogHelper.log(TAG,"初始化谷歌Client");
    }

    /**
     * Starts a purchase of productId: it shows the loading dialog and connects, then
     * queryPurchases decides whether leftovers must be consumed first. A setup failure reports
     * payFailed, which also releases the client.
     */
    public void initialize(final String accountId,String productId,BelvaZaIPayCallBack payCallBack){
        Log.d("billing","billing version: 6.0.0");
        this.accountId = accountId;
        this.productId = productId;
        this.payCallBack = payCallBack;
        loadingDialog.showLoading(BelvaZaPluginUtils.getResourceStr(R.string.ys4FungGooglePluginPayTip6));
        connectBillingClient(new Runnable() {
            @Override
            public void run() {
                queryPurchases();
            }
        }, new FailureCallback() {
            @Override
            public void onError(String errorMsg) {
                notifyPayFailed(errorMsg);
            }
        });
    }

    /**
     * Returns UNKNOWN_CODE until setup has finished at least once, and after that the most recent
     * setup response code.
     */
    public int getSetupResponseCode() {
        return setupResponseCode;
    }

    /**
     * Starts a connection and, on an OK setup, runs executeWhenSuccess; otherwise it passes the
     * debug message to failureCallback. With no client, as after releaseResources, it hides the
     * loading dialog and reports nullClientMessage at once.
     */
    public void connectBillingClient(final Runnable executeWhenSuccess, final FailureCallback failureCallback){
        if(null == billingClient){
            hideLoading();
            if(null != failureCallback){
                failureCallback.onError(nullClientMessage);
            }
            return;
        }
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                LogHelper.log(TAG,"谷歌断开链接");
                connected = false;
                // Each disconnect retries with the same callbacks. Once three retries are used,
                // the next disconnect gives up, resets the counter, and reports payFailed only
                // when neither a restore nor a product query is running.
                if(retryCount<3){
                    retryCount++;
                    connectBillingClient(executeWhenSuccess, failureCallback);
                }else{
                    hideLoading();
                    retryCount = 0;
                    if(!restoring && !querying){
                        notifyPayFailed(BelvaZaPluginUtils.getResourceStr(R.string.ys4FungGooglePluginPayTip5));
                    }
                }
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                int responseCode = billingResult.getResponseCode();
                LogHelper.log(TAG,"谷歌链接返回："+responseCode);
                if(responseCode == BillingClient.BillingResponseCode.OK){
                    connected = true;
                    if(null != executeWhenSuccess){
                        executeWhenSuccess.run();
                    }
                }else{
                    if(null != failureCallback){
                        failureCallback.onError(billingResult.getDebugMessage());
                    }
                }
                // Recorded after the callbacks run, so code inside executeWhenSuccess still sees
                // the previous value through getSetupResponseCode.
                setupResponseCode = responseCode;
            }
        });
    }

    /**
     * Looks up the single INAPP product and hands the first returned details to launchPurchase; a
     * non-OK result or an empty list reports payFailed instead.
     */
    private void queryProductForPurchase(String productId){
        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productId)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build();

                List<QueryProductDetailsParams.Product> productList=new ArrayList<>();
                productList.add(product);

                QueryProductDetailsParams.Builder params = QueryProductDetailsParams.newBuilder();

                params.setProductList(productList);
                billingClient.queryProductDetailsAsync(params.build(), new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> queryList) {
                        // Only the first entry is used, because the request carried exactly one
                        // product id.
                        if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && null != queryList && queryList.size()>0){
                            logDebug("querySkuDetailsAsync : " + productId);
                            hideLoading();
                            launchPurchase(queryList.get(0));
                        }else{
                            logError("failed to query product: " + productId);
                            String errorMsg =  BelvaZaPluginUtils.getResourceStr(R.string.ys4FungGooglePluginPayTip1);
                            notifyPayFailed(errorMsg);
                            hideLoading();
                        }
                    }
                });
            }
        }, new FailureCallback() {
            @Override
            public void onError(String errorMsg) {
                notifyPayFailed(errorMsg);
                hideLoading();
            }
        });
    }

    /**
     * 隐藏加载动画
     */
    void hideLoading(){
        // Does nothing when no dialog exists.
        if(null!=this.loadingDialog){
            this.loadingDialog.hideLoading();
        }
    }

    private void showToast(String msg){
        Toast.makeText(BelvaZaPluginApi.getInstance().getContext(),msg,Toast.LENGTH_SHORT).show();
    }

    /**
     * 报错需要 会回调 用户设置的 caLlback
     * @param errorMsg  错误信息
     */
    private void notifyPayFailed(final String errorMsg){
        if(null != payCallBack){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(null!=loadingDialog){
                        hideLoading();
                    }
                    payCallBack.payFailed(errorMsg);
                }
            });
        }
        releaseResources();
    }

    /**
     * Fetches owned INAPP purchases and passes them to handleQueryResult; in restore mode,
     * connection failures are not reported to the pay callback.
     */
    public void queryPurchases(){
        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                // Checked here because connected can still be true while billingClient is null
                // after releaseResources, in which case runWhenConnected runs this task directly.
                if(null == billingClient){
                    if(!restoring){
                        notifyPayFailed(nullClientMessage);
                    }
                    return;
                }
                billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchaseList) {
                        handleQueryResult(billingResult,purchaseList);
                    }
                });
            }
        }, new FailureCallback() {
            @Override
            public void onError(String errorMsg) {
                if(!restoring){
                    notifyPayFailed(errorMsg);
                }
            }
        });
    }

    /**
     * Routes the owned-purchase list by mode. Restore verifies and consumes whatever exists.
     * Purchase mode buys directly when nothing is owned, or otherwise verifies and consumes first
     * and then buys. Example: in purchase mode, 2 owned purchases lead to verifyPurchases(list,
     * true), and the buy starts only after both verifier replies are in.
     */
    private void handleQueryResult(BillingResult billingResult, List<Purchase> list){
        if(null == billingClient || billingResult.getResponseCode()!=BillingClient.BillingResponseCode.OK){
            Log.e(TAG, "Billing client was null or result code (" + billingResult.getResponseCode() + ") was bad - quitting");
            if(!restoring){
                notifyPayFailed(BelvaZaPluginUtils.getResourceStr(R.string.ys4FungGooglePluginPayTip1));
            }else{
                releaseResources();
            }
            hideLoading();
            return;
        }
        if(restoring){
            LogHelper.log(TAG,"查询未消耗商品"+list.size());
            if(list.size()>0) {
                // Restore sets the plugin's shared BELVAZA_CHECK_TIME to 30000 when purchases were
                // found and to 60000 when none were.
                BelvaZaPluginApi.BELVAZA_CHECK_TIME = 30000;
                verifyPurchases(list, false);
            }else{
                BelvaZaPluginApi.BELVAZA_CHECK_TIME = 60000;
                releaseResources();
            }
        }else{
            if(list.size()==0){
                LogHelper.log(TAG,"没有未消耗商品，进行购买:"+productId);
                queryProductForPurchase(productId);
            }else{
                LogHelper.log(TAG,"有未消耗商品，消耗完成再查询购买:\n"+list.size());
                verifyPurchases(list,true);
            }
        }
    }

    /**
     * Runs the task immediately when connected; otherwise it reconnects and runs the task on a
     * successful setup. The task may therefore run synchronously or later from a billing callback.
     */
    private void runWhenConnected(Runnable runnable, FailureCallback failureCallback){
        if(connected){
            runnable.run();
        }else{
            //断开链接
            LogHelper.log(TAG,"断开重连");
            connectBillingClient(runnable, failureCallback);
        }
    }

    /**
     * Connects, fetches one INAPP product's details, and reports its price and currency code on
     * the UI thread; the client is released afterwards whether the lookup succeeded or failed.
     */
    public void queryProduct(final String productId, final BelvaZaProductQueryListener listener){
        querying = true;
        loadingDialog.showLoading(BelvaZaPluginUtils.getResourceStr(R.string.ys4FungGooglePluginPayTip6));
        connectBillingClient(new Runnable() {
            @Override
            public void run() {

                List<QueryProductDetailsParams.Product> productList =new ArrayList<>();
                productList.add(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productId)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build());

                QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(productList).build();

                billingClient.queryProductDetailsAsync(params, new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {

                        hideLoading();
                        if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && null != list && list.size() > 0){
                            ProductDetails details = list.get(0);
                            ProductDetails.OneTimePurchaseOfferDetails offerDetails = details.getOneTimePurchaseOfferDetails();
                            long priceAmountMicro =  offerDetails.getPriceAmountMicros();
                            // Micros are millionths of the currency unit, so dividing by 10000
                            // yields hundredths: 1990000 micros becomes 199. intValue drops any
                            // fraction, so 1995000 also gives 199.
                            BigDecimal priceValue = new BigDecimal(priceAmountMicro).divide(new BigDecimal(10000));
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.productQuerySuccess(priceValue.intValue(),details.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
                                }
                            });
                        }else{
                            logError("queryProduct failure: " + productId + " , errorCode :" + billingResult.getResponseCode());
                            final String errorMsg = BelvaZaPluginUtils.getResourceStr(R.string.ys4FungGooglePluginPayTip1);
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.productQueryFailed(errorMsg);
                                }
                            });
                        }
                        releaseResources();
                    }
                });

            }
        }, new FailureCallback() {
            @Override
            public void onError(String errorMsg) {
                hideLoading();
                // This setup-failure path calls the listener on the calling thread, unlike the
                // UI-thread posts on the response path.
                listener.productQueryFailed(errorMsg);
            }
        });
    }

    /**
     * Requests details for every id in one call and maps each returned product into a ProductInfo
     * with currency, micros, formatted price, id, name and description. Products the store does
     * not return are simply absent from the list, and an empty result counts as failure. The
     * client is released afterwards, and unlike queryProduct no loading dialog is shown.
     */
    public void queryProductList(final List<String> productIds, final BelvaZaProductListQueryListener listener){
        querying = true;
        connectBillingClient(new Runnable() {
            @Override
            public void run() {
                List<QueryProductDetailsParams.Product> productList=new ArrayList<>();
                for(String productId:productIds){
                    productList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(productId).setProductType(BillingClient.ProductType.INAPP).build());

                }
                QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(productList).build();

                billingClient.queryProductDetailsAsync(params, new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {

                        if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && null != list && list.size() > 0){
                            List<ProductInfo> infoList =new ArrayList<>();
                            for(ProductDetails skuDetail:list){
                                ProductDetails.OneTimePurchaseOfferDetails offerDetails = skuDetail.getOneTimePurchaseOfferDetails();
                                ProductInfo info = new ProductInfo();
                                info.setCurrency(offerDetails.getPriceCurrencyCode());
                                info.setPriceAmountMicros(offerDetails.getPriceAmountMicros());
                                info.setPrice(offerDetails.getFormattedPrice());
                                info.setProductId(skuDetail.getProductId());
                                info.setProductName(skuDetail.getName());
                                info.setDescription(skuDetail.getDescription());
                                infoList.add(info);
                            }
                            logDebug("queryProductList success, size: "+infoList.size());
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.productQuerySuccess(infoList);
                                }
                            });
                        }else{
                            logError("queryProductList, errorCode :" + billingResult.getResponseCode());
                            final String errorMsg = BelvaZaPluginUtils.getResourceStr(R.string.ys4FungGooglePluginPayTip1);
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.productQueryFailed(errorMsg);
                                }
                            });
                        }

                        releaseResources();

                    }
                });

            }
        }, new FailureCallback() {
            @Override
            public void onError(String errorMsg) {
                listener.productQueryFailed(errorMsg);
            }
        });
    }

    void logDebug(String msg) {
        Log.d(TAG, msg);
    }

    void logError(String errorMessage) {
        Log.e(TAG, errorMessage);
    }


    /**
     * On OK, sends paySuccess with the JSON of the purchase whose first product matches
     * selectedProduct, then verifies and consumes all returned purchases without starting another
     * buy. A cancel and any other error both report the same payFailed message; only the log
     * differs.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int responseCode = billingResult.getResponseCode();
        hideLoading();
        if (responseCode == BillingClient.BillingResponseCode.OK){
            String originalJson = "";
            for(Purchase purchase:purchases){
                // If no purchase matches, originalJson stays empty; if several match, the last one
                // in the list wins.
                if(null != selectedProduct && purchase.getProducts().get(0).equals(selectedProduct.getProductId())){
                    originalJson = purchase.getOriginalJson();
                }
            }
            final String json = originalJson;
            if(null != payCallBack){
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        payCallBack.paySuccess(json);
                    }
                });
            }

            verifyPurchases(purchases,false);

        }else if(responseCode == BillingClient.BillingResponseCode.USER_CANCELED){
            LogHelper.log(TAG,"onPurchasesUpdated() - 用户取消了购买流程");
            notifyPayFailed(BelvaZaPluginUtils.getResourceStr(R.string.ys4FungGooglePluginPayTip2));
        }else{
            notifyPayFailed(BelvaZaPluginUtils.getResourceStr(R.string.ys4FungGooglePluginPayTip2));
            Log.e(TAG,"onPurchasesUpdated() error: "+responseCode+"\n"+billingResult.getDebugMessage());
        }
    }

    public Context getActivity() {
        return activity;
    }

    /**
     * Stores the details in selectedProduct so onPurchasesUpdated can match the result, then opens
     * the billing flow tagged with accountId; the outcome arrives in onPurchasesUpdated, not here.
     */
    public void launchPurchase(ProductDetails productDetails){
        LogHelper.log(TAG,"发起购买流程");
        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                selectedProduct = productDetails;

                List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =new ArrayList<>();
                productDetailsParamsList.add(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build());

                BillingFlowParams params = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(productDetailsParamsList)
                        .setObfuscatedAccountId(accountId)
                        .build();

                billingClient.launchBillingFlow(activity,params);
            }
        }, new FailureCallback() {
            @Override
            public void onError(String errorMsg) {
                notifyPayFailed(errorMsg);
                hideLoading();
            }
        });
    }

    /**
     * Reads the current client directly, without connecting first, and logs when subscriptions are
     * unsupported.
     */
    public boolean isSubscriptionSupported(){
        BillingResult result = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
        if(result.getResponseCode()!= BillingClient.BillingResponseCode.OK){
            LogHelper.log(TAG,"不支持订阅商品");
        }
        return result.getResponseCode() == BillingClient.BillingResponseCode.OK;
    }

    /**
     * Consumes each purchase asynchronously and calls the callback once, when the number of
     * replies reaches the batch size. Replies count whether or not the consume succeeded. The
     * counters are fields reset at each call, so only one batch may be in flight at a time.
     */
    private void consumePurchases(final List<Purchase> purchases, final ConsumeCallback callback){
        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                consumedCount =0;
                consumeTotal = purchases.size();
                LogHelper.log("开始进行消耗");
                final List<BillingResult> results=new ArrayList<>();
                final List<String> tokenList=new ArrayList<>();
                for(Purchase purchase:purchases){
                    ConsumeParams cp = ConsumeParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
                    billingClient.consumeAsync(cp, new ConsumeResponseListener() {
                        @Override
                        public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                            LogHelper.log("消耗结果："+billingResult.getResponseCode());
                            // Results and tokens are appended in reply order, which can differ
                            // from the order of the input list.
                            results.add(billingResult);
                            tokenList.add(purchaseToken);
                            consumedCount++;
                            if(consumedCount==consumeTotal){
                                if(null != callback){
                                    callback.onConsumed(results,tokenList);
                                }
                            }
                        }
                    });
                }
            }
        }, null);
    }

    /**
     * Marks restore mode, connects, and lists owned purchases; verified ones are consumed and the
     * client is then released, and failures stay away from the pay callback.
     */
    public void restorePurchases(){
        restoring = true;
        connectBillingClient(new Runnable() {
            @Override
            public void run() {
                queryPurchases();
            }
        },null);
    }

    /**
     * Reply counter and batch size for the consume batch currently in flight, shared with the
     * listeners created in consumePurchases.
     */
    private int consumedCount;
    private int consumeTotal;


    /**
     * Receives the per-purchase consume results and the tokens they reported; the two lists are
     * index-aligned because each reply appends to both together.
     */
    public interface ConsumeCallback{
        void onConsumed(List<BillingResult> results,List<String> tokenList);
    }




    /**
     * Ends the connection and drops the client only when it is ready; a client that is not ready
     * is left in place. After the client is dropped, connectBillingClient reports
     * nullClientMessage.
     */
    public void releaseResources(){
        LogHelper.log(TAG,"释放谷歌支付相关资源");
        if(null != billingClient && billingClient.isReady()){
            billingClient.endConnection();
            billingClient = null;
        }
    }


    /**
     * Sends each purchase's JSON, signature and account id, together with appId and token, to
     * PurchaseVerifier. A success, a server error and a failure each count as one reply, but only
     * a success queues the purchase for consumption. The dialog-cancel and token-invalid callbacks
     * count nothing, so a batch completes only if every purchase gets one of the other three
     * replies.
     */
    private void verifyPurchases(List<Purchase> purchases,boolean beginPurchase){
        LogHelper.log(TAG,"验证商品合法性");
        verifiedCount=0;
        verifyTotal=purchases.size();
        pendingPurchases.clear();
        for(final Purchase purchase:purchases){
            logDebug("getDeveloperPayload: "+purchase.getDeveloperPayload() + "\ngetAccountIdentifiers:"+purchase.getAccountIdentifiers().getObfuscatedAccountId());
            final String accountId = TextUtils.isEmpty(purchase.getDeveloperPayload())?purchase.getAccountIdentifiers().getObfuscatedAccountId():purchase.getDeveloperPayload();
            PurchaseVerifier.verify(appId, purchase.getOriginalJson(), accountId, purchase.getSignature(),token, new BelvaZaPluginHttpRequestCallBack() {
                @Override
                public void onSuccess(String result) {
                    pendingPurchases.add(purchase);
                    verifiedCount++;
                    onVerifyComplete(beginPurchase);
                }

                @Override
                public void netOrServerError(String msg) {
                    Log.e("billingmanager"," net server error");
                    verifiedCount++;
                    onVerifyComplete(beginPurchase);
                }

                @Override
                public void onFailed(String msg) {
                    verifiedCount++;
                    onVerifyComplete(beginPurchase);
                }

                @Override
                public void onDialogCancel() {

                }

                @Override
                public void onTokenInvalid() {

                }
            });
        }
    }

    /**
     * Acts only on the last reply of the batch: it consumes the accepted purchases, then either
     * buys productId or releases the client, depending on beginPurchase. Example: with 3
     * purchases, 2 verified and 1 rejected, it consumes the 2 and then continues. With none
     * accepted, it buys when beginPurchase is set and otherwise does nothing further.
     */
    private void onVerifyComplete(boolean beginPurchase){
        if(verifiedCount==verifyTotal){
            LogHelper.log("校验结束, 需要进行消耗的商品数量:" + pendingPurchases.size());
            if(null != pendingPurchases && pendingPurchases.size()!=0){
                consumePurchases(pendingPurchases, new ConsumeCallback() {
                    @Override
                    public void onConsumed(List<BillingResult> results, List<String> tokenList) {
                        LogHelper.log("消耗全部完成,是否进行购买操作:"+beginPurchase);
                        if(beginPurchase){
                            queryProductForPurchase(productId);
                        }else{
                            releaseResources();
                        }
                    }
                });

            }else{
                if(beginPurchase){
                    queryProductForPurchase(productId);
                }
            }
        }
    }
}
