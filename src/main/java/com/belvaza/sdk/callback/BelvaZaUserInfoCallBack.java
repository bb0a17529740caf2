package com.belvaza.sdk.callback;

import com.belvaza.sdk.model.BelvaZaUserInfo2;

public interface BelvaZaUserInfoCallBack {
    void onSuccess(BelvaZaUserInfo2 userInfo);

    void onFailed(String msg);
}
