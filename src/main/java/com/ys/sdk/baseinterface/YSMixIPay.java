/*
 * Defines what a channel's pay plugin must offer: starting a purchase, querying product details,
 * and listing and claiming exchange products. Results come back through callbacks rather than
 * return values.
 */
package com.ys.sdk.baseinterface;

import com.ys.sdk.bean.YSMixPayParams;
import com.ys.sdk.callback.YSMixCallback2;
import com.ys.sdk.callback.YSMixPayCallback;
import com.ys.sdk.callback.YSMixProductListQueryCallback;

import java.util.List;

/**
 * Pay plugin of a channel.
 */
public interface YSMixIPay {
    /**
     * Takes a method name and tells whether this plugin supports it.
     */
    boolean isSupportMethod(String method);

    void pay(YSMixPayParams payParams, YSMixPayCallback callback);

    void queryProductsDetails(List<String> productIds, YSMixProductListQueryCallback callback);

    void queryExchangeProducts(YSMixCallback2 callback);

    /**
     * Its parameters differ from YSMixISDK.receiveExchangeProduct, so the caller has to map one
     * argument list onto the other.
     */
    void receiveExchangeProduct(String subID, String productID, String userID, String serverID, String receipts, String txNameSign, YSMixCallback2 callback);
}
