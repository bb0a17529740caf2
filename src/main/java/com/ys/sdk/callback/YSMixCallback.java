package com.ys.sdk.callback;

/**
 * Channel login callback handle; no members are called.
 */
public interface YSMixCallback {
}
