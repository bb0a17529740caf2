/*
 * Shows the account-binding tip from a login response as a dialog with a title, a partly coloured
 * message, a confirm button and a link text. `show` parses the response JSON into
 * `ChangeBindTipsInfo` and starts `BelvaZaOtherActivity` with it as a parcelable extra, and
 * `initView` reads the same extra back from the fragment arguments. `initView` and `initListener`
 * use the views that `initData` looks up, so those lookups must come first. Confirm opens
 * `LoginActivity` and closes the dialog, while the link text opens the server-supplied URL. The
 * dialog width is set in `onStart` from the current orientation.
 */
package com.belvaza.sdk.ui.screen.changebind.logintips;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.belvaza.sdk.BundleKeys;
import com.belvaza.sdk.base.BaseMvpDialogFragment;
import com.belvaza.sdk.base.mvp.BasePresenter;
import com.belvaza.sdk.model.ChangeBindTipsInfo;
import com.belvaza.sdk.tools.Functions;
import com.belvaza.sdk.tools.GsonUtils;
import com.belvaza.sdk.tools.ToastUtils;
import com.belvaza.sdk.ui.BelvaZaOtherActivity;
import com.belvaza.sdk.ui.screen.login.LoginActivity;

/**
 * 绑定提示弹窗
 *
 */

public class BindTipsDialogFragment extends BaseMvpDialogFragment implements View.OnClickListener {

    /**
     * Filled in `initData` from ids resolved by resource name, not from generated R constants.
     */
    private TextView titleView;
    private TextView contentView;
    private Button confirmButton;
    private TextView cancelView;

    /**
     * Set from the arguments in `initView`; `tipsLink` may be null when the server sends no link,
     * and both `initView` and `onClick` check for that.
     */
    private ChangeBindTipsInfo.Info tipsInfo;
    private ChangeBindTipsInfo.Link tipsLink;

    /**
     * `LoginPresenter.handleLoginResponse` compares the parsed response error code with this value
     * and, on a match, calls `onAccountExists` with the raw body instead of showing an error.
     */
    public static final int BIND_TIPS_CODE = 51112;

    /**
     * The progress and message callbacks do nothing, since the dialog has no presenter and makes
     * no requests of its own.
     */
    @Override
    public void hideProgress() {

    }

    @Override
    public void showProgress() {

    }

    @Override
    public void showToast(String message) {

    }

    @Override
    public void showError(String error) {

    }

    @Override
    public void showMessage(String message) {

    }

    /**
     * Does not show the dialog itself: it starts `BelvaZaOtherActivity` with type
     * `TYPE_LOGIN_TIPS` and the parsed info under `PARCELABLE_KEY`, the key `initView` reads.
     */
    public static void show(Activity activity, String responseBody) {
        ChangeBindTipsInfo info = GsonUtils.GsonToBean(responseBody, ChangeBindTipsInfo.class);

        Bundle bundle = new Bundle();
        bundle.putInt(BundleKeys.TYPE_KEY, BelvaZaOtherActivity.TYPE_LOGIN_TIPS);
        bundle.putParcelable(BundleKeys.PARCELABLE_KEY, info);
        Intent intent = new Intent(activity, BelvaZaOtherActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Landscape gives a width of 315dp and portrait gives 300dp, with height wrapping the content;
     * any other orientation value leaves the window layout as it was. Returns early when no dialog
     * exists yet.
     */
    private void updateDialogWidth(int orientation) {
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            dialog.getWindow().setLayout(Functions.dip2px(getContext(), 315), WindowManager.LayoutParams.WRAP_CONTENT);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            dialog.getWindow().setLayout(Functions.dip2px(getContext(), 300), WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter, because everything shown comes from the fragment arguments.
        return null;
    }

    @Override
    protected int getLayoutRes() {
        // The layout is looked up by name at runtime.
        return getLayoutIdByName("belvaza_change_bind_tips_layout");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both clickable views share this listener, so the clicked id is matched against the names
        // the layout uses.
        if (id == getIdByName("btnConfirm")) {
            //跳转登录页
            Intent intent = new Intent(getHostActivity(), LoginActivity.class);
            startActivity(intent);

            dismissSafely();
        } else if (id == getIdByName("tvCancel")) {
            //跳转连接
            if (tipsLink != null && !TextUtils.isEmpty(tipsLink.getUrl())) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(tipsLink.getUrl()));
                startActivity(intent);
            } else {
                ToastUtils.show(Functions.getResString(getHostActivity(), "ys4funDataError"));
            }
        }
    }

    /**
     * Left empty: the width is only recalculated in `onStart`.
     */
    @Override
    protected void onOrientationChanged(int orientation) {

    }

    @Override
    public void onStart() {
        // Called after `super.onStart()` so the dialog window exists when the width is applied.
        super.onStart();
        Resources resources = getResources();
        updateDialogWidth(resources.getConfiguration().orientation);
    }

    @Override
    protected void initView() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            ChangeBindTipsInfo info = bundle.getParcelable(BundleKeys.PARCELABLE_KEY);
            // A missing info object closes the dialog at once, and the return skips filling the
            // views.
            if (info == null) {
                dismissSafely();
                return;
            }

            tipsInfo = info.getData();
            tipsLink = tipsInfo.getLink();
        }

        titleView.setText(tipsInfo.getTitle());

        // Without a link, the cancel text keeps whatever text the layout defines.
        if (tipsLink != null) {
            cancelView.setText(tipsLink.getText());
        }

        // Each colour entry gives a colour string and start and end character offsets into the
        // content. For example, start 0, end 4 and "#FF0000" on "Bind now" paints "Bind" red; the
        // end offset is exclusive.
        if (tipsInfo.getColorRender() != null && tipsInfo.getColorRender().size() > 0) {
            try {
                //更新颜色
                SpannableString string = new SpannableString(tipsInfo.getContent());
                for (ChangeBindTipsInfo.TxtColor color :tipsInfo.getColorRender()) {
                    string.setSpan(new ForegroundColorSpan(Color.parseColor(color.getColor())), color.getStart(), color.getEnd(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }

                contentView.setText(string);
            } catch (Exception e) {
                contentView.setText(tipsInfo.getContent());
            }
        } else {
            contentView.setText(tipsInfo.getContent());
        }
    }

    @Override
    protected void initData() {
        // Resolves the view references that `initView` and `initListener` use.
        titleView = rootView.findViewById(getIdByName("tvTitle"));
        contentView = rootView.findViewById(getIdByName("tvContent"));
        confirmButton = rootView.findViewById(getIdByName("btnConfirm"));
        cancelView = rootView.findViewById(getIdByName("tvCancel"));
    }

    @Override
    protected void initListener() {
        confirmButton.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }
}
