/*
 * Starts customer service for the role in the game data, and close ends it.
 */
package com.ys.sdk.baseinterface;

import com.ys.sdk.bean.YSMixUserGameData;

/**
 * Customer service plugin.
 */
public interface YSMixICustomerService {
    void startService(YSMixUserGameData userGameData);

    void close();
}
