/*
 * Dialog shown after a login that asks the user to bind a phone. Sending a code first runs a
 * captcha through GeetestVerifier and then asks ChangeBindPresenterImpl for an SMS code.
 * Confirming asks the presenter to bind the phone, and onBindSuccess passes the saved login result
 * to BelvazaApi. Closing clears the saved token and tourist flag and opens LoginActivity instead.
 */
package com.belvaza.sdk.ui.screen.changebind;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.belvaza.sdk.BelvazaApi;
import com.belvaza.sdk.BundleKeys;
import com.belvaza.sdk.base.BaseMvpDialogFragment;
import com.belvaza.sdk.geetest.GeetestListener;
import com.belvaza.sdk.geetest.GeetestVerifier;
import com.belvaza.sdk.model.GeetestVerifySuccessBean;
import com.belvaza.sdk.model.BelvaZaLoginResult;
import com.belvaza.sdk.tools.Functions;
import com.belvaza.sdk.tools.LoadingDialog;
import com.belvaza.sdk.tools.ResourceHolder;
import com.belvaza.sdk.tools.TokenStore;
import com.belvaza.sdk.tools.ToastUtils;
import com.belvaza.sdk.ui.screen.login.LoginActivity;
import com.belvaza.sdk.view.CountDownButton;

/**
 * 登录后绑定手机号页面
 *
 */

public class LoginBindPhoneFragment extends BaseMvpDialogFragment<ChangeBindPresenterImpl> implements View.OnClickListener, ChangeBindContract.ChangeBindView {

    private ImageView closeButton;
    private EditText phoneInput;
    private EditText codeInput;
    private CountDownButton sendCodeButton;
    private Button confirmButton;

    private LoadingDialog loadingDialog;
    private GeetestVerifier geetestHelper;

    /**
     * Login result taken from the arguments under BundleKeys.BIND_KEY; it stays null if no
     * arguments were set, and onBindSuccess passes it on as is.
     */
    private BelvaZaLoginResult loginResult;

    @Override
    public void onBindSuccess() {
        // The login is only reported to BelvazaApi here, after the bind succeeds.
        BelvazaApi.getInstance().loginSuccessed(loginResult);

        dismissSafely();
    }

    @Override
    public void hideProgress() {
        loadingDialog.dismiss();
    }

    @Override
    public void showProgress() {
        loadingDialog.show("");
    }

    @Override
    public void showError(String error) {
        ToastUtils.show(error);
    }

    @Override
    protected int getLayoutRes() {
        return ResourceHolder.LayoutRes.thirdBindLayout;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceHolder.IdRes.smsButton) {
            // An empty phone is rejected before the captcha, so no captcha runs without a number
            // to send to.
            if (TextUtils.isEmpty(phoneInput.getText().toString())) {
                ToastUtils.show(Functions.getResourceStr(ResourceHolder.StringRes.phoneNumError2));
                return;
            }

            startGeetestVerify(phoneInput.getText().toString());
        } else if (id == ResourceHolder.IdRes.loginButton) {
            //确定
            String phone = phoneInput.getText().toString();
            String code = codeInput.getText().toString();
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.show(Functions.getResourceStr(ResourceHolder.StringRes.phoneNumError2));
                return;
            }

            if (TextUtils.isEmpty(code)) {
                ToastUtils.show(Functions.getResourceStr(ResourceHolder.StringRes.authCodeError));
                return;
            }

            // The area code is fixed to "86", and the fourth argument is sent empty.
            presenter.bindPhone("86", phoneInput.getText().toString(), codeInput.getText().toString(), "");
        } else if (id == ResourceHolder.IdRes.backImage) {
            //关闭
            TokenStore.setTouristLogin(false);
            // Clearing the saved token (and, just before, the tourist flag) means the next login
            // in LoginActivity starts without the saved session; unlike LoginManager.logout, the
            // current user and order checking are left untouched.
            TokenStore.saveToken("", "");//清空token
            Intent intent = new Intent(getHostActivity(), LoginActivity.class);
            startActivity(intent);

            dismissSafely();
        }
    }

    /**
     * 获取极验结果
     */
    private void startGeetestVerify(final String phone) {
        geetestHelper.customVerify(new GeetestListener() {
            @Override
            public void onSuccess(GeetestVerifySuccessBean bean) {
                // Requests an SMS of type "bind" with the solved captcha attached.
                presenter.sendSmsCode("86", phone, "bind", 1, bean);
            }

            @Override
            public void onError(String message) {
                ToastUtils.show(message);
            }

            // Failure and close do nothing, so the user can tap send again.
            @Override
            public void onFailed(String errMsg) {
            }

            @Override
            public void onSkip() {
                // The server runs without captcha, so the same request goes without a bean.
                presenter.sendSmsCode("86", phone, "bind", 1, null);
            }

            @Override
            public void onClosed(int status) {
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (geetestHelper != null) {
            geetestHelper.destroy();
        }

        // reset stops the button's countdown so it does not run on after the dialog is gone.
        sendCodeButton.reset();
    }

    @Override
    protected void initView() {
        // Created here with the host activity; showProgress and hideProgress use it, so it must
        // exist before the presenter reports back.
        loadingDialog = new LoadingDialog(getHostActivity());
        geetestHelper = new GeetestVerifier(getHostActivity());

        // Not cancelable: the back key and outside taps cannot dismiss it, so the close button,
        // with its token clearing, is the only way out.
        setCancelable(false);

        Bundle bundle = getArguments();
        if (bundle != null) {
            loginResult = bundle.getParcelable(BundleKeys.BIND_KEY);
        }
    }

    @Override
    protected void initData() {
        // The send button is looked up as a CountDownButton under the smsButton id; onClick
        // compares view ids against these same ids.
        closeButton = rootView.findViewById(ResourceHolder.IdRes.backImage);
        phoneInput = rootView.findViewById(ResourceHolder.IdRes.phoneInput);
        codeInput = rootView.findViewById(ResourceHolder.IdRes.codeInput);
        sendCodeButton = rootView.findViewById(ResourceHolder.IdRes.smsButton);
        confirmButton = rootView.findViewById(ResourceHolder.IdRes.loginButton);
    }

    @Override
    protected void initListener() {
        closeButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    protected void onOrientationChanged(int orientation) {

    }

    @Override
    protected ChangeBindPresenterImpl createPresenter() {
        return new ChangeBindPresenterImpl();
    }

    @Override
    public void onChangeSuccess() {

    }

    @Override
    public void onSmsVerified() {

    }

    @Override
    public void onSmsVerifyFailed(String reason) {

    }

    @Override
    public void startCountdown(int seconds) {
        // seconds is not used; reset followed by start restarts the button's own countdown even if
        // one is already running.
        sendCodeButton.reset();
        sendCodeButton.startCountDown();
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.show(msg);
    }

    @Override
    public void showMessage(String msg) {

    }
}
