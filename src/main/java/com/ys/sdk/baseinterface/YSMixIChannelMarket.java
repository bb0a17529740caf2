package com.ys.sdk.baseinterface;

/**
 * Store review plugin of a channel.
 */
public interface YSMixIChannelMarket {
    boolean marketComments();
}
