package com.ys.sdk.baseinterface;

import android.app.Activity;

/**
 * A third-party SDK that starts once the mix SDK has finished init.
 */
public interface YSMixThirdSDKListener {
    void afterMixSDKInit(Activity activity);
}
