/*
 * Forwards plain sharing to BelvaZaSDK.share, which passes the content and image path to
 * BelvazaApi and reports completion at once. Platform sharing and third-party info lookups do
 * nothing and never call their callbacks. isSupportMethod is false for every name.
 */
package com.jalvetix.belvaza.imp;

import android.app.Activity;

import com.ys.sdk.baseinterface.YSMixIShare;
import com.ys.sdk.bean.YSMixShareParams;
import com.ys.sdk.callback.YSMixShareCallback;
import com.ys.sdk.callback.YSMixThirdPlatformInfoCallback;

public class BelvaZaShare implements YSMixIShare {

	private Activity mActivity;
	
	public BelvaZaShare(Activity activity) {
		mActivity = activity;
	}

	@Override
	public boolean isSupportMethod(String method) {
		return false;
	}

	@Override
	public void share(YSMixShareParams mixShareParams, YSMixShareCallback mixCallBack) {
		BelvaZaSDK.getInstance().share(mixShareParams, mixCallBack);
	}

	@Override
	public void shareByPlatform(YSMixShareParams mixShareParams, String platform,
			YSMixShareCallback mixCallBack) {

	}

	@Override
	public void getThirdPlatformInfo(String thirdPlatformType, YSMixThirdPlatformInfoCallback callback) {

	}

}
