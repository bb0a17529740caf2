package com.ys.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.google.firebase.FirebaseApp;

/**
 * App-level start-up of the SDKs the mix layer runs on, called by YSMixApplication.
 */
public class AppInitializer {
    private static final String TAG = "AppInitializer";

    public static void onAttachBaseContext(Context base) {
        Log.d(TAG, "attachBaseContext");
    }

    /**
     * Starts the default Firebase app from the google_app_id / gcm_defaultSenderId / project_id /
     * google_api_key string resources, so FirebaseMessaging (push alias, FCM messages) can run.
     */
    public static void onApplicationCreate(Application application) {
        if (FirebaseApp.initializeApp(application) == null) {
            Log.w(TAG, "Firebase not started: no google_app_id resource");
        }
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        Log.d(TAG, "configuration changed");
    }
}
