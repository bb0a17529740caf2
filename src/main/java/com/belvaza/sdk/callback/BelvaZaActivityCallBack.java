/*
 * Receives an activity's result: its request code, its result code and the returned Intent.
 */
package com.belvaza.sdk.callback;

import android.content.Intent;

public interface BelvaZaActivityCallBack {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
