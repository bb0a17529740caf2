// Stand-in for NetEase Yidun (com.netease.mobsec): the init result callback.
package com.netease.mobsec;

public interface InitCallback {
    void onResult(int code, String msg);
}
