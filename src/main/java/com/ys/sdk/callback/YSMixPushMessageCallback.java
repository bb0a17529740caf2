package com.ys.sdk.callback;

/**
 * Push message callback; the channel push plugins call no member.
 */
public interface YSMixPushMessageCallback {
}
