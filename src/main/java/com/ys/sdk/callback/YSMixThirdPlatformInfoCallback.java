package com.ys.sdk.callback;

/**
 * Third-platform info callback; the channel share plugins call no member.
 */
public interface YSMixThirdPlatformInfoCallback {
}
