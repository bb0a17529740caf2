package com.ys.sdk.utils;

import com.ys.sdk.bean.YSMixUserGameData;

/**
 * Tracks where the player is in the game: the role last reported with submitGameData, which the
 * mix server's events are counted against.
 */
public class YSMixGameProcessUtils {
    private static YSMixGameProcessUtils instance;
    private YSMixUserGameData currentRole;

    private YSMixGameProcessUtils() {
    }

    public static YSMixGameProcessUtils getInstance() {
        if (instance == null) {
            instance = new YSMixGameProcessUtils();
        }
        return instance;
    }

    public void clear() {
        currentRole = null;
    }

    public void gameProcess(YSMixUserGameData data) {
        currentRole = data;
    }

    public YSMixUserGameData getCurrentRole() {
        return currentRole;
    }
}
