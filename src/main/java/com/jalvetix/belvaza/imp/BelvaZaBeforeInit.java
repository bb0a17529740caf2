/*
 * Supplies the area-server choice before init: a one-entry server list holding "Tw", with that
 * same entry set as the current server.
 */
package com.jalvetix.belvaza.imp;

import android.app.Activity;

import com.ys.sdk.baseinterface.YSMixIBeforeInit;
import com.ys.sdk.bean.YSMixAreaServer;

import java.util.ArrayList;
import java.util.List;

public class BelvaZaBeforeInit implements YSMixIBeforeInit {

	@Override
	public YSMixAreaServer getAreaServer(Activity activity) {
		List<String> areas = new ArrayList<String>();
		areas.add("Tw");
		
		YSMixAreaServer areaServer = new YSMixAreaServer();
		areaServer.setServerList(areas);
		areaServer.setCurrentServer("Tw");
		return areaServer;
	}

}
