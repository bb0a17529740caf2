/*
 * Countdown listener: onTick receives the remaining milliseconds, and onFinish signals the end.
 */
package com.belvaza.sdk.tools;

public interface TickCallback {

    void onTick(long millisUntilFinished);
    void onFinish();
}
