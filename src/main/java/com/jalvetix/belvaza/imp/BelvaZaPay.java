package com.jalvetix.belvaza.imp;

import android.app.Activity;

import com.ys.sdk.baseinterface.YSMixIPay;
import com.ys.sdk.bean.YSMixPayParams;
import com.ys.sdk.callback.YSMixCallback2;
import com.ys.sdk.callback.YSMixPayCallback;
import com.ys.sdk.callback.YSMixProductListQueryCallback;

import java.util.List;

/**
 * Forwards pay and product queries to the BelvaZaSDK singleton. The exchange-product methods have
 * no effect and never call their callbacks.
 */
public class BelvaZaPay implements YSMixIPay {

	private Activity mActivity;

	public BelvaZaPay(Activity activity) {
		mActivity = activity;
	}

	@Override
	public boolean isSupportMethod(String method) {
		return false;
	}

	@Override
	public void pay(YSMixPayParams mixPayParams, YSMixPayCallback mixCallBack) {
		// Payment runs against the activity given to BelvaZaSDK.initSDK, not mActivity.
		BelvaZaSDK.getInstance().pay(mixPayParams, mixCallBack);
	}

	@Override
	public void queryProductsDetails(List<String> itemSkuList, YSMixProductListQueryCallback callback) {
		// If BelvaZaSDK.initSDK has not run yet, nothing is queried and the callback is never
		// called.
		BelvaZaSDK.getInstance().queryProductList(itemSkuList, callback);
	}

	@Override
	public void queryExchangeProducts(YSMixCallback2 callback) {

	}

	@Override
	public void receiveExchangeProduct(String subID, String productID, String userID, String serverID, String receipts, String txNameSign, YSMixCallback2 callback) {

	}
}
