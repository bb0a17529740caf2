/*
 * Application subclass that keeps the base context in a static field and hands each app lifecycle
 * event to AppInitializer.
 */
package com.ys.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import androidx.multidex.MultiDex;

public class YSMixApplication extends Application {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Set before AppInitializer runs, so getContext() already works inside it; before this
        // point it returns null.
        context = base;
        AppInitializer.onAttachBaseContext(base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppInitializer.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);
        AppInitializer.onApplicationCreate(this);
    }
}
