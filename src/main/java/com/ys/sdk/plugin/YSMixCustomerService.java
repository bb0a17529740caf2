/*
 * Lazily built singleton that, on init(), takes every customer service adapter the loader could
 * create; startService and close then forward to each one in turn.
 */
package com.ys.sdk.plugin;

import com.ys.sdk.baseinterface.YSMixICustomerService;
import com.ys.sdk.bean.YSMixUserGameData;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the customer service plugins listed (type "customerService"); each is started and closed
 * in the order listed.
 */
public class YSMixCustomerService {
    private static final String TYPE = "customerService";
    private static YSMixCustomerService instance;
    /**
     * Starts empty, so calls made before init() do nothing; init() replaces the list rather than
     * adding to it.
     */
    private List<YSMixICustomerService> plugins = new ArrayList<>();

    private YSMixCustomerService() {
    }

    public static YSMixCustomerService getInstance() {
        if (instance == null) {
            instance = new YSMixCustomerService();
        }
        return instance;
    }

    public void init() {
        plugins = PluginLoader.create(TYPE, YSMixICustomerService.class);
    }

    public void startService(YSMixUserGameData userGameData) {
        // An empty list is only logged, not reported to the caller: the loop below then simply
        // runs zero times.
        if (plugins.isEmpty()) {
            PluginLoader.missing(TYPE, "startService");
        }
        for (YSMixICustomerService plugin : plugins) {
            plugin.startService(userGameData);
        }
    }

    public void close() {
        for (YSMixICustomerService plugin : plugins) {
            plugin.close();
        }
    }
}
