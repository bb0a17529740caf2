/*
 * Keeps one process-wide list of listeners in the order they were registered. register ignores
 * null and any listener the list already holds by equals. getListeners hands out a copy.
 */
package com.ys.sdk.utils;

import com.ys.sdk.baseinterface.YSMixThirdSDKListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Third-party SDKs the game registers to be started after YSMixSDK.init.
 */
public class ThirdSdkRegistry {
    private static ThirdSdkRegistry instance;
    private final List<YSMixThirdSDKListener> listeners = new ArrayList<>();

    private ThirdSdkRegistry() {
    }

    public static ThirdSdkRegistry getInstance() {
        if (instance == null) {
            instance = new ThirdSdkRegistry();
        }
        return instance;
    }

    public void register(YSMixThirdSDKListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public List<YSMixThirdSDKListener> getListeners() {
        // A copy, so a caller looping over it is not affected by a register call made meanwhile.
        return new ArrayList<>(listeners);
    }
}
