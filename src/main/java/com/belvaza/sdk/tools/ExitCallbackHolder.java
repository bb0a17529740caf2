/*
 * Keeps one process-wide exit callback in a static field and forwards re-login requests to it,
 * doing nothing until one is set.
 */
package com.belvaza.sdk.tools;

import com.belvaza.sdk.callback.BelvaZaExitCallBack;

public class ExitCallbackHolder {
    public static BelvaZaExitCallBack exitCallback;

    public static void setExitCallback(BelvaZaExitCallBack exitCallback) {
        ExitCallbackHolder.exitCallback = exitCallback;
    }

    public static void notifyReLogin() {
        if (exitCallback != null) {
            exitCallback.reLogin();
        }
    }
}
