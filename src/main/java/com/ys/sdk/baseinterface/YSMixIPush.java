/*
 * Defines what a channel's push plugin must offer: starting and stopping push, a night-push
 * switch, alias and tag management, and one callback for incoming messages.
 */
package com.ys.sdk.baseinterface;

import com.ys.sdk.callback.YSMixPushMessageCallback;

/**
 * Push plugin of a channel.
 */
public interface YSMixIPush {
    boolean isSupportMethod(String method);

    void startPush();

    void stopPush();

    /**
     * Read and write the same night-push setting.
     */
    boolean getNightPushEnabled();

    void setNightPushEnabled(boolean enable);

    void addAlias(String alias);

    void removeAlias(String alias);

    void addTags(String[] tags);

    void removeTags(String[] tags);

    /**
     * Incoming push messages are delivered to the game through this callback.
     */
    void registerPushMessageCallback(YSMixPushMessageCallback callback);
}
