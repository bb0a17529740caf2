/*
 * Shows a short toast centred on screen, using the activity held by BelvazaApi. Outside Android 9
 * (API P), one cached Toast is reused with new text. On Android 9, a new toast is built for every
 * call.
 */
package com.belvaza.sdk.tools;

import android.app.Activity;
import android.os.Build;
import android.view.Gravity;
import android.widget.Toast;

import com.belvaza.sdk.BelvazaApi;

public class ToastUtils {

    private static Toast toast;

    public static void show(String text) {
        Activity context = BelvazaApi.getInstance().getContext();
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
            Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }
        if (toast == null) {
            toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        else {
            // The cached toast keeps the context it was first created with.
            toast.setText(text);
        }
        toast.show();

    }
}
