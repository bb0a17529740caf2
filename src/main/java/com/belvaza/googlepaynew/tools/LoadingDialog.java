package com.belvaza.googlepaynew.tools;

import android.app.Activity;

/**
 * The SDK's loading dialog under the names the pay plugin calls.
 */
public class LoadingDialog extends com.belvaza.sdk.tools.LoadingDialog {

    public LoadingDialog(Activity activity) {
        super(activity);
    }

    public void showLoading(String msg) {
        show(msg);
    }

    public void hideLoading() {
        dismiss();
    }
}
