/*
 * Forwards APK downloads to BelvaZaSDK, which opens the URL with a view intent. isSupportMethod is
 * false for every name.
 */
package com.jalvetix.belvaza.imp;

import android.app.Activity;

import com.ys.sdk.baseinterface.YSMixIDownload;

public class BelvaZaDownload implements YSMixIDownload {

	public BelvaZaDownload(Activity activity) {
	}
	
	@Override
	public boolean isSupportMethod(String method) {
		return false;
	}

	@Override
	public void download(String apkUrl) {
		BelvaZaSDK.getInstance().downloadApk(apkUrl);
	}

}
