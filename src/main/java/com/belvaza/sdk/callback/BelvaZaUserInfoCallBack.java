/*
 * Delivers a user-info lookup: the parsed result on success, or a message on failure.
 */
package com.belvaza.sdk.callback;

import com.belvaza.sdk.model.BelvaZaUserInfoResult;

public interface BelvaZaUserInfoCallBack {
    void onSuccess(BelvaZaUserInfoResult userInfo);

    void onFailed(String msg);
}
