package com.ys.sdk.callback;

import com.ys.sdk.bean.YSMixError;

/**
 * Result of a call that answers with text (e.g. logout), or an error.
 */
public interface YSMixNormalCallback {
    void onSuccess(String result);

    void onFailed(YSMixError error);
}
