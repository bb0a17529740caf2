/*
 * Countdown listener: progress reports the remaining milliseconds and finish fires at the end.
 */
package com.belvaza.sdk.callback;

public interface CountDownCallback {
    void finish();

    void progress(long millisUntilFinished);
}
