/*
 * Callback through which the game hands its current AIHelpUserInfo back to the SDK.
 */
package com.belvaza.sdk.callback;

import com.belvaza.sdk.model.AIHelpUserInfo;

public interface BelvaZaGameUserInfoCallback {
    void sendGameUserInfo(AIHelpUserInfo userInfo);
}
