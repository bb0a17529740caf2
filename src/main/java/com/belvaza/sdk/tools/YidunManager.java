/*
 * Wraps the WatchMan library. init, which runs only when enabled, collects the app list but no
 * sensor data and reads the product number from a string resource. fetchToken switches senior
 * collection on, asks for a token and switches it off again. A token comes back only on code 200;
 * any other code passes the message to onError. setEnabled(true) must come before init; fetchToken
 * does not check the flag.
 */
package com.belvaza.sdk.tools;

import android.app.Activity;

import com.netease.mobsec.GetTokenCallback;
import com.netease.mobsec.InitCallback;
import com.netease.mobsec.WatchMan;
import com.netease.mobsec.WatchManConf;
import com.belvaza.sdk.callback.YDTokenCallback;

public class YidunManager {

    private boolean enabled;
    private static YidunManager instance;

    private YidunManager() {

    }

    public static YidunManager getInstance() {
        if (instance == null) {
            instance = new YidunManager();
        }
        return instance;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void init(Activity activity) {
        if (!enabled) {
            return;
        }
        WatchManConf conf = new WatchManConf();
        // 采集应用列表
        conf.setCollectApk(true);
        // 不采集陀螺仪、加速度、磁力计等传感器数据
        conf.setCollectSensor(false);

        // getIdentifier returns 0 when the resource is missing, and getString(0) then throws
        // Resources.NotFoundException.
        int resId = activity.getResources().getIdentifier("belvaza_yidun_product_number", "string", activity.getPackageName());
        WatchMan.init(activity, activity.getResources().getString(resId), conf, new InitCallback() {

            @Override
            public void onResult(int code, String msg) {
                LogUtil.debug("yidun sdk init result " + code);
            }
        });
    }

    public void fetchToken(final YDTokenCallback callback) {
        // 只在需要token 的时候开启
        WatchMan.setSeniorCollectStatus(true);
        WatchMan.getToken(new GetTokenCallback() {
            @Override
            public void onResult(int code, String msg, String token) {
                if (code == 200) {
                    callback.onTokenCallback(token);
                } else {
                    callback.onError(msg);
                }
            }
        });
        // 请求token 后关闭
        WatchMan.setSeniorCollectStatus(false);
    }
}
