/*
 * Bridges the payment interface to a billing manager, and every call builds a fresh
 * BillingManager, so no state is kept between calls. initQuery restores earlier purchases, pay
 * starts a purchase flow that reports through the given callback, and the two query methods look
 * up one or several products for their listeners. initSDK, bindUser and onActivityResult have no
 * effect.
 */
package com.belvaza.googlepaynew;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.belvaza.payjar.baseinterface.BelvaZaIPay;
import com.belvaza.payjar.baseinterface.BelvaZaIPayCallBack;
import com.belvaza.payjar.baseinterface.BelvaZaProductListQueryListener;
import com.belvaza.payjar.baseinterface.BelvaZaProductQueryListener;

import java.util.List;

public class BillingUtils implements BelvaZaIPay {
    public BillingUtils() {
    }

    public void initSDK(Activity activity) {
    }

    public void bindUser(String userId) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void initQuery(Activity activity, String appId, String token) {
        // initQuery and pay pass appId and token; the product queries use the activity-only
        // constructor.
        BillingManager billingManager = new BillingManager(activity,appId,token);
        // Each initQuery builds a new manager, so restoring purchases does not depend on any
        // earlier pay or query call.
        billingManager.restorePurchases();
    }

    @Override
    public void pay(Activity activity, String appId, String orderData, String productId, String token, boolean repayFlag, BelvaZaIPayCallBack payCallback) {
        BillingManager billingManager = new BillingManager(activity,appId,token);
        // The order data and product id go to the new manager, which alone reports the outcome
        // through payCallback; repayFlag is not passed on.
        billingManager.initialize(orderData,productId,payCallback);
    }

    @Override
    public void queryProduct(Activity activity, String productId, int totalFee, String currency, BelvaZaProductQueryListener queryListener) {
        // totalFee and currency are not used; only the product id reaches the manager.
        BillingManager billingManager = new BillingManager(activity);
        billingManager.queryProduct(productId, queryListener);
    }

    @Override
    public void queryProductList(Activity activity, List<String> productIds, BelvaZaProductListQueryListener productListQueryListener) {
        // Calls size() on productIds, so a null list throws here before any manager is built.
        Log.e("Unity BillingUtils","productIds: "+productIds.size());
        BillingManager billingManager = new BillingManager(activity);
        billingManager.queryProductList(productIds, productListQueryListener);
    }

}
