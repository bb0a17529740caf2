package com.ys.sdk.bean;

/**
 * Login info handed to analytics plugins after a login; the plugins read nothing from it.
 */
public class YSMixLoginInfo {
}
