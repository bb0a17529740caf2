/*
 * Integer result codes passed to callbacks, as in AccountManager.
 */
package com.belvaza.sdk.tools;

public class ResultCodes {
    public static final int CODE_SUCCESS = 0;       // 请求成功状态码
    public static final int CODE_NOT_LOGGED_IN = 999;    // 未登录
}
