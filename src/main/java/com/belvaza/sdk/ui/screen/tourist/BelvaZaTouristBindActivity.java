/*
 * Shows a dialog-sized screen that asks a guest user to bind a phone number, or instead to
 * continue as a guest or switch to account login. The layout holds three panels (a main choice
 * panel, a phone-input panel and an agreement web view), and click handlers switch between them by
 * changing their visibility. Sending a code runs checkPhone, then onCheckPhoneResult, then Geetest
 * verification, then requestSmsCode, then onSendCodeSuccess. Submitting runs bindTourist, then
 * onBindSuccess, with the presenter answering through the TouristBindView callbacks. The
 * shouldShowExitTip flag is cleared on the paths that hand login off, so onDestroy reports a
 * cancelled login only when the screen is closed in some other way.
 */
package com.belvaza.sdk.ui.screen.tourist;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvaza.sdk.BundleKeys;
import com.belvaza.sdk.BelvazaApi;
import com.belvaza.sdk.base.BaseMvpActivity;
import com.belvaza.sdk.geetest.GeetestListener;
import com.belvaza.sdk.geetest.GeetestVerifier;
import com.belvaza.sdk.model.GeetestVerifySuccessBean;
import com.belvaza.sdk.model.NormalResult;
import com.belvaza.sdk.model.RegionInfo;
import com.belvaza.sdk.model.BelvaZaLoginResult;
import com.belvaza.sdk.tools.ActivityStack;
import com.belvaza.sdk.tools.BulletinManager;
import com.belvaza.sdk.tools.Functions;
import com.belvaza.sdk.tools.LoadingDialog;
import com.belvaza.sdk.tools.LoginManager;
import com.belvaza.sdk.tools.ResourceHolder;
import com.belvaza.sdk.tools.ToastUtils;
import com.belvaza.sdk.ui.RegionAdapter;
import com.belvaza.sdk.ui.screen.login.LoginActivity;
import com.belvaza.sdk.view.CountDownButton;
import com.belvaza.sdk.view.EditTextRelateButton;

import java.util.List;

public class BelvaZaTouristBindActivity extends BaseMvpActivity<TouristBindPresenter> implements View.OnClickListener, TouristBindContract.TouristBindView {
    /**
     * Default value of bindType; onDestroy and onBindSuccess act only when bindType equals this
     * value.
     */
    public static final int TYPE_BIND = 1;
    private GeetestVerifier geetestVerifier;

    private RegionAdapter regionAdapter;

    private ListView areaListView;

    private TextView textRegionCode;

    private List<RegionInfo.RegionDetail> regionList;

    /**
     * Dial code of the selected region, sent with every presenter request. It starts as the first
     * entry of regionList and changes when a row in the area popup is picked.
     */
    private String regionNo;

    /**
     * Stays true until login is handed off (continue as guest, switch to account login, or
     * successful bind); onDestroy reads it to decide whether to report a cancelled login.
     */
    private boolean shouldShowExitTip = true;

    /**
     * Read from the extras under TYPE_KEY, falling back to TYPE_BIND when the key is absent; if
     * there are no extras at all it keeps the int default of 0, so neither onDestroy nor
     * onBindSuccess act.
     */
    private int bindType;

    private LinearLayout layPhone;

    private LoadingDialog loadingDialog;

    private Bundle extras;

    /**
     * Login result taken from the extras and passed to loginSuccessed when the user continues as a
     * guest or binds; it stays null when there are no extras.
     */
    private BelvaZaLoginResult loginResult;

    /**
     * Created on the first showPopUpWindow call and reused after that.
     */
    private PopupWindow areaPopupWindow;

    private LinearLayout layoutMain;

    private LinearLayout layoutPhoneInput;

    private LinearLayout layoutLoginEntry;

    private LinearLayout layoutGuestEntry;

    private Button buttonNext;

    private Button buttonBackToMain;

    private ImageView imageBack;

    private EditText editPhone;

    private EditText editAuthCode;

    private EditText editPassword;

    private EditTextRelateButton buttonSubmit;

    private CheckBox checkProtocol;

    private CountDownButton buttonGetCode;

    private LinearLayout layoutWebView;

    private TextView textWebTitle;

    private TextView textSubtitle;

    private TextView textProtocol;

    private WebView webView;

    @Override
    protected int getLayoutRes() {
        return ResourceHolder.LayoutRes.touristBindDetailLayout;
    }

    @Override
    protected void initData() {
        extras = getIntent().getExtras();
        if (extras != null) {
            loginResult = extras.getParcelable(BundleKeys.BIND_KEY);
            bindType = extras.getInt(BundleKeys.TYPE_KEY, TYPE_BIND);
        }
        String agreeUrl = getResources().getString(ResourceHolder.StringRes.agreementUrl);
        // Preloads the agreement page, so webView must already have been bound by initView before
        // initData runs.
        webView.loadUrl(agreeUrl);
        geetestVerifier = new GeetestVerifier(this);
        loadingDialog = new LoadingDialog(this);
        setAgreementText(textProtocol);
        regionList = BulletinManager.getInstance().getRegionList(this);
        regionAdapter = new RegionAdapter(getActivity(), regionList);
        // Expects the region list to have at least one entry; the first one becomes the default
        // code, shown as "+ " followed by the code.
        regionNo=regionList.get(0).getRegionNo();
        textRegionCode.setText("+ "+regionNo);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // This check is a separate if, so for backImage the else-if chain below still runs but
        // matches nothing.
        if (id == ResourceHolder.IdRes.backImage) {
            layoutMain.setVisibility(View.VISIBLE);
            layoutPhoneInput.setVisibility(View.GONE);
        }
        if (id == ResourceHolder.IdRes.backImage2) {
            layoutPhoneInput.setVisibility(View.VISIBLE);
        } else if (id == ResourceHolder.IdRes.bindButton) {
            layoutPhoneInput.setVisibility(View.VISIBLE);
        } else if (id == ResourceHolder.IdRes.loginLayout) {
            // The flag is cleared before the activity is popped, so onDestroy does not also report
            // a cancelled login for this guest hand-off.
            shouldShowExitTip = false;
            BelvazaApi.getInstance().loginSuccessed(loginResult);
            ActivityStack.popActivity();
        } else if (id == ResourceHolder.IdRes.changeLayout) {//账号登录
            // Switching to account login also counts as a hand-off, so the cancel report is
            // suppressed here too.
            startActivity(new Intent(BelvaZaTouristBindActivity.this, LoginActivity.class));
            shouldShowExitTip = false;
            ActivityStack.popActivity();
        } else if (id == ResourceHolder.IdRes.confirmBtn) {
            // The password must be 6 to 16 characters inclusive: 5 characters is rejected and 16
            // is accepted. The phone and code fields are not checked here; the submit button's
            // watched views control when it can be pressed.
            int length = editPassword.getText().length();
            if (length < 6 || length > 16) {
                ToastUtils.show(Functions.getResourceStr(ResourceHolder.StringRes.pwdErrorText));
                return;
            }
            presenter.bindTourist(regionNo, editPhone.getText().toString(), editAuthCode.getText().toString(), editPassword.getText().toString());
        } else if (id == ResourceHolder.IdRes.smsButton) {
            // An empty number and a badly formatted number get different toasts. Only a number
            // that passes both checks reaches checkPhone, whose answer decides whether
            // verification and SMS sending follow.
            if (TextUtils.isEmpty(editPhone.getText().toString())) {
                ToastUtils.show(Functions.getResourceStr(ResourceHolder.StringRes.phoneNumError2));
                return;
            } else if (!Functions.isMobileNum(regionNo, editPhone.getText().toString())) {
                ToastUtils.show(Functions.getResourceStr(ResourceHolder.StringRes.phoneNumError));
                return;
            }
            presenter.checkPhone(regionNo, editPhone.getText().toString());
        } else if (id == ResourceHolder.IdRes.protocolButton) {
            // Closes the agreement web view and returns to the phone-input panel, undoing what
            // AgreementClickableSpan.onClick opened.
            layoutWebView.setVisibility(View.GONE);
            layoutPhoneInput.setVisibility(View.VISIBLE);
        }else if (id == ResourceHolder.IdRes.areaView) {
            // The region list drops down below the phone row.
            showPopUpWindow(layPhone);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the code button so that a running countdown is stopped when the screen goes away.
        if (buttonGetCode != null) {
            buttonGetCode.reset();
        }
        if (geetestVerifier != null) {
            geetestVerifier.destroy();
        }
        // 未绑定也未继续游客登录就关闭时，按取消登录处理
        if (shouldShowExitTip && bindType == TYPE_BIND) {
            LoginManager.onLoginFailed(Functions.getResourceStr(ResourceHolder.StringRes.cancelLoginTip));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Back steps from the phone-input panel to the main panel. From any other state,
            // including the web view (where phone input is hidden), it closes the screen and
            // leaves shouldShowExitTip set, so onDestroy reports a cancelled login. It returns
            // true in both cases, so the default back handling never runs.
            if (layoutPhoneInput.getVisibility() == View.VISIBLE) {
                layoutMain.setVisibility(View.VISIBLE);
                layoutPhoneInput.setVisibility(View.GONE);
            } else {
                ActivityStack.popActivity();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initView() {
        adjustWindowWidth();
        layoutMain = findViewById(ResourceHolder.IdRes.bindTipLayout);
        layoutPhoneInput = findViewById(ResourceHolder.IdRes.bindDetailLayout);
        layoutLoginEntry = findViewById(ResourceHolder.IdRes.changeLayout);
        layoutGuestEntry = findViewById(ResourceHolder.IdRes.loginLayout);
        layoutWebView = findViewById(ResourceHolder.IdRes.protocolLayout);
        // These views are looked up by resource name through getIdByName instead of through
        // ResourceHolder constants.
        layPhone=findViewById(getIdByName("layPhone"));
        buttonNext = findViewById(ResourceHolder.IdRes.bindButton);
        buttonGetCode = findViewById(ResourceHolder.IdRes.smsButton);
        buttonSubmit = findViewById(ResourceHolder.IdRes.confirmBtn);
        buttonBackToMain = findViewById(ResourceHolder.IdRes.protocolButton);
        imageBack = findViewById(ResourceHolder.IdRes.backImage);
        checkProtocol = findViewById(getIdByName("cbProtocol"));
        textWebTitle = findViewById(getIdByName("tvAgreementTitle"));
        textSubtitle = findViewById(ResourceHolder.IdRes.pwdTipView);
        textProtocol = findViewById(ResourceHolder.IdRes.protocolView);
        textRegionCode = findViewById(ResourceHolder.IdRes.areaView);
        webView = findViewById(ResourceHolder.IdRes.webView);
        editPhone = findViewById(ResourceHolder.IdRes.phoneInput);
        editAuthCode = findViewById(ResourceHolder.IdRes.codeInput);
        editPassword = findViewById(ResourceHolder.IdRes.pwdInput);
        // The phone-input panel starts hidden, so the main choice panel is what the user sees
        // first.
        layoutPhoneInput.setVisibility(View.GONE);
        // The submit button tracks the three inputs and the agreement checkbox. updateSubmitButton
        // applies the same rule when the checkbox changes.
        buttonSubmit.addWatchedView(editPhone).addWatchedView(editAuthCode).addWatchedView(editPassword).addWatchedView(checkProtocol);
    }

    @Override
    protected void initListener() {
        buttonNext.setOnClickListener(this);
        imageBack.setOnClickListener(this);
        layoutGuestEntry.setOnClickListener(this);
        layoutLoginEntry.setOnClickListener(this);
        buttonSubmit.setOnClickListener(this);
        buttonGetCode.setOnClickListener(this);
        textProtocol.setOnClickListener(this);
        buttonBackToMain.setOnClickListener(this);
        textRegionCode.setOnClickListener(this);
        // Ticking or unticking the agreement box recomputes whether submit is enabled.
        checkProtocol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                updateSubmitButton();
            }
        });
    }

    @Override
    protected TouristBindPresenter createPresenter() {
        return new TouristBindPresenter();
    }

    /**
     * Sets the window width to 80% of the screen's shorter side, so it stays the same in both
     * orientations. For example, a 1080 x 2340 display gives 864 px. onOrientationChanged calls it
     * again.
     */
    private void adjustWindowWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int widthPixels = dm.widthPixels;
        int heightPixels = dm.heightPixels;
        if (widthPixels > heightPixels) {
            widthPixels = heightPixels;
        }
        lp.width = (int) (widthPixels * 0.8); // 宽度设置为屏幕短边的0.8
        getWindow().setAttributes(lp);
    }

    private void updateSubmitButton() {
        // Submit is enabled only when phone, code and password are all non-empty and the agreement
        // box is checked; any one missing disables it.
        if (!TextUtils.isEmpty(editPhone.getText())
                && !TextUtils.isEmpty(editAuthCode.getText())
                && !TextUtils.isEmpty(editPassword.getText())
                && checkProtocol.isChecked()) {
            buttonSubmit.setEnabled(true);
        } else {
            buttonSubmit.setEnabled(false);
        }
    }

    public void showPopUpWindow(View v) {
        // The popup is built once; later calls only show the existing window again.
        if (areaPopupWindow == null) {
            // 加载弹出框的布局
            View view = LayoutInflater.from(getActivity()).inflate(Functions.getResLayoutId(getActivity(), "belvaza_area_choose"), null);
            areaListView = view.findViewById(getIdByName("lvArea"));
            // Replaces the adapter created in initData with a new one over the same regionList.
            regionAdapter = new RegionAdapter(getActivity(), regionList);
            areaListView.setAdapter(regionAdapter);
            areaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Log.e(regionList.get(position).getNameZhCn(),regionList.get(position).getRegionNo());
                    // The picked row updates both the stored code and the displayed "+ code", so
                    // later checkPhone, SMS and bind requests use it.
                    regionNo=regionList.get(position).getRegionNo();
                    textRegionCode.setText("+ "+regionNo);
                    areaPopupWindow.dismiss();
                }
            });
            areaPopupWindow = new PopupWindow();
            areaPopupWindow.setContentView(view);
            areaPopupWindow.setWidth(Functions.dip2px(getActivity(), 220f));
            areaPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            areaPopupWindow.setFocusable(true);
            areaPopupWindow.setOutsideTouchable(false);
            ColorDrawable colorDrawable = new ColorDrawable(Functions.getColor(getActivity(), "belvaza_transparent"));
            areaPopupWindow.setBackgroundDrawable(colorDrawable);
        }
        //显示PopupWindow
        areaPopupWindow.showAsDropDown(v, 0, 0);
    }

    @Override
    protected void onOrientationChanged(int type) {
        // geetestVerifier is created in initData, so this assumes initData has already run; the
        // verifier's dialog and the window width are both refitted to the new orientation.
        geetestVerifier.changeDialogLayout();
        adjustWindowWidth();
    }

    @Override
    public void hideProgress() {
        // The loading dialog is dismissed here, in showError and in showToast; showBindError only
        // shows the toast.
        loadingDialog.dismiss();
    }

    @Override
    public void showBindError(String msg) {
        ToastUtils.show(msg);
    }

    @Override
    public void showProgress() {
        loadingDialog.show("");
    }

    @Override
    public void showError(String msg) {
        loadingDialog.dismiss();
        ToastUtils.show(msg);
    }

    private void setAgreementText(TextView textView) {
        // Turns two fixed phrases inside the protocol text into clickable spans, each running from
        // the phrase's last occurrence (lastIndexOf) to that index plus the phrase length. The
        // privacy URL is a format string filled with Functions.getMixAppId().
        String protocolTxt = getStringByName("tvProtocolTxt");
        String userUrl = getStringByName("agreement_user_url");
        String privacyUrl = String.format(getStringByName("agreement_privacy_url"), Functions.getMixAppId());
        SpannableString spanText = new SpannableString(protocolTxt);
        int userAgreementStart = protocolTxt.lastIndexOf("勇仕網路用戶協議");
        int userAgreementEnd = userAgreementStart + "勇仕網路用戶協議".length();
        int privacyAgreementStart = protocolTxt.lastIndexOf("勇仕網路用戶隱私政策");
        int privacyAgreementEnd = privacyAgreementStart + "勇仕網路用戶隱私政策".length();
        spanText.setSpan(new AgreementClickableSpan(userUrl, true), userAgreementStart, userAgreementEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spanText.setSpan(new AgreementClickableSpan(privacyUrl, false), privacyAgreementStart, privacyAgreementEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(spanText);
        // LinkMovementMethod is what lets taps reach the ClickableSpan spans; without it the spans
        // are only coloured text.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void showMessage(String msg) {
    }

    @Override
    public void showToast(String msg) {
        loadingDialog.dismiss();
        ToastUtils.show(msg);
    }

    @Override
    public void onBindSuccess(NormalResult data) {
        // Only the bind flow hands login off; the flag is cleared first so onDestroy stays silent.
        if (bindType == TYPE_BIND) {
            shouldShowExitTip = false;
            BelvazaApi.getInstance().loginSuccessed(loginResult);
            ActivityStack.popActivity();
        }
    }

    @Override
    public void onCheckPhoneResult(boolean isSuccess) {
        // A true result ends the flow with a toast; a false result starts Geetest verification for
        // the typed number.
        if (isSuccess) {
            ToastUtils.show(Functions.getResourceStr(ResourceHolder.StringRes.phoneRegisteredText));
        } else {
            startGeetestVerify(editPhone.getText().toString());
        }
    }

    @Override
    public void onSendCodeSuccess() {
        // The countdown starts only after the server confirms the code was sent.
        ToastUtils.show(Functions.getResourceStr(ResourceHolder.StringRes.phoneCodeSendText));
        buttonGetCode.reset();
        buttonGetCode.startCountDown();
    }

    private void startGeetestVerify(String phone) {
        // Both onSuccess and onSkip request a code with operType "bind"; only onSuccess passes the
        // verification bean, which the presenter turns into extra parameters. onClosed and
        // onFailed do nothing, so no code is requested.
        geetestVerifier.customVerify(new GeetestListener() {
            @Override
            public void onSuccess(GeetestVerifySuccessBean bean) {
                presenter.requestSmsCode(regionNo, phone, "bind", bean);
            }

            @Override
            public void onError(String msg) {
                ToastUtils.show(msg);
            }

            @Override
            public void onSkip() {
                presenter.requestSmsCode(regionNo, phone, "bind", null);
            }

            @Override
            public void onClosed(int statusCode) {
            }

            @Override
            public void onFailed(String msg) {
            }
        });
    }

    /**
     * Opens the agreement page in the screen's own web view. isUserAgreement picks which title is
     * shown, and the span swaps the phone-input panel for the web view panel.
     */
    public class AgreementClickableSpan extends ClickableSpan {
        private String url;

        private boolean isUserAgreement;

        public AgreementClickableSpan(String url, boolean isUserAgreement) {
            this.url = url;
            this.isUserAgreement = isUserAgreement;
        }

        @Override
        public void onClick(View widget) {
            if (isUserAgreement) {
                textWebTitle.setText(Functions.getResourceStr(ResourceHolder.StringRes.userAgreement));
            } else {
                textWebTitle.setText(Functions.getResourceStr(ResourceHolder.StringRes.privacyAgreement));
            }
            webView.loadUrl(url);
            layoutWebView.setVisibility(View.VISIBLE);
            layoutPhoneInput.setVisibility(View.GONE);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Links are drawn in a fixed red with no underline.
            ds.setColor(Color.parseColor("#E83E2C"));
            ds.setUnderlineText(false);
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
