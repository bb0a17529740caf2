// Stand-in for NetEase Yidun (com.netease.mobsec): the token result callback (code 200 = ok).
package com.netease.mobsec;

public interface GetTokenCallback {
    void onResult(int code, String msg, String token);
}
