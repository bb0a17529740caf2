/*
 * Lists the Activity lifecycle, result and permission callbacks as plain methods. YSMixISDK
 * declares the same methods with the same signatures, so the game can forward each Activity call
 * to it one to one.
 */
package com.ys.sdk.baseinterface;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Activity lifecycle events the game forwards through YSMixSDK to each registered plugin.
 */
public interface YSMixIActivityCallback {
    void onStart();

    void onRestart();

    void onStop();

    void onResume();

    void onPause();

    void onDestroy();

    void onNewIntent(Intent intent);

    void onSaveInstanceState(Bundle outState);

    void onConfigurationChanged(Configuration newConfig);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
