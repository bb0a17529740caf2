package com.ys.sdk.callback;

/**
 * Requests from the channel to the game: log in again, or leave the game.
 */
public interface YSMixPluginCallback {
    void reLoginCallBack();

    void exitGame();
}
