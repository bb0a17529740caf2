/*
 * Forwards each CountDownTimer tick, with the remaining milliseconds, and the final finish to a
 * CountDownCallback.
 */
package com.belvaza.sdk.tools;

import android.os.CountDownTimer;

import com.belvaza.sdk.callback.CountDownCallback;

public class CountDownHelper extends CountDownTimer {
    private CountDownCallback callback;
    public CountDownHelper(long millisInFuture, long countDownInterval,CountDownCallback callback) {
        super(millisInFuture, countDownInterval);
        // Must be non-null, because onTick and onFinish call it without a check.
        this.callback = callback;
    }
    @Override
    public void onFinish() {
        callback.finish();
    }
    @Override
    public void onTick(long millisUntilFinished) {
        callback.progress(millisUntilFinished);
    }
}
