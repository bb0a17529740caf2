/*
 * Declares what a payment implementation offers: a purchase using order data and the user token,
 * single and list product queries reported through listeners, forwarding of activity results, and
 * query setup with app id and token.
 */
package com.belvaza.payjar.baseinterface;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

public interface BelvaZaIPay{
    void  pay(Activity activity, String appId, String orderData,
                    String productId, String token, boolean repayFlag, BelvaZaIPayCallBack callBack);
    void queryProduct(Activity activity, String productId, int totalFee, String currency,
                      BelvaZaProductQueryListener callBack);
    void queryProductList(final Activity activity, List<String> productIdList, final BelvaZaProductListQueryListener callBack);

    void onActivityResult(int requestCode, int resultCode, Intent data);
    void initQuery(Activity activity, String appId,String token);
}
