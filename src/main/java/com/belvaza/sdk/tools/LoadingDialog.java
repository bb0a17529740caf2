/*
 * Shows a centred, cancelable loading dialog with a text tip and an icon that fades out over and
 * over. The dialog is built lazily for one activity and reused by later show calls.
 */
package com.belvaza.sdk.tools;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

public class LoadingDialog {
    private Activity activity;
    private Dialog dialog;
    private TextView tipView;
    private ImageView iconView;
    private Animation animation;

    public LoadingDialog(Activity activity) {
        this.activity = activity;
    }

    public void show(String msg) {
        if(activity == null) {
            return;
        }
        if (dialog == null) {
            // The dialog and its views are built on the first show only; later calls reuse them.
            createDialog(activity);
        }
        // Hides an already showing dialog and stops its animation first, so a second show restarts
        // the fade instead of stacking dialogs.
        dismiss();
        if (TextUtils.isEmpty(msg)) {
            // A null or empty msg falls back to the dialogTip string resource.
            tipView.setText(Functions.getResourceStr(ResourceHolder.StringRes.dialogTip));
        } else {
            tipView.setText(msg);
        }
        iconView.startAnimation(animation);
        dialog.show();
    }

    /**
     * Does nothing when the activity is null or destroyed, or when the dialog is not showing.
     */
    public void dismiss() {
        if(activity != null && !activity.isDestroyed()) {
            if (dialog != null && dialog.isShowing()) {
                iconView.clearAnimation();
                dialog.dismiss();
            }
        }
    }

    private void createDialog(Activity activity) {
        // Style, layout and view IDs come from Functions helpers, which are given resource names
        // as strings.
        dialog = new Dialog(activity, Functions.getResStyleId(activity, "ys4funsdk_activity_dialog"));
        View view = LayoutInflater.from(activity).inflate(Functions.getResLayoutId(activity, "belvaza_loading_layout"), null);
        tipView  = (TextView) view.findViewById(Functions.getIdId(activity, "tvDialogTip"));
        iconView  = (ImageView) view.findViewById(Functions.getIdId(activity, "img"));
        dialog.setContentView(view);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        dialog.setCancelable(true);

        // Alpha goes from fully opaque to transparent in 1200 ms, then jumps back to opaque and
        // repeats without end.
        animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(1200);
        animation.setRepeatMode(Animation.RESTART);
        animation.setRepeatCount(Animation.INFINITE);
    }
}
