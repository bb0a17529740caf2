package com.belvaza.sdk.callback;

/**
 * Set by the game; the SDK asks it for the current role data.
 */
public interface BelvaZaGameActionListener {
    void onSendGameUserInfo(BelvaZaGameUserInfoCallback callback);
}
