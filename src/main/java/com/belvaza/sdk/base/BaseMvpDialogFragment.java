/*
 * Abstract DialogFragment base for SDK popups. onCreateView strips the title, makes the window
 * background transparent and inflates the subclass layout. It then runs initData, presenter
 * binding, initView, initListener and the touch and key setup, in that order. Touching the window
 * hides the soft keyboard, the back key either dismisses the dialog or calls an OnBackListener,
 * and immersive flags are reapplied on every resume. Helpers size the dialog by orientation,
 * dismiss it while tolerating state loss, and look up resources by name.
 */
package com.belvaza.sdk.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.DialogFragment;

import com.belvaza.sdk.base.mvp.BasePresenter;
import com.belvaza.sdk.base.mvp.MvpView;
import com.belvaza.sdk.tools.ActivityStack;
import com.belvaza.sdk.tools.Functions;
import com.belvaza.sdk.tools.LogUtil;
import com.belvaza.sdk.tools.ResourceHolder;

public abstract class BaseMvpDialogFragment<P extends BasePresenter> extends DialogFragment implements MvpView, DialogInterface.OnKeyListener {

    /**
     * Set in onCreateView and null before then; hideKeyboard uses its window token.
     */
    protected View rootView;

    protected P presenter;

    protected abstract P createPresenter();

    protected abstract int getLayoutRes();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

    protected abstract void onOrientationChanged(int orientation);

    private void initPresenter() {
        // Called after initData but before initView, unlike BaseMvpActivity, where views are built
        // first.
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView(this);
        }
    }

    /**
     * Needs getDialog() to be non-null, as it is when called from onCreateView. The touch handler
     * returns false, leaving the event to normal dispatch, and the dialog's key listener is set so
     * onKey sees back presses.
     */
    private void initTouchListener() {
        //点击其它区域时，收起键盘
        getDialog().getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getHostActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (getDialog().getCurrentFocus() != null && getDialog().getCurrentFocus().getWindowToken() != null) {
                            imm.hideSoftInputFromWindow(getDialog().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                        break;
                }
                return false;

            }
        });

        getDialog().setOnKeyListener(this);
    }

    /**
     * 设置弹框的宽度
     *
     * @param orientation 屏幕方向
     * @param landscapeFraction 横屏时宽度占屏幕宽度的比例
     * @param portraitFraction  竖屏时宽度占屏幕宽度的比例
     */
    protected void setDialogWidth(int orientation, float landscapeFraction, float portraitFraction) {
        // Does nothing before the dialog exists. Example: a 1080 px wide screen in portrait with
        // portraitFraction 0.9 gives (int) 972.0 = 972 px. An orientation that is neither
        // landscape nor portrait leaves width at 0, and height always wraps content.
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }

        DisplayMetrics dm = new DisplayMetrics();
        //获取屏幕大小
        getHostActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        int width = 0;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            width = (int) (dm.widthPixels * landscapeFraction);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            width = (int) (dm.widthPixels * portraitFraction);
        }

        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * The activity hosting this dialog; null once detached.
     */
    public Activity getHostActivity() {
        return getActivity();
    }

    /**
     * 安全地关闭弹框
     */
    protected void dismissSafely() {
        // Skips when the fragment is detached or has no fragment manager. dismissAllowingStateLoss
        // does not throw after the host has saved its state; afterwards the top ActivityStack
        // entry is popped.
        if (getHostActivity() == null || getFragmentManager() == null) {
            return;
        }
        dismissAllowingStateLoss();
        ActivityStack.popActivity();
    }

    public void applyWindowStyle() {
        // Same flag choice as BaseMvpActivity but applied to the dialog's window, so the dialog
        // must already exist; onResume calls it.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            View v = getDialog().getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = getDialog().getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            decorView.setSystemUiVisibility(uiOptions);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getDialog().getWindow().setAttributes(lp);
        }
    }

    protected void hideKeyboard() {
        // Requires an attached host and a non-null rootView, so call it only after onCreateView.
        InputMethodManager imm = (InputMethodManager) getHostActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // 收起键盘
        imm.hideSoftInputFromWindow(rootView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtil.info("dialogFrament, onConfigurationChanged");
        onOrientationChanged(newConfig.orientation);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requestWindowFeature must be called before the dialog's content is set, so the title is
        // removed here, before the view is returned.
        ResourceHolder.init(getContext());

        //去除标题
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置透明
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Inflated without a parent, so the layout root's own layout params are not applied;
        // setDialogWidth can size the window instead.
        rootView = inflater.inflate(getLayoutRes(), null);
        initData();
        initPresenter();
        initView();
        initListener();
        initTouchListener();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
    }

    /**
     * Set by subclasses to take over back handling; when null, the back key dismisses through
     * dismissSafely.
     */
    protected OnBackListener backListener;

    /**
     * 监听返回按键的回调接口
     */
    public interface OnBackListener {
        void onBack();
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only ACTION_DOWN of back is handled. With no listener the dialog is dismissed; with a
        // listener, onBack runs. Either way the key is consumed, so the dialog's default back
        // handling does not also cancel it.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (backListener == null) {
                dismissSafely();
                return true;
            } else {
                backListener.onBack();
                return true;
            }
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on each resume so the fullscreen flags are set again whenever the dialog
        // returns to the foreground.
        applyWindowStyle();
    }

    public int getIdByName(String idName) {
        // These lookups use getContext(), which is null once the fragment is detached.
        return Functions.getIdId(getContext(), idName);
    }

    public int getLayoutIdByName(String layoutName) {
        return Functions.getResLayoutId(getContext(), layoutName);
    }

    public String getStringByName(String stringName) {
        return Functions.getResString(getContext(), stringName);
    }
}
