/*
 * Shows a short-lived, non-focusable tip banner across the top of an activity's window and
 * dismisses it after five seconds. The layout, text view, colour and animation are looked up by
 * resource name through Functions. Only an Activity context is accepted, because the popup is
 * anchored to that activity's decor view. Each call builds its own popup and delayed dismiss task,
 * and no reference is kept between calls.
 */
package com.belvaza.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvaza.sdk.tools.Functions;
import com.belvaza.sdk.tools.LogUtil;

public class PopupTipUtils {

    private static final int UI_FLAGS = 0x1306;

    static boolean showing = false;

    public static void showTip(Context context, String tip) {
        Activity activity = null;
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        // Non-activity contexts, including null, are logged and ignored because there is no window
        // to anchor to.
        if (activity == null) {
            LogUtil.error("showFiveMinutesTips activity is null: " + context);
            return;
        }
        showing = true;

        View mPopView = LayoutInflater.from(activity).inflate(Functions.getResLayoutId(activity, "belvaza_popup_tip"), null);
        final TextView tvContent = mPopView.findViewById(Functions.getIdId(activity, "tvContent"));
        tvContent.setText(tip);

        PopupWindow popupWindow = new PopupWindow();
        popupWindow.setContentView(mPopView);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.getContentView().setSystemUiVisibility(UI_FLAGS);

        // 获取屏幕方向,并作出相应调整
        int orientation = activity.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏时两侧留出边距
            // The cast requires tvContent's parent in the layout to be a LinearLayout; in
            // landscape an 80 dp margin on each side, converted to pixels for the screen density,
            // narrows the text.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvContent.getLayoutParams();
            params.leftMargin = Functions.dip2px(activity, 80);
            params.rightMargin = Functions.dip2px(activity, 80);
            tvContent.setLayoutParams(params);
        }
        // The popup is neither focusable nor outside-touchable, so key input stays with the
        // activity.
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);

        // A background drawable is set so the popup window draws with the transparent colour.
        ColorDrawable dw = new ColorDrawable(Functions.getColorResource(activity, Functions.getResColorId(activity, "belvaza_transparent")));
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setAnimationStyle(Functions.getResStyleId(activity, "pop_animation"));

        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                LogUtil.debugTagged("Ys4FunPopupWindowUtils", "消失监听");
            }
        });

        // 5秒后自动关闭
        Handler handler = new Handler();
        // The no-argument Handler binds to the calling thread's looper, so showTip must run on a
        // thread that has one. The isShowing check skips dismissal if the popup has already
        // closed.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        }, 5000);
    }

}
