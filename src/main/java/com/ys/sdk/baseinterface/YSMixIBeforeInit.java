package com.ys.sdk.baseinterface;

import android.app.Activity;

import com.ys.sdk.bean.YSMixAreaServer;

/**
 * Asked before init: which area servers the channel offers.
 */
public interface YSMixIBeforeInit {
    YSMixAreaServer getAreaServer(Activity activity);
}
