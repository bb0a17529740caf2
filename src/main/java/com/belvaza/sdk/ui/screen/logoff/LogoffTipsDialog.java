/*
 * Shows the pending account-logoff notice after login and decides whether the login may finish.
 * initView reads the login result from the arguments and branches on the logoff application's deal
 * status. "undeal" and "contacted" fill the title and highlighted content, while any other status
 * completes the login and pops the activity at once. The buttons either complete the login, send a
 * "contacted" user back to LoginActivity, or ask LogoffPresenterImpl for the logoff page URL,
 * which openLogoffUrl opens outside the app with the app id and token attached.
 */
package com.belvaza.sdk.ui.screen.logoff;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvaza.sdk.BelvazaApi;
import com.belvaza.sdk.BundleKeys;
import com.belvaza.sdk.base.BaseMvpDialogFragment;
import com.belvaza.sdk.model.LogoffApply;
import com.belvaza.sdk.model.BelvaZaLoginResult;
import com.belvaza.sdk.tools.ActivityStack;
import com.belvaza.sdk.tools.Functions;
import com.belvaza.sdk.tools.LoadingDialog;
import com.belvaza.sdk.tools.LogUtil;
import com.belvaza.sdk.tools.TokenStore;
import com.belvaza.sdk.tools.ToastUtils;
import com.belvaza.sdk.ui.BelvaZaOtherActivity;
import com.belvaza.sdk.ui.screen.login.LoginActivity;

/**
 * belvaZaLoginResult and logoffApply are set only in initView when arguments exist. onClick and
 * formatRemainTime read logoffApply directly, so they depend on that having happened.
 */
public class LogoffTipsDialog extends BaseMvpDialogFragment<LogoffPresenterImpl> implements LogoffContract.LogoffView, View.OnClickListener {
    private ImageView mCloseButton;
    private TextView mTitleView, mContentView,mCancelView;
    private Button mConfirmButton;
    private BelvaZaLoginResult belvaZaLoginResult;
    private LogoffApply logoffApply;
    private LoadingDialog mLoadingDialog;


    /**
     * Starts BelvaZaOtherActivity with TYPE_LOGOFF and puts the login result under PARCELABLE_KEY,
     * the same key initView reads back.
     */
    public static void start(Activity context, BelvaZaLoginResult result) {
        Bundle bundle = new Bundle();
        bundle.putInt(BundleKeys.TYPE_KEY, BelvaZaOtherActivity.TYPE_LOGOFF);
        bundle.putParcelable(BundleKeys.PARCELABLE_KEY, result);
        Intent intent = new Intent(context, BelvaZaOtherActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);

    }

    /**
     * Fixes the width at 315dp in landscape and 300dp in portrait, with the height wrapping the
     * content. Other orientation values, or a dialog that does not exist yet, leave the window
     * unchanged.
     */
    private void adjustLayout(int orientation) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                dialog.getWindow().setLayout(Functions.dip2px(getContext(), 315), WindowManager.LayoutParams.WRAP_CONTENT);
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                dialog.getWindow().setLayout(Functions.dip2px(getContext(), 300), WindowManager.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    @Override
    protected void onOrientationChanged(int newOrientation) {
        adjustLayout(newOrientation);
    }

    @Override
    public void hideProgress() {
        mLoadingDialog.dismiss();
    }

    @Override
    public void showProgress() {
        mLoadingDialog.show("");
    }

    @Override
    protected int getLayoutRes() {
        return Functions.getResLayoutId(getContext(), "belvaza_logoff_tips_layout");
    }


    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == getIdByName("imgClose")) {
            BelvazaApi.getInstance().loginSuccessed(belvaZaLoginResult);
            ActivityStack.popActivity();
        }else if (id == getIdByName("btnConfirm")) {
            // In the "contacted" state confirm returns to the login screen instead of completing
            // this login.
            if (logoffApply.getDealStatus().equals("contacted")){
                jumpToLogin();
            }else {
                BelvazaApi.getInstance().loginSuccessed(belvaZaLoginResult);
                ActivityStack.popActivity();
            }
        }else if (id == getIdByName("tvCancel")) {
            // Asks the presenter for the logoff page; the result arrives in openLogoffUrl or
            // showLogoffUrlError.
            presenter.requestLogoffUrl();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sizing is applied here because the dialog window exists by onStart; later rotations go
        // through onOrientationChanged.
        adjustLayout(getResources().getConfiguration().orientation);
    }

    @Override
    protected void initView() {
        Bundle arguments = getArguments();
        mLoadingDialog = new LoadingDialog(getHostActivity());
        if (arguments != null) {
            belvaZaLoginResult = arguments.getParcelable(BundleKeys.PARCELABLE_KEY);
            // The views used below are bound in initData, so that must run before this method.
            logoffApply = belvaZaLoginResult.getData().getLogoffApply();
            if (logoffApply.getDealStatus().equals("undeal")) {
                mTitleView.setText(Functions.getResString(getContext(), "textViewValue22"));
                String content = Functions.getResString(getContext(), "ys4funLogoffTips1");
                Functions.setDifferentColorTextView(getContext(), mContentView, new String[]{
                                "您的账号注销申请已提交,工作人员将在\n3到7个工作日内与您取得联系,\n配合您完成后续注销流程。",
                                "3到7个工作日",
                                "【前往撤销】"
                        }, content, new String[]{"belvaza_tab_text_gray", "belvaza_text_yellow", "belvaza_text_yellow"});
            } else if (logoffApply.getDealStatus().equals("contacted")) {
                mTitleView.setText(Functions.getResString(getContext(), "textViewValue23"));
                // The remaining time is formatted twice, once into the template and once as the
                // text to highlight, so both calls must yield the same string.
                String content = String.format(Functions.getResString(getContext(), "ys4funLogoffTips2"), formatRemainTime());
                Functions.setDifferentColorTextView(getContext(), mContentView, new String[]{
                                formatRemainTime(),
                                "【前往撤销】"
                        }, content, new String[]{"belvaza_text_yellow","belvaza_text_yellow"});
                // Hiding the close icon removes the path that completes the login, leaving confirm
                // and the cancel link.
                mCloseButton.setVisibility(View.INVISIBLE);
            } else {
                // Any other status, including unknown values, lets the login finish as if no
                // notice were needed.
                BelvazaApi.getInstance().loginSuccessed(belvaZaLoginResult);
                ActivityStack.popActivity();
            }
        }

    }

    @Override
    protected void initData() {
        mCloseButton = rootView.findViewById(getIdByName("imgClose"));
        mTitleView = rootView.findViewById(getIdByName("tvTitle"));
        mContentView = rootView.findViewById(getIdByName("tvContent"));
        mConfirmButton = rootView.findViewById(getIdByName("btnConfirm"));
        mCancelView= rootView.findViewById(getIdByName("tvCancel"));
    }

    @Override
    protected void initListener() {
        mCloseButton.setOnClickListener(this);
        mConfirmButton.setOnClickListener(this);
        mCancelView.setOnClickListener(this);
    }

    @Override
    protected LogoffPresenterImpl createPresenter() {
        return new LogoffPresenterImpl();
    }

    @Override
    public void showMessage(String message) {

    }

    /**
     * Splits the remaining milliseconds into days, hours and minutes by integer division, dropping
     * seconds. Example: 90,061,000 ms gives 1 day (86,400,000), 1 hour (3,661,000 left) and 1
     * minute, so the result is 1天1时1分.
     */
    public String formatRemainTime() {
        long remainTime = logoffApply.getLogoffRemainTime();
        // Anything under one minute, including zero or negative values, is shown as one minute
        // rather than zero.
        if (remainTime < 60 * 1000) {
            return "1分钟";
        }
        long days = remainTime / (24 * 60 * 60 * 1000);
        long hours = (remainTime % (24 * 60 * 60 * 1000)) / (60 * 60 * 1000);
        long minutes = (remainTime % (60 * 60 * 1000)) / (60 * 1000);

        // Leading zero units are dropped. With no days the result is hours and minutes, and with
        // no hours either it is minutes alone, e.g. 150,000 ms gives 2分钟.
        if (days == 0) {
            if (hours == 0) {
                return minutes + "分钟";
            }
            return hours + "时" + minutes + "分";
        }
        return days + "天" + hours + "时" + minutes + "分";
    }


    @Override
    public void showToast(String message) {

    }

    @Override
    public void openLogoffUrl(String url) {
        // The query is started here with ?, so the base URL is expected to carry no query string
        // of its own.
        url+="?gameAppId="+ Functions.getAppId();
        // the token is appended after logging so it never reaches the log
        LogUtil.info("注销url="+url);
        url+="&gameToken="+TokenStore.getToken();
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);

    }

    /**
     * Opens LoginActivity and then dismisses this dialog; no login result is reported on this
     * path.
     */
    private void jumpToLogin(){
        Intent intent = new Intent(getHostActivity(), LoginActivity.class);
        startActivity(intent);
        dismissSafely();
    }

    @Override
    public void showError(String errorMsg) {

    }



    /**
     * Receives the fixed "data is error" text, a server message, a failure message or a bare error
     * code, and shows it as a toast.
     */
    @Override
    public void showLogoffUrlError(String errorMsg) {

        ToastUtils.show(errorMsg);
    }


}
