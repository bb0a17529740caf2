// Stand-in for NetEase Yidun (com.netease.mobsec), the device-risk service, which no registry
// serves. It is not rebuilt: init records the product number, and getToken answers with a fresh
// random token once init has run (code 200), else with an error code.
package com.netease.mobsec;

import android.app.Activity;

import java.util.UUID;

public class WatchMan {

    private static String productNumber;
    private static boolean seniorCollect;

    public static void init(Activity activity, String productNumber, WatchManConf conf, InitCallback callback) {
        WatchMan.productNumber = productNumber;
        callback.onResult(200, "ok");
    }

    public static void getToken(GetTokenCallback callback) {
        if (productNumber == null) {
            callback.onResult(-1, "not initialised", null);
            return;
        }
        callback.onResult(200, "ok", UUID.randomUUID().toString());
    }

    public static void setSeniorCollectStatus(boolean enabled) {
        seniorCollect = enabled;
    }
}
