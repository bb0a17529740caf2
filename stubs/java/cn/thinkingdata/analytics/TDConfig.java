/*
 * Stand-in for the ThinkingData analytics SDK (cn.thinkingdata.analytics), which no registry
 * here serves: only the members the mix layer's adapters call. It keeps its state on this device
 * and sends nothing.
 */
package cn.thinkingdata.analytics;

import android.content.Context;

/**
 * The project an app reports to: its app id and receiver address.
 */
public class TDConfig {
    final Context context;
    final String appId;
    final String serverUrl;

    private TDConfig(Context context, String appId, String serverUrl) {
        this.context = context.getApplicationContext();
        this.appId = appId;
        this.serverUrl = serverUrl;
    }

    public static TDConfig getInstance(Context context, String appId, String serverUrl) {
        return new TDConfig(context, appId, serverUrl);
    }
}
