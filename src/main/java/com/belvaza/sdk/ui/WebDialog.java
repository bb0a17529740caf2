/*
 * Shows a page, whose address comes from the fragment arguments, in a WebView inside a dialog with
 * a close button, sized to the screen. onCreateView first initializes ResourceHolder, then
 * inflates the layout, wires the views, sizes the WebView and finally starts loading. That order
 * matters because adjustSize and loadContent both use the webView field that initViews sets.
 * Sizing runs again on each portrait or landscape configuration change: the width becomes 70% of
 * the display width and the height 60% of the display height.
 */
package com.belvaza.sdk.ui;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.belvaza.sdk.BundleKeys;
import com.belvaza.sdk.tools.Functions;
import com.belvaza.sdk.tools.LogUtil;
import com.belvaza.sdk.tools.ResourceHolder;

/**
 * 显示网页的弹窗，适配横屏、竖屏
 */
public class WebDialog extends DialogFragment {

    private WebView webView;
    private Button closeButton;

    //web页面地址
    private String url;
    private View rootView;

    private int screenHeight;

    /**
     * The arguments must be set and must carry the address under BundleKeys.KEY_KEY, since the
     * bundle is read without a null check.
     */
    private void loadContent() {
        Bundle bundle = getArguments();
        url = bundle.getString(BundleKeys.KEY_KEY);

        //WebView加载web资源
        webView.setWebViewClient(new WebViewClient() {

            // The page start and finish hooks only call super and add no behaviour.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            //覆盖shouldOverrideUrlLoading 方法
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //再次加载web资源
                view.loadUrl(url);
                // Loading the URL in this view and returning true keeps every followed link inside
                // the dialog instead of handing it to another app.
                return true;
            }
        });

        webView.loadUrl(url);
    }

    private void initViews() {
        webView = rootView.findViewById(ResourceHolder.IdRes.webView);
        closeButton = rootView.findViewById(ResourceHolder.IdRes.protocolButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        //设置外边框
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) closeButton.getLayoutParams();
        // Margins of 20dp on the left, top and right and 10dp at the bottom are converted to
        // pixels; the cast assumes the button sits in a LinearLayout.
        int margin = Functions.dip2px(getActivity(), 20f);
        params.setMargins(margin, margin, margin, Functions.dip2px(getActivity(), 10f));
        closeButton.setLayoutParams(params);

        //避免意外dismiss
        setCancelable(false);

    }

    /**
     * Portrait and landscape both resize through adjustSize with the new orientation; any other
     * value leaves the current size in place.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtil.info("onConfigurationChanged------------------------------------------------------------------------------------");
        //根据屏幕方向进行了分别处理：
        // 竖屏、横屏时：弹窗宽度=屏幕宽度*0.7
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                adjustSize(newConfig.orientation);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                adjustSize(newConfig.orientation);
                break;
            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // ResourceHolder must be initialized before its layout and id fields are read below.
        ResourceHolder.init(getContext());
        rootView = inflater.inflate(ResourceHolder.LayoutRes.webProtocolLayout, null);

        initViews();
        adjustSize(getResources().getConfiguration().orientation);
        loadContent();
        return rootView;
    }

    private void adjustSize(int orientation) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        LogUtil.debugTagged("Ys4FunWebDialog", "宽 " + dm.widthPixels + "高 " + dm.heightPixels);
        // Kept in a field so that applySize can derive the height from it.
        screenHeight = dm.heightPixels;
        int width = 0;
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                // For example, a display 1080 pixels wide gives a width of 756.
                width = (int) (dm.widthPixels * 0.7);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                width = (int) (dm.widthPixels * 0.7);
                break;
            // Any other orientation leaves width at 0, which applySize treats as keeping the
            // WebView's current width.
            default:
                break;
        }

        applySize(width);
    }

    /**
     * The height is always 60% of the last measured screen height; for example, 2340 pixels gives
     * 1404. The cast assumes the WebView's parent is a LinearLayout.
     */
    private void applySize(int width) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) webView.getLayoutParams();
        params.height = (int) (screenHeight * 0.6);
        if (width != 0) params.width = width;
        webView.setLayoutParams(params);
    }
}
