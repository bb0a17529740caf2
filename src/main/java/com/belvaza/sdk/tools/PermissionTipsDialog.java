/*
 * Shows a centred permission prompt with a tip text and Reject and Allow buttons. The Dialog is
 * built on the first show and reused by every later show on the same instance. Each show replaces
 * the stored TipsCallback. Either button reports to the current callback and then closes the
 * dialog through dismiss, which checks that the activity is still alive.
 */
package com.belvaza.sdk.tools;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

/**
 * 权限申请提示对话框
 */
public class PermissionTipsDialog {
    /**
     * The host activity. It both builds the dialog and gates dismiss, which does nothing once the
     * activity is finishing.
     */
    private Activity activity;
    private Dialog dialog;
    private TextView tipsView;

    /**
     * Replaced on each show, so the buttons report to the callback passed by the latest caller.
     */
    private TipsCallback listener;

    public PermissionTipsDialog(Activity activity) {
        this.activity = activity;
    }

    public void show(String tip, TipsCallback callBack) {
        listener = callBack;

        // The dialog and its views are built once per instance. tipsView is set here, so it exists
        // before setText below.
        if (dialog == null) {
            buildDialog(activity);
        }

        // Closes a copy that is already showing before its text is changed and it is shown again.
        dismiss();

        // An empty or null tip falls back to the default tip string from ResourceHolder.
        if (TextUtils.isEmpty(tip)) {
            tipsView.setText(Functions.getResourceStr(ResourceHolder.StringRes.dialogTip));
        } else {
            tipsView.setText(tip);
        }

        dialog.show();
    }

    public void dismiss() {
        // Dismisses only while the activity is not finishing and the dialog is actually showing.
        // Calling it at any other time does nothing.
        if (activity != null && !activity.isFinishing() && dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void buildDialog(Activity act) {
        dialog = new Dialog(act, ResourceHolder.StyleRes.activityDialog);

        LayoutInflater inflater = LayoutInflater.from(act);
        // The layout and view ids are looked up by resource name at run time through Functions,
        // not through generated R constants.
        View dialogView = inflater.inflate(Functions.getResLayoutId(act, "belvaza_permission_tips_layout"), null);

        tipsView = (TextView) dialogView.findViewById(Functions.getIdId(act, "tvTips"));
        Button btnReject = (Button) dialogView.findViewById(Functions.getIdId(act, "btnReject"));
        Button btnAllowed = (Button) dialogView.findViewById(Functions.getIdId(act, "btnAllow"));
        dialog.setContentView(dialogView);

        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        dialog.setCancelable(true);

        DisplayMetrics metric = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;
        int height = metric.heightPixels;
        // The shorter side of the screen is used, so the width is the same in portrait and
        // landscape. For example, a 1080x2340 display gives 1080, and the dialog width becomes
        // (int)(1080 * 0.8) = 864 pixels.
        int screenWidth = width > height ? height : width;

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = (int) (screenWidth * 0.8);
        dialog.getWindow().setAttributes(params);

        btnReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before the dialog closes, and a null callback still closes it.
                if (listener != null) {
                    listener.onReject();
                }
                dismiss();
            }
        });

        btnAllowed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAllow();
                }
                dismiss();
            }
        });
    }


    /**
     * 权限申请提示回调
     */
    public interface TipsCallback {
        void onReject();

        void onAllow();
    }
}
