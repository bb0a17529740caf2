/*
 * Exposes only alias binding from the push interface. isSupportMethod answers true just for
 * addAlias and removeAlias, and those two forward to BelvaZaSDK. The other methods do nothing.
 */
package com.jalvetix.belvaza.imp;

import android.app.Activity;

import com.ys.sdk.baseinterface.YSMixIPush;
import com.ys.sdk.callback.YSMixPushMessageCallback;

public class BelvaZaPush implements YSMixIPush {

	public BelvaZaPush(Activity activity) {
	}

	@Override
	public boolean isSupportMethod(String method) {
		// The match is exact and case-sensitive, so "AddAlias" gives false.
		return "addAlias".equals(method) || "removeAlias".equals(method);
	}

	@Override
	public void startPush() {
		
	}

	@Override
	public void stopPush() {
		
	}

	@Override
	public boolean getNightPushEnabled() {
		return false;
	}

	@Override
	public void setNightPushEnabled(boolean enable) {
		
	}

	@Override
	public void addAlias(String alias) {
		BelvaZaSDK.getInstance().addAlias(alias);
	}

	@Override
	public void removeAlias(String alias) {
		BelvaZaSDK.getInstance().removeAlias(alias);
	}

	@Override
	public void addTags(String[] tags) {
		
	}

	@Override
	public void removeTags(String[] tags) {
		
	}

	@Override
	public void registerPushMessageCallback(YSMixPushMessageCallback callback) {
		
	}

}
