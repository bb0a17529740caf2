/*
 * Minimal FragmentActivity base. It finishes at once when AppConfig.baseUrl is empty; otherwise it
 * logs the class name, registers with ActivityStack and hands the saved state to onInit.
 */
package com.belvaza.sdk.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.belvaza.sdk.config.AppConfig;
import com.belvaza.sdk.tools.ActivityStack;
import com.belvaza.sdk.tools.LogUtil;

/**
 * Base Activity class.
 *
 */
public abstract class BelvaZaBaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (TextUtils.isEmpty(AppConfig.baseUrl)) {
            Log.e(this.getClass().getName(), "onCreate baseUrl=null   return");
            finish();
            return;
        }

        LogUtil.info("class name: " + this.getClass().getName());
        ActivityStack.init(this);
        onInit(savedInstanceState);
    }
    /**
     * Runs after ActivityStack registration; the bundle is null on a fresh start.
     */
    protected abstract void onInit(Bundle bundle);
}
