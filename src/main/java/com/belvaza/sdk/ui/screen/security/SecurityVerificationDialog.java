/*
 * Shows a dialog in which a logged-in user proves control of the phone in the login result. start
 * puts that result into a bundle for BelvaZaOtherActivity, and the dialog reads it back from its
 * arguments. Tapping the SMS button runs a Geetest captcha before asking the presenter for a code,
 * and a sent code restarts the button's countdown. Confirming sends the typed code, and a passed
 * check hands the login result to LoginManager.enterWelcome.
 */
package com.belvaza.sdk.ui.screen.security;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvaza.sdk.BundleKeys;
import com.belvaza.sdk.base.BaseMvpDialogFragment;
import com.belvaza.sdk.geetest.GeetestListener;
import com.belvaza.sdk.geetest.GeetestVerifier;
import com.belvaza.sdk.model.GeetestVerifySuccessBean;
import com.belvaza.sdk.model.BelvaZaLoginResult;
import com.belvaza.sdk.tools.Functions;
import com.belvaza.sdk.tools.LoginManager;
import com.belvaza.sdk.tools.ResourceHolder;
import com.belvaza.sdk.tools.ToastUtils;
import com.belvaza.sdk.ui.BelvaZaOtherActivity;
import com.belvaza.sdk.ui.screen.login.LoginActivity;
import com.belvaza.sdk.view.CountDownButton;
import com.belvaza.sdk.view.EditTextRelateButton;

/**
 * Second login step. The user confirms an SMS code sent to the phone in the login result before
 * LoginManager.enterWelcome runs with that same result.
 */
public class SecurityVerificationDialog extends BaseMvpDialogFragment<SecurityPresenterImpl> implements SecurityContract.SecurityView, View.OnClickListener {

    private ImageView  backButton;
    private TextView   smsTipsView;
    private EditText   codeInput;
    private CountDownButton      sendSmsButton;
    private EditTextRelateButton confirmButton;

    /**
     * Read from the arguments in initView; it supplies region and phone for the tip text and the
     * SMS request, and is passed unchanged to enterWelcome.
     */
    private BelvaZaLoginResult loginResult;
    /**
     * Created in initView and run before every SMS request.
     */
    private GeetestVerifier   geetestVerifier;

    @Override
    protected int getLayoutRes() {
        return getLayoutIdByName("belvaza_security_verification");
    }

    @Override
    protected void initView() {
        // 行为验证
        geetestVerifier = new GeetestVerifier(getHostActivity());
        Bundle bundle = getArguments();
        if (bundle != null) {
            // showSmsTips dereferences loginResult.getData(), so this must be set before it runs.
            loginResult = bundle.getParcelable(BundleKeys.PARCELABLE_KEY);
        }
        // false selects the tip shown before any code has been sent.
        showSmsTips(false);
    }

    @Override
    protected void initData() {
        backButton = rootView.findViewById(getIdByName("imgBack"));
        smsTipsView = rootView.findViewById(getIdByName("tvSMSTips"));
        codeInput = rootView.findViewById(getIdByName("etCode"));
        sendSmsButton = rootView.findViewById(getIdByName("btnSMS"));
        confirmButton = rootView.findViewById(getIdByName("btnConfirm"));
        confirmButton.addWatchedView(codeInput);
    }

    @Override
    protected void initListener() {
        backButton.setOnClickListener(this);
        sendSmsButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    protected SecurityPresenterImpl createPresenter() {
        return new SecurityPresenterImpl();
    }

    private void resizeDialog() {
        Dialog dialog = getDialog();
        if (null != dialog) {
            // Fixes the width at 315 dp, converted to pixels for this screen, and lets the height
            // follow the content; onStart and onOrientationChanged both run this.
            int width = Functions.dip2px(getContext(), 315.0F);
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        resizeDialog();
    }

    @Override
    protected void onOrientationChanged(int orientation) {
        resizeDialog();
    }

    private void showSmsTips(boolean afterSend) {
        String smsTip = afterSend ? Functions.getResourceStr(ResourceHolder.StringRes.phoneSmsTip) : Functions.getResourceStr(ResourceHolder.StringRes.phoneSmsTip2);
        // For example, with region 86 the text is the tip, then "+86 ", then the phone as masked
        // by Functions.hidePhoneNum.
        String text = smsTip + "+" + loginResult.getData().getRegionNo() + " " + Functions.hidePhoneNum(loginResult.getData().getPhone());
        smsTipsView.setText(text);
    }

    @Override
    public void onSmsSent() {
        showSmsTips(true);
        if (sendSmsButton != null) {
            // Each successful send calls reset and then startCountDown, so every sent code
            // restarts the countdown.
            sendSmsButton.reset();
            sendSmsButton.startCountDown();
        }
    }

    @Override
    public void onVerifySuccess() {
        LoginManager.enterWelcome(getHostActivity(), loginResult);
        // The dialog closes only after enterWelcome has been called with the same login result.
        dismissSafely();
    }

    @Override
    public void showError(String msg) {
        ToastUtils.show(msg);
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.show(msg);
    }

    @Override
    public void showErrorMessage(String msg) {
        ToastUtils.show(msg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (sendSmsButton != null) {
            sendSmsButton.reset();
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Ids are looked up by resource name, as in initData, so these names must match the ones
        // in the layout.
        if (viewId == getIdByName("imgBack")){
            // Going back opens the login screen again and closes this dialog.
            startActivity(new Intent(getHostActivity(), LoginActivity.class));
            dismissSafely();

        } else if (viewId == getIdByName("btnSMS")) {
            // 获取短信验证码
            geetestVerifier.customVerify(new GeetestListener() {
                @Override
                public void onSuccess(GeetestVerifySuccessBean geetestBean) {
                    // The operation type sent for this check is always "other".
                    presenter.requestSmsCode(loginResult.getData().getRegionNo(), loginResult.getData().getPhone(), "other", geetestBean);
                }

                @Override
                public void onClosed(int code) {
                }

                @Override
                public void onFailed(String msg) {
                }

                @Override
                public void onSkip() {
                    // With the captcha skipped the SMS is sent without captcha data.
                    presenter.requestSmsCode(loginResult.getData().getRegionNo(), loginResult.getData().getPhone(), "other", null);
                }

                @Override
                public void onError(String msg) {
                }
            });
        } else if (viewId == getIdByName("btnConfirm")) {
            presenter.verifyCode(codeInput.getText().toString());
        }
    }

    /**
     * 显示安全验证界面
     *
     * @param loginResult 登录结果
     */
    public static void start(Activity activity, BelvaZaLoginResult loginResult) {
        // TYPE_SECURITY goes under TYPE_KEY and the login result under PARCELABLE_KEY, the key
        // that initView reads from the arguments.
        Bundle bundle = new Bundle();
        bundle.putInt(BundleKeys.TYPE_KEY, BelvaZaOtherActivity.TYPE_SECURITY);
        bundle.putParcelable(BundleKeys.PARCELABLE_KEY, loginResult);
        Intent intent = new Intent(activity, BelvaZaOtherActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Progress calls from the presenter have no visible effect in this dialog.
     */
    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void showMessage(String msg) {

    }
}
