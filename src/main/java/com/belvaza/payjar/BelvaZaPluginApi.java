package com.belvaza.payjar;

import android.content.Context;

/**
 * What a pay plugin reads from its host: the context and the environment name (which
 * belvaza_sdk_environment_<env>.properties to use), and the order-check interval.
 */
public class BelvaZaPluginApi {

    /** Delay in ms between two order checks; the plugin shortens it while purchases wait. */
    public static int BELVAZA_CHECK_TIME = 60000;

    private static BelvaZaPluginApi instance;

    private Context context;
    private String mEnvironment;

    private BelvaZaPluginApi() {
    }

    public static void init(Context context, String environment) {
        BelvaZaPluginApi api = getInstance();
        api.context = context;
        api.mEnvironment = environment;
    }

    public static synchronized BelvaZaPluginApi getInstance() {
        if (instance == null) {
            instance = new BelvaZaPluginApi();
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public String getmEnvironment() {
        return mEnvironment;
    }
}
