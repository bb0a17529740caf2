package com.ys.sdk.callback;

import com.ys.sdk.bean.YSMixUserGameData;

/**
 * The game answers a role-data request through this.
 */
public interface YSMixGameUserInfoCallback {
    void sendGameUserInfo(YSMixUserGameData userGameData);
}
