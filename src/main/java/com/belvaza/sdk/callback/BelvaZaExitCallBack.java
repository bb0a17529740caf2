package com.belvaza.sdk.callback;

/**
 * Asks the game to log in again or to exit.
 */
public interface BelvaZaExitCallBack {
    void reLogin();

    void exitGame();
}
