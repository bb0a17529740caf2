/*
 * Lazily built singleton keeping the first pay adapter from init(); payments and product queries
 * forward to it. When there is no adapter, each call still answers its callback, so the game is
 * not left waiting.
 */
package com.ys.sdk.plugin;

import com.ys.sdk.baseinterface.YSMixIPay;
import com.ys.sdk.bean.YSMixPayParams;
import com.ys.sdk.callback.YSMixPayCallback;
import com.ys.sdk.callback.YSMixProductListQueryCallback;

import java.util.List;

/**
 * Holds the channel's pay plugin (type "pay").
 */
public class YSMixPay {
    private static final String TYPE = "pay";
    private static YSMixPay instance;
    private YSMixIPay plugin;

    private YSMixPay() {
    }

    public static YSMixPay getInstance() {
        if (instance == null) {
            instance = new YSMixPay();
        }
        return instance;
    }

    public void init() {
        plugin = PluginLoader.createFirst(TYPE, YSMixIPay.class);
    }

    public void pay(YSMixPayParams payParams, YSMixPayCallback callback) {
        if (plugin == null) {
            PluginLoader.missing(TYPE, "pay");
            // The game receives a failure message rather than silence.
            callback.payError("no pay plugin");
            return;
        }
        plugin.pay(payParams, callback);
    }

    public void queryProductsDetails(List<String> productIds, YSMixProductListQueryCallback callback) {
        if (plugin == null) {
            PluginLoader.missing(TYPE, "queryProductsDetails");
            // A missing plugin is reported as an unsupported query (false with a null list), not
            // through productQueryFailure, so the game can tell it apart from a query that failed.
            callback.productQuerySuccess(false, null);
            return;
        }
        plugin.queryProductsDetails(productIds, callback);
    }
}
