/*
 * Runs a repeating order query on a Handler. Each MSG_CHECK message runs the query and posts the
 * next one, so a single pending message keeps the loop alive. stopCheck drops the handler as well,
 * so the next onTick builds a new one.
 */
package com.belvaza.sdk.tools;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.belvaza.payjar.BelvaZaPluginApi;
import com.belvaza.sdk.BelvazaApi;
import com.belvaza.sdk.pay.PayManager;

/**
 * While scheduled, PayManager.initQuery repeats every BELVAZA_CHECK_TIME. onTick starts the loop
 * and onFinish pauses it.
 */
public class OrderCheckScheduler implements TickCallback{
    private static final int MSG_CHECK = 1;
    /**
     * The no-argument Handler binds to the looper of the thread that creates the scheduler, and
     * the checks run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == MSG_CHECK){
                checkOrder();
                handler.sendEmptyMessageDelayed(MSG_CHECK, BelvaZaPluginApi.BELVAZA_CHECK_TIME);
            }
        }
    };
    private static OrderCheckScheduler instance;
    private OrderCheckScheduler() {
    }

    private void checkOrder() {
        PayManager.initQuery(BelvazaApi.getInstance().getContext());
    }

    public void stopCheck() {
        if(handler != null) {
            handler.removeMessages(MSG_CHECK);
            handler = null;
        }
    }

    public static OrderCheckScheduler getInstance() {
        if (instance == null) {
            instance = new OrderCheckScheduler();
        }
        return instance;
    }


    @Override
    public void onTick(long millisUntilFinished) {
        if (handler == null) {
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if(msg.what == MSG_CHECK){
                        checkOrder();
                        handler.sendEmptyMessageDelayed(MSG_CHECK, BelvaZaPluginApi.BELVAZA_CHECK_TIME);
                    }
                }
            };
        }
        // Scheduling happens only while LoginManager.loginInProgress is true; otherwise the call
        // only ensures that a handler exists.
        if(LoginManager.loginInProgress) {
            Log.d("orderCheck", "startCheck");
            // Removing first keeps a single loop. For example, onTick(5000) from
            // AppLifecycle.onResume runs the first query 5 s later, then every BELVAZA_CHECK_TIME.
            handler.removeMessages(MSG_CHECK);
            handler.sendEmptyMessageDelayed(MSG_CHECK, millisUntilFinished);
        }
    }

    @Override
    public void onFinish() {
        Log.d("orderCheck", "isBackground");
        if(handler != null) {
            // The handler is kept, so a later onTick resumes on it.
            handler.removeMessages(MSG_CHECK);
        }

    }
}
