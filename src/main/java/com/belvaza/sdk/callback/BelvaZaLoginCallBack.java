/*
 * Interface the game implements: loginSuccessed gets the whole login result and loginFailed gets a
 * message.
 */
package com.belvaza.sdk.callback;

import com.belvaza.sdk.model.BelvaZaLoginResult;

/**
 * The game's login callback.
 */
public interface BelvaZaLoginCallBack {
    void loginSuccessed(BelvaZaLoginResult result);

    void loginFailed(String msg);
}
