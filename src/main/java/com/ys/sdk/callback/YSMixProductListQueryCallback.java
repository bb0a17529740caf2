package com.ys.sdk.callback;

import com.ys.sdk.bean.YSMixProductDetails;

import java.util.List;

/**
 * Result of a product query. success is false (with a null list) where the channel cannot query products.
 */
public interface YSMixProductListQueryCallback {
    void productQuerySuccess(boolean success, List<YSMixProductDetails> products);

    void productQueryFailure(String message);
}
