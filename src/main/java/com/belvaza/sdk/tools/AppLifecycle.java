/*
 * Asks the order-check scheduler to start checking five seconds after resume, and cancels pending
 * checks on stop.
 */
package com.belvaza.sdk.tools;

public class AppLifecycle {

    public static void init() {
    }

    public static void onResume() {
        LogUtil.debug("onResume");
        OrderCheckScheduler.getInstance().onTick(5_000L);
    }

    public static void onStop() {
        LogUtil.debug("onStop");
        OrderCheckScheduler.getInstance().onFinish();
    }
}
