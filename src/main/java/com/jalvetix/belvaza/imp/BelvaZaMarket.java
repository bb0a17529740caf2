package com.jalvetix.belvaza.imp;

import android.app.Activity;

import com.ys.sdk.baseinterface.YSMixIChannelMarket;

public class BelvaZaMarket implements YSMixIChannelMarket {

	public BelvaZaMarket(Activity activity) {
	}

	@Override
	public boolean marketComments() {
		// BelvaZaSDK.marketComments returns true before the review flow finishes, so this currently
		// always returns true.
		if (BelvaZaSDK.getInstance().marketComments()) {
			return true;
		} else {
			return false;
		}
	}

}
