/*
 * Abstract FragmentActivity base that binds an optional MVP presenter. onCreate runs a fixed
 * setup: resource holder, baseUrl check, layout, initView, presenter, initData, initListener, then
 * ActivityStack registration. Orientation changes reach subclasses through onOrientationChanged,
 * and onDestroy detaches the presenter.
 */
package com.belvaza.sdk.base;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.belvaza.sdk.base.mvp.BasePresenter;
import com.belvaza.sdk.base.mvp.MvpView;
import com.belvaza.sdk.config.AppConfig;
import com.belvaza.sdk.tools.ActivityStack;
import com.belvaza.sdk.tools.Functions;
import com.belvaza.sdk.tools.LogUtil;
import com.belvaza.sdk.tools.ResourceHolder;

/**
 * Base Activity class with MVP presenter binding.
 *
 */
public abstract class BaseMvpActivity<P extends BasePresenter> extends FragmentActivity implements MvpView {


    /**
     * Null when createPresenter returns null or after onDestroy; subclasses must check before use.
     */
    protected P presenter;

    protected abstract void onOrientationChanged(int orientation);

    /**
     * 创建Presenter
     *
     * @return 出现Null值则不进行绑定
     */
    protected abstract P createPresenter();

    protected abstract int getLayoutRes();

    /**
     * Called after setContentView and initView and before initData, so initData can use the
     * attached presenter.
     */
    private void initPresenter() {
        this.presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView(this);
        }
    }

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

    public void applyWindowStyle() {
        // API 12 to 18 get View.GONE as the visibility flags, and KitKat and later get sticky
        // immersive fullscreen with the navigation bar hidden. From Android P the window may also
        // draw into short-edge display cutouts.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            decorView.setSystemUiVisibility(uiOptions);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
    }

    /**
     * Android calls this only for changes declared in the activity's android:configChanges;
     * otherwise the activity is recreated and onCreate runs again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtil.info("BaseMvpActivity, onConfigurationChanged");
        onOrientationChanged(newConfig.orientation);
    }

    public int getColorByName(String colorName) {
        return Functions.getColor(this, colorName);
    }

    public int getIdByName(String idName) {
        return Functions.getIdId(this, idName);
    }

    public String getStringByName(String stringName) {
        return Functions.getResString(this, stringName);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ResourceHolder.init(this);

        // Without a base URL the activity finishes before any layout or init hook runs and is
        // never registered with ActivityStack. The presenter stays null, so onDestroy skips
        // detaching.
        if (TextUtils.isEmpty(AppConfig.baseUrl)) {
            Log.e(this.getClass().getName(), "onCreate baseUrl=null   return");
            finish();
            return;
        }

        setContentView(getLayoutRes());
        initView();
        initPresenter();
        initData();
        initListener();

        ActivityStack.init(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Nulling after detach makes a repeated pass a no-op.
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
    }
}
