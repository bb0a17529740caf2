/*
 * Runs the login window as one activity that swaps between panels. The panels are password login,
 * SMS quick login, a phone step and a details step for registration, an agreement web page,
 * password reset and an activation-code form; each is inflated from its ViewStub the first time
 * switchTab asks for it and is then kept in tabViews. Every tap goes through the shared
 * clickListener, which checks input and calls LoginPresenter, sending password, tourist and
 * SMS-code requests through the captcha verifier first. The presenter answers through the
 * LoginView methods at the end, which mostly move to another panel or close the window. Google and
 * Facebook sign-in start here, return through onActivityResult and end in
 * presenter.thirdPartyLogin. All panels share one areaCode, currentTab and lastTab, and initView
 * must run before initData because initData and switchTab use the header views that initView looks
 * up.
 */
package com.belvaza.sdk.ui.screen.login;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.identity.BeginSignInRequest;
import com.google.android.gms.auth.api.identity.SignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.belvaza.sdk.BundleKeys;
import com.belvaza.sdk.R;
import com.belvaza.sdk.BelvazaApi;
import com.belvaza.sdk.base.BaseMvpActivity;
import com.belvaza.sdk.geetest.GeetestListener;
import com.belvaza.sdk.geetest.GeetestVerifier;
import com.belvaza.sdk.model.AccountInfo;
import com.belvaza.sdk.model.GeetestVerifySuccessBean;
import com.belvaza.sdk.model.RegionInfo;
import com.belvaza.sdk.model.BelvaZaLoginResult;
import com.belvaza.sdk.tools.AccountManager;
import com.belvaza.sdk.tools.ActivityStack;
import com.belvaza.sdk.tools.BulletinManager;
import com.belvaza.sdk.tools.Functions;
import com.belvaza.sdk.tools.GsonUtils;
import com.belvaza.sdk.tools.LoadingDialog;
import com.belvaza.sdk.tools.LogUtil;
import com.belvaza.sdk.tools.ResourceHolder;
import com.belvaza.sdk.tools.TokenStore;
import com.belvaza.sdk.tools.ToastUtils;
import com.belvaza.sdk.tools.YidunManager;
import com.belvaza.sdk.ui.RegionAdapter;
import com.belvaza.sdk.ui.screen.changebind.logintips.BindTipsDialogFragment;
import com.belvaza.sdk.view.CountDownButton;
import com.belvaza.sdk.view.EditTextRelateButton;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the view half of the login contract: it owns every widget and turns presenter callbacks
 * into panel changes, toasts or closing the activity.
 */
public class LoginActivity extends BaseMvpActivity<LoginPresenter> implements LoginContract.LoginView {
    /**
     * Tab constants double as indices into tabViews, so TAB_ACTIVATION = 7 needs an array of at
     * least eight slots; slot 6 has no constant and is filled directly in initData.
     */
    public static final int TAB_ACCOUNT = 0;
    public static final int TAB_FAST = 1;
    public static final int TAB_SMS = 2;
    public static final int TAB_REGISTER = 3;
    public static final int TAB_PROTOCOL = 4;
    public static final int TAB_FORGET = 5;
    public static final int TAB_ACTIVATION = 7;

    /**
     * Placeholders looked up in findViewStubs; createTabView inflates each one at most once,
     * because a ViewStub removes itself from the hierarchy when inflated and cannot be inflated
     * again.
     */
    private ViewStub stubAccount;
    private ViewStub stubFast;
    private ViewStub stubSms;
    private ViewStub stubRegister;
    private ViewStub stubProtocol;
    private ViewStub stubForget;
    private ViewStub stubAreaChoose;
    private ViewStub stubActivation;

    /**
     * Panel roots stay null until createTabView inflates them, and createTabView uses that null as
     * its "not yet inflated" test.
     */
    private RelativeLayout accountView;
    private LinearLayout fastView;
    private LinearLayout smsView;
    private LinearLayout registerView;
    private LinearLayout protocolView;
    private LinearLayout forgetView;
    private LinearLayout thirdView;
    private LinearLayout activationView;


    /**
     * Header widgets shared by all panels, found once in findTitleViews; switchTab toggles their
     * visibility and colours per tab.
     */
    private TextView tvPwd;
    private TextView tvFast;
    private TextView tvTitle;
    private ImageView logoImage;
    private ImageView backImage;
    private ImageView closeImage;

    private View linePwd;
    private View lineFast;

    private ImageView touristImage;
    private ImageView googleImage;
    private ImageView facebookImage;

    private LinearLayout tabLayout;
    private RelativeLayout titleLayout;
    private LinearLayout thirdLoginLayout;

    /** 按tab下标存放各模块view **/
    private View[] tabViews = new View[8];

    /**
     * Index of the panel on screen; clickListener, onKeyDown, onSmsSent and updateAreaCodeText
     * branch on it, and switchTab sets it only after deciding the header and recording lastTab.
     */
    private int currentTab = TAB_ACCOUNT;

    /** 区号列表数据 **/
    private List<RegionInfo.RegionDetail> regions;

    /** 账号密码登录 **/
    private RelativeLayout accountLayout;
    private EditText accountInput;
    private EditText accountPwdInput;
    private EditTextRelateButton accountLoginBtn;
    private TextView tvRegister;
    private TextView tvForget;
    private TextView pwdAreaText;
    private ImageView eyeImage;
    private ImageView accountArrowImage;
    /**
     * Belongs to the account popup, not to the account panel, so it stays null until
     * showAccountPopup first runs; adjustAccountListHeight skips its work while it is null.
     */
    private ListView accountListView;

    /** 快捷登录 **/
    private LinearLayout fastLayout;
    private TextView fastAreaText;
    private EditText fastPhoneInput;
    private EditText fastCodeInput;
    /**
     * Doubles as the quick-login "send code" button (id btnFastSMS); onSmsSent restarts its
     * countdown and onDestroy resets it.
     */
    private CountDownButton fastCountDown;
    private EditTextRelateButton fastLoginBtn;
    /**
     * Starts checked when TokenStore reports the quick-login agreement as already accepted; quick
     * login is refused while it is unchecked.
     */
    private CheckBox fastAgreeCheck;
    private TextView fastProtocolText;

    /** 短信验证码 **/
    private LinearLayout smsLayout;
    private TextView smsAreaText;
    /**
     * Sits in the SMS panel, but the register panel keeps reading it: showRegisterTip, the resend
     * button and presenter.register all take the number from here.
     */
    private EditText registerPhoneInput;
    private Button btnSms;

    /** 注册 **/
    private TextView registerTipText;
    /**
     * Register-panel inputs; the confirm button is tied to the code and both password fields
     * through addWatchedView.
     */
    private EditText registerCodeInput;
    private CountDownButton registerCountDown;
    private EditText registerPwdInput;
    private EditText registerPwdConfirmInput;
    private CheckBox registerAgreeCheck;
    private TextView registerProtocolLink;
    private EditTextRelateButton registerConfirmBtn;

    /** 协议 **/
    private WebView protocolWebView;
    /**
     * Returns from the agreement page to the panel saved in lastTab.
     */
    private Button btnProtocol;

    /** 忘记密码 **/
    private TextView forgetAreaText;
    /**
     * Reset panel widgets; forgetLayout is the anchor for the region popup, and forgetCountDown is
     * the send-code button.
     */
    private LinearLayout forgetLayout;
    private EditText forgetPhoneInput;
    private EditText forgetCodeInput;
    private CountDownButton forgetCountDown;
    private EditText forgetPwdInput;
    private EditTextRelateButton forgetConfirmBtn;

    /** 激活码 **/
    private ImageView activationBackImage;
    /**
     * Activation-panel widgets; the code typed here is sent together with the loginResult saved by
     * onInviteRequired.
     */
    private EditText activationCodeInput;
    private EditTextRelateButton activationBtn;

    /**
     * Panel that was showing when the agreement page opened; written only on entering
     * TAB_PROTOCOL, and read by btnProtocol and the back key to return there.
     */
    private int lastTab;
    /**
     * Set by AgreementSpan.onClick just before switchTab(TAB_PROTOCOL), which loads it into the
     * web view.
     */
    private String agreementUrl;
    /**
     * Chosen by the tapped AgreementSpan; updateTitle uses it to pick the user-agreement or
     * privacy title.
     */
    private boolean agreementIsUser;

    /**
     * One area code shared by every panel and sent with every phone request. For example, picking
     * "852" in the region popup on the quick-login panel changes the code used by reset and
     * registration too. Switching to the account panel runs fillLatestAccount, which replaces it
     * with the saved account's code when one exists.
     */
    private String areaCode;
    private RegionAdapter regionAdapter;
    private ListView regionList;
    /**
     * Built once in showRegionPopup and reused by all four phone panels; only the anchor view
     * changes between calls.
     */
    private PopupWindow regionPopup;

    /**
     * Captcha step placed before password login, tourist login and every SMS-code request; its
     * dialog layout follows orientation changes, and onDestroy destroys it.
     */
    private GeetestVerifier geetestHelper;


    /**
     * Looks up the layout by resource name at runtime instead of through a generated R constant.
     */
    @Override
    protected int getLayoutRes() {
        return Functions.getResLayoutId(this,"login_layout");
    }


    /**
     * Stays true until a login succeeds or onAccountExists runs. While it is true, onDestroy
     * reports the closed window to the SDK's own login callback as a cancelled login. That
     * callback is the fully qualified tools.LoginManager, not the imported Facebook LoginManager.
     */
    private boolean showExitTip = true;

    /**
     * Depends on initView having already found the header views (lineFast, tvPwd, closeImage and
     * the rest). The statement order matters: accountList and areaCode must be set before
     * switchTab, because the account tab reads the saved accounts and every tab prints the area
     * code.
     */
    @Override
    protected void initData() {
        YidunManager.getInstance().init(this);
        // Created before any panel can trigger showProgress, hideProgress or the Facebook profile
        // request, all of which use it unchecked.
        loadingDialog = new LoadingDialog(this);
        // Hides the quick-login underline at start; switchTab then sets both underlines for the
        // opening tab.
        lineFast.setVisibility(View.INVISIBLE);
        geetestHelper = new GeetestVerifier(this);
        // Loaded before switchTab below, because opening on TAB_ACCOUNT calls fillLatestAccount,
        // which fills the form from entry 0 of this list.
        accountList = AccountManager.getInstance().getAccounts();
        LogUtil.info("saved accounts: " + accountList.size());
        // The two header tabs; the back and close icons share the same dispatcher.
        tvPwd.setOnClickListener(clickListener);

        tvFast.setOnClickListener(clickListener);
        backImage.setOnClickListener(clickListener);
        closeImage.setOnClickListener(clickListener);

        // Copies the panel fields into the index array. Panels not yet inflated are stored as null
        // here, and switchTab treats a null slot as "inflate on demand".
        tabViews[TAB_ACCOUNT] = accountView;
        tabViews[TAB_FAST] = fastView;
        tabViews[TAB_SMS] = smsView;
        tabViews[TAB_REGISTER] = registerView;
        tabViews[TAB_PROTOCOL] = protocolView;
        tabViews[TAB_FORGET] = forgetView;
        tabViews[6] = thirdView;
        tabViews[TAB_ACTIVATION] = activationView;

        // 区号初始化
        regions = BulletinManager.getInstance().getRegionList(this);
        // Defaults to the first region returned by BulletinManager, so the list must hold at least
        // one entry.
        areaCode = regions.get(0).getRegionNo();

        // The caller chooses the opening panel with the TYPE_KEY extra; without it the password
        // panel opens.
        Intent intent = getIntent();
        if (intent != null) {
            switchTab(intent.getIntExtra(BundleKeys.TYPE_KEY,TAB_ACCOUNT));
        } else {
            switchTab(TAB_ACCOUNT);
        }

        // 初始化谷歌登录
        initGoogleSignIn();

        // 初始化facebook登录
        initFacebook();

    }

    /**
     * Sizes the window first, then resolves the header views and stubs that initData and switchTab
     * rely on.
     */
    @Override
    protected void initView() {

        // Applies the width rule for the orientation in effect at start-up; later changes arrive
        // through onOrientationChanged.
        adjustWindowSize(getResources().getConfiguration().orientation);

        findTitleViews();

        findViewStubs();

    }


    /**
     * Binds the tourist, Google and Facebook icons; the header views are bound in initData, and
     * each panel's views are bound when createTabView inflates it.
     */
    @Override
    protected void initListener() {
        googleImage.setOnClickListener(clickListener);
        facebookImage.setOnClickListener(clickListener);
        touristImage.setOnClickListener(clickListener);
    }


    @Override
    protected LoginPresenter createPresenter() {
        // Supplies the presenter that the base class keeps in the presenter field used throughout
        // this activity.
        return new LoginPresenter();
    }

    /**
     * Does nothing if the region popup was never built or is already hidden.
     */
    public void dismissRegionPopup() {
        if (regionPopup != null && regionPopup.isShowing()) {
            regionPopup.dismiss();
        }
    }


    /**
     * Single dispatcher for every clickable view. On each click it resolves the candidate ids by
     * resource name and compares them in order, so the first matching branch wins. A branch can
     * use its panel's fields because the clicked view can exist only after that panel was
     * inflated.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            if (viewId == getIdByName("tvPwd")) {
                switchTab(TAB_ACCOUNT);
            }
            else if (viewId == getIdByName("tvFast")) {
                switchTab(TAB_FAST);

            }
            else if (viewId == getIdByName("tvRegister")) {
                // The register link opens the phone step (TAB_SMS), not the form; the form appears
                // only after onSmsSent confirms a code went out.
                switchTab(TAB_SMS);

            }
            else if (viewId == getIdByName("btnSMS")) {
                // Checks for empty input first so that a blank number gets its own message before
                // the format check runs.
                if (TextUtils.isEmpty(registerPhoneInput.getText().toString())) {
                    ToastUtils.show(Functions.getResourceStr(ResourceHolder.StringRes.phoneNumError2));
                    return;
                }

                // Validity depends on the chosen region, since isMobileNum also receives areaCode.
                if (!Functions.isMobileNum(areaCode, registerPhoneInput.getText().toString())) {
                    ToastUtils.show(Functions.getResourceStr(ResourceHolder.StringRes.phoneNumError));
                    return;
                }

                // Registration codes use the operation type "regist", the same value the register
                // panel's resend button sends.
                requestSmsCode(registerPhoneInput.getText().toString(), "regist");


            }
            else if (viewId == getIdByName("btnRegisteSMS")) {
                // Resend from the register panel repeats the request with the number typed on the
                // hidden SMS panel, and does not check it again here.
                requestSmsCode(registerPhoneInput.getText().toString(), "regist");

            }
            else if (viewId == getIdByName("btnRegisterConfirm")) {
                // Checks run in order: agreement ticked, both passwords equal, then the password
                // rule; the first failure shows a toast and stops.
                if (!registerAgreeCheck.isChecked()) {
                    ToastUtils.show(getStringByName("ys4funAgreementTips"));
                    return;
                }

                if (!registerPwdInput.getText().toString().equals(registerPwdConfirmInput.getText().toString())) {
                    ToastUtils.show(Functions.getResourceStr(ResourceHolder.StringRes.newPwdNotSame));
                    return;
                }

                if (!Functions.checkPwd(registerPwdInput.getText().toString())) {
                    ToastUtils.show(getStringByName("tvPwdTipTxt"));
                    return;
                }

                // 调用注册接口
                presenter.register(areaCode, registerPhoneInput.getText().toString(), registerCodeInput.getText().toString(),
                        registerPwdInput.getText().toString(), "");

            }
            else if (viewId == getIdByName("tvProtocol")) {
                switchTab(TAB_PROTOCOL);
            }
            else if (viewId == getIdByName("btnProtocol")) {
                // Leaves the agreement page for the panel recorded in lastTab when it was opened.
                switchTab(lastTab);
            }
            else if (viewId == getIdByName("imgBack")) {
                // Back icon: the SMS phone step and reset return to password login, and the
                // register form returns to the phone step; the same mapping is used by onKeyDown.
                if (currentTab == TAB_SMS || currentTab == TAB_FORGET) {
                    switchTab(TAB_ACCOUNT);
                } else if (currentTab == TAB_REGISTER) {
                    switchTab(TAB_SMS);
                }
            }
            else if (viewId == getIdByName("btnAccountLogin")) {
                // Password login first goes through the captcha; see loginWithAccount.
                loginWithAccount();
            }
            else if (viewId == getIdByName("btnFastSMS")) {
                // Same empty-then-format checks as the registration phone step, applied to the
                // quick-login number.
                if (TextUtils.isEmpty(fastPhoneInput.getText().toString())) {
                    ToastUtils.show(Functions.getResourceStr(ResourceHolder.StringRes.phoneNumError2));
                    return;
                }
                if (!Functions.isMobileNum(areaCode, fastPhoneInput.getText().toString())) {
                    ToastUtils.show(Functions.getResourceStr(ResourceHolder.StringRes.phoneNumError));
                    return;
                }

                // Quick-login codes use the operation type "login".
                requestSmsCode(fastPhoneInput.getText().toString(),"login");
            }
            else if (viewId == getIdByName("btnFastLogin")) {
                // Only the agreement box is checked here; the phone number and code go to the
                // presenter as typed.
                if (!fastAgreeCheck.isChecked()) {
                    ToastUtils.show(getStringByName("ys4funAgreementTips"));
                    return;
                }
                // 调用快捷登录接口
                presenter.fastLogin(areaCode, fastPhoneInput.getText().toString(), fastCodeInput.getText().toString());

            }
            else if (viewId == getIdByName("imgClose")) {
                // Closing pops this activity; onDestroy then reports a cancelled login if
                // showExitTip is still true.
                ActivityStack.popActivity();
            }
            else if (viewId == getIdByName("tvForget")) {
                switchTab(TAB_FORGET);
            }
            else if (viewId == getIdByName("btnForgetComfirm")) {
                // Reset checks only that the phone is not empty and that the new password passes
                // checkPwd; the code and phone format are left to the server.
                if (TextUtils.isEmpty(forgetPhoneInput.getText().toString())) {
                    ToastUtils.show(getStringByName("belvaza_sdk_phone_num_error2"));
                    return;
                }

                if (!Functions.checkPwd(forgetPwdInput.getText().toString())) {
                    ToastUtils.show(getStringByName("tvPwdTipTxt"));
                    return;
                }

                presenter.resetPassword(areaCode,forgetPhoneInput.getText().toString(),
                        forgetCodeInput.getText().toString(), forgetPwdInput.getText().toString());

            }
            else if (viewId == getIdByName("btnForgetSMS")) {
                // The reset panel's send-code button uses the same empty-then-format checks as the
                // other phone panels.
                if (TextUtils.isEmpty(forgetPhoneInput.getText().toString())) {
                    ToastUtils.show(Functions.getResourceStr(ResourceHolder.StringRes.phoneNumError2));
                    return;
                }

                if (!Functions.isMobileNum(areaCode,forgetPhoneInput.getText().toString())) {
                    ToastUtils.show(Functions.getResourceStr(ResourceHolder.StringRes.phoneNumError));
                    return;
                }
                // 发短信

                requestSmsCode(forgetPhoneInput.getText().toString(), "password");

            }
            else if (viewId == getIdByName("btnActivation")) {
                //  绑定邀请码
                presenter.bindActivationCode(activationCodeInput.getText().toString(), loginResult,isTouristLogin,loginResult.getData().getToken());


            }
            else if (viewId == getIdByName("tvForgetArea")) {
                // Each region label opens the shared region popup anchored under its own panel's
                // phone row.
                showRegionPopup(forgetLayout,forgetAreaText);

            }
            else if (viewId == getIdByName("tvFastArea")) {
                showRegionPopup(fastLayout,fastAreaText);

            } else if (viewId == getIdByName("tvSMSArea")) {
                showRegionPopup(smsLayout,smsAreaText);

            } else if (viewId == getIdByName("tvPwdArea")) {
                showRegionPopup(accountLayout, pwdAreaText);

            }
            else if (viewId == getIdByName("imgActivationBack")) {
                // Clears the typed code before returning to password login, so the next visit to
                // the activation panel starts empty.
                activationCodeInput.setText("");

                switchTab(TAB_ACCOUNT);
            }
            else if (viewId == getIdByName("imgTourist")) {
                // Tourist login also passes through the captcha; see touristLogin.
                touristLogin();
            }
            else if (viewId == getIdByName("imgGp")) {
                // Opens Google's sign-in screen; the result comes back in onActivityResult under
                // GOOGLE_SIGN_IN_REQUEST.
                startGoogleSignIn();
            }
            else if (viewId == getIdByName("imgFb")) {
                loginWithFacebook();

            }
            // 账号列表
            else if (viewId == Functions.getIdId(LoginActivity.this,"imgAccountSelect")) {
                // The arrow next to the account field, shown by fillLatestAccount only when more
                // than one account is saved.
                showAccountPopup();
            }
            // 显示/隐藏账号密码
            else if (viewId == Functions.getIdId(LoginActivity.this,"imgShowHide")) {
                // passwordVisible starts false, which matches the masked field. Each tap swaps the
                // transformation and the eye icon, then flips the flag.
                if (passwordVisible) {
                    accountPwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    eyeImage.setBackgroundResource(Functions.getDrawableId(LoginActivity.this,"belvaza_eye_close"));
                } else {
                    accountPwdInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    eyeImage.setBackgroundResource(Functions.getDrawableId(LoginActivity.this,"belvaza_eye_open"));
                }
                passwordVisible = !passwordVisible;
            }

        }
    };

    /**
     * Saved accounts with entry 0 treated as the latest; the account popup's adapter and delete
     * callback change this same list in place.
     */
    private List<AccountInfo> accountList;
    /**
     * Tracks whether the password field currently shows plain text; toggled by the eye icon.
     */
    private boolean passwordVisible;

    private AccountListAdapter accountAdapter;
    private PopupWindow accountPopup;
    /**
     * Builds the popup on first use from the same layout as the region list, then reuses it; each
     * call shows it 5dp under the account row.
     */
    public void showAccountPopup() {
        if (accountPopup == null) {
            View contentView = LayoutInflater.from(getActivity()).inflate(Functions.getResLayoutId(
                    LoginActivity.this,"belvaza_area_choose"), null);
            accountListView = contentView.findViewById(getIdByName("lvArea"));
            // Starts with wrap-content height; a later adjustAccountListHeight call fixes it to
            // 35dp per saved account.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) accountListView.getLayoutParams();
            params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            accountAdapter = new AccountListAdapter(this, accountList, new AccountListAdapter.OnAccountDeleteListener() {
                @Override
                public void onDelete(int position) {
                    // Removes the account from both the in-memory list and AccountManager, then
                    // refills the form from the new first entry. Example: with 3 accounts, one
                    // delete leaves 2 and the arrow stays; a second delete leaves 1, hides the
                    // arrow and list, and fills the form with the last account.
                    LogUtil.info("移除" + accountList.get(position).getPhone());
                    AccountInfo info = accountList.remove(position);
                    AccountManager.getInstance().removeAccount(info);
                    accountAdapter.notifyDataSetChanged();
                    // One or zero accounts left means there is nothing to choose from, so the
                    // arrow and list are hidden.
                    if (accountList.size() <= 1) {
                        accountArrowImage.setVisibility(View.GONE);
                        accountListView.setVisibility(View.GONE);
                    } 
                    // Keeps areaCode and its label in step with the account now in first place;
                    // with none left only the text fields are cleared and areaCode keeps its last
                    // value.
                    if (accountList.size() > 0) {
                        areaCode = accountList.get(0).getAreaCode() + "";
                        pwdAreaText.setText("+ " + accountList.get(0).getAreaCode());
                        accountInput.setText(accountList.get(0).getPhone());
                        accountPwdInput.setText(accountList.get(0).getPassword());
                    } else {
                        accountInput.setText("");
                        accountPwdInput.setText("");
                        accountListView.setVisibility(View.GONE);
                    }

                    // Shrinks the list to the new row count; with no accounts left the height is
                    // not changed.
                    adjustAccountListHeight();
                }
            });

            accountListView.setAdapter(accountAdapter);
            accountListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Selecting a row fills the number, password and area code from that account
                    // and closes the popup.
                    AccountInfo info = accountList.get(position);
                    areaCode = info.getAreaCode() + "";
                    pwdAreaText.setText("+ " + info.getAreaCode());
                    accountInput.setText(info.getPhone());
                    accountPwdInput.setText(info.getPassword());
                    accountPopup.dismiss();
                }
            });

            accountPopup = new PopupWindow();
            accountPopup.setContentView(contentView);
            // Fixed width of 220dp converted to pixels; the height follows the content.
            accountPopup.setWidth(Functions.dip2px(LoginActivity.this,220));
            accountPopup.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
            // Focusable so the popup receives touches and the back key, while outside touches are
            // not passed on.
            accountPopup.setFocusable(true);
            accountPopup.setOutsideTouchable(false);

            ColorDrawable dw = new ColorDrawable(Functions.getColor(this, "belvaza_transparent"));
            accountPopup.setBackgroundDrawable(dw);
        }
        // Shown 5dp below the account row each time, whether just built or reused.
        accountPopup.showAsDropDown(accountLayout, 0, Functions.dip2px(LoginActivity.this,5));
    }

    /**
     * Reads the phone and password when the captcha callback fires, not at click time. onSuccess
     * sends the captcha result, onSkip sends null, onError shows the message, and onClosed and
     * onFailed do nothing, so no login request is made in those cases.
     */
    private void loginWithAccount() {
        geetestHelper.customVerify(new GeetestListener() {
            @Override
            public void onSuccess(GeetestVerifySuccessBean result) {
                presenter.loginWithPassword(areaCode, accountInput.getText().toString(),
                        accountPwdInput.getText().toString(), result);
            }

            @Override
            public void onError(String msg) {
                ToastUtils.show(msg);
            }

            @Override
            public void onSkip() {
                presenter.loginWithPassword(areaCode, accountInput.getText().toString(),
                        accountPwdInput.getText().toString(), null);
            }

            @Override
            public void onClosed(int status) {

            }

            @Override
            public void onFailed(String message) {

            }
        });
    }

    /**
     * Same captcha pattern as password login; the tourist request carries only the captcha result,
     * or null when the captcha is skipped.
     */
    private void touristLogin() {
        geetestHelper.customVerify(new GeetestListener() {
            @Override
            public void onSuccess(GeetestVerifySuccessBean result) {
                presenter.touristLogin(result);
            }

            @Override
            public void onError(String msg) {
                ToastUtils.show(msg);
            }

            @Override
            public void onSkip() {
                presenter.touristLogin(null);
            }

            @Override
            public void onClosed(int status) {

            }

            @Override
            public void onFailed(String message) {

            }
        });
    }

    /**
     * Request code 99 marks Google sign-in results in onActivityResult; any other code is handed
     * to Facebook's callbackManager.
     */
    private int GOOGLE_SIGN_IN_REQUEST = 99;
    /**
     * Created in initFacebook and needed by onActivityResult for every non-Google result.
     */
    private CallbackManager callbackManager;
    private SignInClient signInClient;
    private GoogleSignInClient googleSignInClient;
    private BeginSignInRequest beginSignInRequest;

    /**
     * Initialises the Facebook SDK and logs out any current token that has not expired when the
     * screen opens, then registers the login callback once. Results of loginWithFacebook reach
     * that callback through callbackManager in onActivityResult.
     */
    private void initFacebook() {
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();

        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null) {
            LogUtil.debugTagged("LoginActivity", "facebook token \n是否失效:" + accessToken.isExpired());
            if (!accessToken.isExpired()) {
                LogUtil.debugTagged("LoginActivity", "facebook 退出");
                LoginManager.getInstance().logOut();
            }
        }
        // A successful Facebook login continues with a profile request; cancel shows the cancel
        // tip, and an error shows the exception message.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {

                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        LogUtil.debugTagged("facebook成功", GsonUtils.toJson(loginResult));
                        loginWithFacebookToken(loginResult.getAccessToken());

                    }

                    @Override
                    public void onCancel() {
                        LogUtil.debugTagged("Facebook onCancel", "222");
                        ToastUtils.show(Functions.getResourceStr(R.string.cancelLoginTip));
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        LogUtil.debugTagged("onError", "3333");
                        ToastUtils.show(exception.getMessage());
                    }
                }
        );
    }

    /**
     * Asks the Graph API for the listed profile fields and passes id, name, email and avatar to
     * the presenter as a "facebook" login. The loading dialog is shown before the asynchronous
     * call and dismissed on completion. If no profile object comes back, nothing else happens.
     */
    public void loginWithFacebookToken(AccessToken accessToken) {
        Bundle bundle = new Bundle();
        bundle.putString("fields", "id,name,gender,picture,email,age_range,first_name,last_name,link");
        loadingDialog.show("");
        GraphRequest graphRequest = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                LogUtil.debugTagged("LoginActivity", GsonUtils.toJson(object));
                loadingDialog.dismiss();
                if (object != null) {
                    String id = object.optString("id");
                    String name = object.optString("name");
                    String email = object.optString("email");
                    String avatarUrl = "";
                    // The avatar sits under picture.data.url; if either level is missing, the
                    // exception is printed and the avatar stays "".
                    try {
                        JSONObject pictureObject = object.getJSONObject("picture");
                        JSONObject dataObject = pictureObject.getJSONObject("data");
                        avatarUrl = dataObject.optString("url");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Empty email and avatar are passed as "", and the device MAC address goes
                    // with the request.
                    presenter.thirdPartyLogin("facebook",id, TextUtils.isEmpty(email) ? "" : email,"none", name,
                            TextUtils.isEmpty(avatarUrl) ? "" : avatarUrl, Functions.getLocalMacAddress());

                }
            }
        });

        graphRequest.setParameters(bundle);
        graphRequest.executeAsync();


    }

    /**
     * Builds a client that asks for email, id, an ID token for the web client id held in
     * resources, and the profile. Any account still signed in from before is signed out when the
     * screen opens; the sign-out result is only logged.
     */
    private void initGoogleSignIn() {

        GoogleSignInOptions googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestId()
                .requestIdToken(getStringByName("google_web_client_id"))
                .requestProfile()
                .build();

        googleSignInClient = GoogleSignIn.getClient(this, googleSignInOptions);

        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        if (account != null) {
            googleSignInClient.signOut().addOnCompleteListener(this, new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    LogUtil.info("谷歌退出成功");
                }
            });
        }

    }


    /**
     * getResult throws ApiException when sign-in failed or was cancelled, which ends in the
     * failure toast; on success the account is sent as a "google" login.
     */
    private void handleGoogleSignInResult(Task<GoogleSignInAccount> task) {
        try {

            GoogleSignInAccount account = task.getResult(ApiException.class);

            LogUtil.debugTagged("LoginActivity", GsonUtils.toJson(account));

            Log.e("LoginActivity", account.getDisplayName()
                    + "  -" + account.getId()
                    + "  -" + account.getAccount() + "   --头像=" + account.getPhotoUrl() + "   -" + account.getEmail()
                    + "   -" + account.getGivenName());

            String avatarUrl = "";

            // The photo URL may be null, in which case an empty avatar string is sent.
            if (account.getPhotoUrl() != null) {
                avatarUrl = account.getPhotoUrl().toString();
            }

            presenter.thirdPartyLogin("google", account.getId(), account.getEmail(), "none", account.getDisplayName(),
                    avatarUrl, Functions.getLocalMacAddress());


        } catch (ApiException e) {
            Log.e("MainActivity", "signInResult:failed code=" + e.getStatusCode() + "\n" + e.getMessage() + "\n" + e.getStatusMessage());
            ToastUtils.show(Functions.getResourceStr(R.string.loginFailedTip));
        }
    }


    private void startGoogleSignIn() {
        // Uses the client configured in initGoogleSignIn, so that method must have run first,
        // which initData ensures.
        Intent signInIntent = googleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, GOOGLE_SIGN_IN_REQUEST);
    }

    /**
     * Fills the password form from entry 0 and switches areaCode to that account's code. With no
     * saved accounts it leaves the fields and areaCode unchanged. The selection arrow appears only
     * when two or more accounts exist.
     */
    private void fillLatestAccount() {
        if (accountList != null && accountList.size() > 0) {
            AccountInfo lastInfo = accountList.get(0);
            accountInput.setText(lastInfo.getPhone());
            accountPwdInput.setText(lastInfo.getPassword());
            pwdAreaText.setText("+ " + lastInfo.getAreaCode());
            areaCode = lastInfo.getAreaCode() + "";
            if (accountList.size() > 1) {
                accountArrowImage.setVisibility(View.VISIBLE);
            }

        }


    }


    /**
     * Sets the popup list to 35dp per account, for example 3 accounts give dip2px(105). It does
     * nothing until the popup list exists or when no accounts remain.
     */
    private void adjustAccountListHeight() {
        if (accountListView != null && accountList != null && accountList.size() > 0) {

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) accountListView.getLayoutParams();
            params.height = Functions.dip2px(LoginActivity.this,accountList.size() * 35);
            accountListView.setLayoutParams(params);
        }
    }

    /**
     * Writes the shared area code into the label of the panel on screen; register, agreement and
     * activation have no label, so nothing changes there.
     */
    private void updateAreaCodeText() {
        if (currentTab == TAB_FAST) {
            fastAreaText.setText("+ " + areaCode);
        } else if (currentTab == TAB_ACCOUNT) {
            pwdAreaText.setText("+ " + areaCode);
        } else if (currentTab == TAB_FORGET) {
            forgetAreaText.setText("+ " + areaCode);
        } else if (currentTab == TAB_SMS) {
            smsAreaText.setText("+ " + areaCode);
        }
    }

    /**
     * Inflates the requested panel only if its root is still null, looks up its widgets, binds
     * them to clickListener and records the root in tabViews. It returns null for an index it does
     * not handle or a panel already inflated.
     */
    private View createTabView(int position) {
        if (position == TAB_ACCOUNT && accountView == null) {
            /** 账号登录 **/
            LogUtil.info("账号密码 inflate");
            accountView = (RelativeLayout) stubAccount.inflate();
            accountLayout = accountView.findViewById(getIdByName("relPhone"));
            accountInput = accountView.findViewById(getIdByName("etAccount"));
            accountPwdInput = accountView.findViewById(getIdByName("etAccountPwd"));
            accountLoginBtn = accountView.findViewById(getIdByName("btnAccountLogin"));
            tvRegister = accountView.findViewById(getIdByName("tvRegister"));
            tvForget = accountView.findViewById(getIdByName("tvForget"));
            pwdAreaText = accountView.findViewById(getIdByName("tvPwdArea"));
            eyeImage = accountView.findViewById(getIdByName("imgShowHide"));
            accountArrowImage = accountView.findViewById(Functions.getIdId(this,"imgAccountSelect"));

            // Ties the login button to the account and password fields through
            // EditTextRelateButton.addWatchedView.
            accountLoginBtn.addWatchedView(accountInput).addWatchedView(accountPwdInput);

            adjustAccountListHeight();

            accountLoginBtn.setOnClickListener(clickListener);
            tvRegister.setOnClickListener(clickListener);
            tvForget.setOnClickListener(clickListener);
            pwdAreaText.setOnClickListener(clickListener);
            eyeImage.setOnClickListener(clickListener);
            accountArrowImage.setOnClickListener(clickListener);

            tabViews[TAB_ACCOUNT] = accountView;
            return accountView;

        } else if (position == TAB_FAST && fastView == null) {
            LogUtil.info("快捷登录 inflate");
            fastView = (LinearLayout) stubFast.inflate();
            fastLayout = fastView.findViewById(getIdByName("layFastPhone"));
            fastAreaText = fastView.findViewById(getIdByName("tvFastArea"));
            fastProtocolText = fastView.findViewById(getIdByName("tvFastProtocol"));
            fastPhoneInput = fastView.findViewById(getIdByName("etFastPhone"));
            fastCodeInput = fastView.findViewById(getIdByName("etFastCode"));
            fastCountDown = fastView.findViewById(getIdByName("btnFastSMS"));
            fastLoginBtn = fastView.findViewById(getIdByName("btnFastLogin"));
            fastAgreeCheck = fastView.findViewById(getIdByName("btnFastCheck"));

            fastAreaText.setOnClickListener(clickListener);
            fastCountDown.setOnClickListener(clickListener);
            fastLoginBtn.setOnClickListener(clickListener);
            fastLoginBtn.addWatchedView(fastPhoneInput).addWatchedView(fastCodeInput);

            // The agreement box is pre-ticked only when the stored acceptance flag is set;
            // otherwise it keeps the layout's state.
            if (TokenStore.isFastLoginProtocolAccepted()) {
                fastAgreeCheck.setChecked(true);
            }

            tabViews[TAB_FAST] = fastView;
            // Turns the two agreement names in the quick-login text into links that open
            // TAB_PROTOCOL.
            setAgreementLinks(fastProtocolText);
            return fastView;

        } else if (position == TAB_SMS && smsView == null) {
            /** 短信验证码 **/
            LogUtil.info("短信验证码 inflate");
            smsView = (LinearLayout) stubSms.inflate();
            smsLayout = smsView.findViewById(getIdByName("laySMSPhone"));
            smsAreaText = smsView.findViewById(getIdByName("tvSMSArea"));
            // The phone field lives here but is reused after the switch to the register panel.
            registerPhoneInput = smsView.findViewById(getIdByName("etRegistePhone"));
            btnSms = smsView.findViewById(getIdByName("btnSMS"));

            smsAreaText.setOnClickListener(clickListener);
            btnSms.setOnClickListener(clickListener);

            tabViews[TAB_SMS] = smsView;
            return smsView;

        } else if (position == TAB_REGISTER && registerView == null) {
            /** 注册 **/
            LogUtil.info("注册界面 inflate");
            registerView = (LinearLayout) stubRegister.inflate();
            registerTipText = registerView.findViewById(getIdByName("tvRegisteTip"));
            registerCodeInput = registerView.findViewById(getIdByName("etRegisteCode"));
            registerCountDown = registerView.findViewById(getIdByName("btnRegisteSMS"));
            registerPwdInput = registerView.findViewById(getIdByName("etRegistePwd"));
            registerPwdConfirmInput = registerView.findViewById(getIdByName("etRegistePwdConfirm"));
            registerAgreeCheck = registerView.findViewById(getIdByName("btnCheck"));
            registerProtocolLink = registerView.findViewById(getIdByName("tvProtocol"));
            registerConfirmBtn = registerView.findViewById(getIdByName("btnRegisterConfirm"));

            // The confirm button watches the code and both password fields; the phone comes from
            // the SMS panel.
            registerConfirmBtn.addWatchedView(registerCodeInput).addWatchedView(registerPwdInput)
                    .addWatchedView(registerPwdConfirmInput);

            registerCountDown.setOnClickListener(clickListener);
            registerConfirmBtn.setOnClickListener(clickListener);

            // Same agreement links as the quick-login panel; tapping one records the register tab
            // as lastTab.
            setAgreementLinks(registerProtocolLink);

            tabViews[TAB_REGISTER] = registerView;
            return registerView;

        } else if (position == TAB_PROTOCOL && protocolView == null) {
            /** 协议 **/
            LogUtil.info("协议 inflate");
            protocolView = (LinearLayout) stubProtocol.inflate();
            // Filled by switchTab only when entering TAB_PROTOCOL, using agreementUrl.
            protocolWebView = protocolView.findViewById(getIdByName("webView"));

            btnProtocol = protocolView.findViewById(getIdByName("btnProtocol"));
            btnProtocol.setOnClickListener(clickListener);

            tabViews[TAB_PROTOCOL] = protocolView;
            return protocolView;

        } else if (position == TAB_FORGET && forgetView == null) {
            /** 忘记密码 **/
            LogUtil.info("忘记密码 inflate");
            forgetView = (LinearLayout) stubForget.inflate();
            forgetLayout = forgetView.findViewById(getIdByName("layForgetPhone"));
            forgetAreaText = forgetView.findViewById(getIdByName("tvForgetArea"));
            forgetPhoneInput = forgetView.findViewById(getIdByName("etForgetPhone"));
            forgetCodeInput = forgetView.findViewById(getIdByName("etForgetCode"));
            forgetCountDown = forgetView.findViewById(getIdByName("btnForgetSMS"));
            forgetPwdInput = forgetView.findViewById(getIdByName("etForgetPwd"));
            forgetConfirmBtn = forgetView.findViewById(getIdByName("btnForgetComfirm"));

            forgetAreaText.setOnClickListener(clickListener);
            forgetCountDown.setOnClickListener(clickListener);
            forgetConfirmBtn.setOnClickListener(clickListener);

            // The confirm button watches all three reset inputs.
            forgetConfirmBtn.addWatchedView(forgetPhoneInput).addWatchedView(forgetCodeInput).addWatchedView(forgetPwdInput);

            tabViews[TAB_FORGET] = forgetView;
            return forgetView;
        } else if (position == TAB_ACTIVATION && activationView == null) {
            /** 激活码 **/
            LogUtil.info("邀请码 inflate");
            activationView = (LinearLayout) stubActivation.inflate();
            activationBackImage = activationView.findViewById(getIdByName("imgActivationBack"));
            activationCodeInput = activationView.findViewById(getIdByName("etActivationCode"));
            activationBtn = activationView.findViewById(getIdByName("btnActivation"));

            activationBackImage.setOnClickListener(clickListener);
            activationBtn.setOnClickListener(clickListener);
            // The activation button watches the single code field.
            activationBtn.addWatchedView(activationCodeInput);

            tabViews[TAB_ACTIVATION] = activationView;
            return activationView;

        }
        return null;
    }

    /**
     * 切换tab
     * @param tabIndex
     */
    private void switchTab(int tabIndex) {
        // Shows the requested panel, inflating it through createTabView if its slot is null, and
        // hides every other panel that has been inflated.
        for (int i = 0; i < tabViews.length; i++) {
            // 创建
            if (i == tabIndex) {
                View showView = tabViews[i];
                if (showView == null) {
                    LogUtil.info("模块view null，准备加载");
                    showView = createTabView(tabIndex);
                }
                showView.setVisibility(View.VISIBLE);
            } else {
                View view = tabViews[i];
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
            }
        }
        LogUtil.debug("change tab: " + tabIndex);
        // 登录界面 or 第三方登录登录
        if (tabIndex == TAB_ACCOUNT || tabIndex == TAB_FAST) {
            logoImage.setVisibility(View.VISIBLE);
            tvTitle.setVisibility(View.GONE);
            closeImage.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.VISIBLE);
            backImage.setVisibility(View.GONE);
            thirdLoginLayout.setVisibility(View.VISIBLE);
        } else { // 注册、重置密码、用户协议、隐私政策界面
            logoImage.setVisibility(View.GONE);
            tvTitle.setVisibility(View.VISIBLE);
            closeImage.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
            backImage.setVisibility(View.VISIBLE);
            thirdLoginLayout.setVisibility(View.GONE);
            // The agreement page hides the back icon too; the user leaves through btnProtocol or
            // the back key.
            if (tabIndex == TAB_PROTOCOL) {
                backImage.setVisibility(View.GONE);
            }
        }

        // Entering password login reloads the latest saved account, which can change areaCode,
        // then highlights the password tab.
        if (tabIndex == TAB_ACCOUNT) {
            fillLatestAccount();
            linePwd.setVisibility(View.VISIBLE);
            lineFast.setVisibility(View.INVISIBLE);
            tvPwd.setTextColor(getColorByName("belvaza_text_content_black"));
            tvFast.setTextColor(getColorByName("belvaza_edittext_hint_gray"));

        } else if (tabIndex == TAB_FAST) {
            linePwd.setVisibility(View.INVISIBLE);
            lineFast.setVisibility(View.VISIBLE);
            // The quick-login panel takes the current shared code, so a code picked elsewhere
            // carries over.
            fastAreaText.setText("+ " + areaCode);
            tvPwd.setTextColor(getColorByName("belvaza_edittext_hint_gray"));
            tvFast.setTextColor(getColorByName("belvaza_text_content_black"));
        }

        // Must run before currentTab is overwritten. Example: opening the agreement from the
        // register panel stores 3 here, and btnProtocol later calls switchTab(3).
        if (tabIndex == TAB_PROTOCOL) {
            lastTab = currentTab;
        }
        currentTab = tabIndex;
        // The activation panel hides the whole title bar, so neither the back nor the close icon
        // is shown there.
        if (tabIndex == TAB_ACTIVATION) {
            titleLayout.setVisibility(View.GONE);
        } else {
            titleLayout.setVisibility(View.VISIBLE);
        }
        // Runs after currentTab is set, and also refreshes the area label of the panel being
        // shown.
        updateTitle(tabIndex);

        if (tabIndex == TAB_PROTOCOL) {
            // Loads the URL chosen by the tapped AgreementSpan.
            protocolWebView.loadUrl(agreementUrl);
        }

    }


    /**
     * Resolves the header views by resource name; they must exist before initData, switchTab or
     * the click handlers touch them.
     */
    private void findTitleViews() {
        tvPwd = findViewById(getIdByName("tvPwd"));
        tvFast = findViewById(getIdByName("tvFast"));
        tvTitle = findViewById(getIdByName("tvTitleModule"));
        logoImage = findViewById(getIdByName("imgLogo"));
        backImage = findViewById(getIdByName("imgBack"));
        closeImage = findViewById(getIdByName("imgClose"));
        titleLayout = findViewById(getIdByName("relTitle"));
        tabLayout = findViewById(getIdByName("layTab"));

        linePwd = findViewById(getIdByName("linePwd"));
        lineFast = findViewById(getIdByName("lineFast"));

        touristImage = findViewById(getIdByName("imgTourist"));
        googleImage = findViewById(getIdByName("imgGp"));
        facebookImage = findViewById(getIdByName("imgFb"));
        thirdLoginLayout = findViewById(getIdByName("layThird"));
    }

    /**
     * Resolves every stub. createTabView inflates them later on demand, except stubAreaChoose,
     * which no shown code inflates.
     */
    private void findViewStubs() {
        stubAccount = findViewById(getIdByName("stubAccount"));
        stubFast = findViewById(getIdByName("stubFast"));
        stubSms = findViewById(getIdByName("stubSMS"));
        stubRegister = findViewById(getIdByName("stubRegiste"));
        stubProtocol = findViewById(getIdByName("stubProtocol"));
        stubForget = findViewById(getIdByName("stubForget"));
        stubAreaChoose = findViewById(getIdByName("stubAreaChoose"));
        stubActivation = findViewById(getIdByName("stubActivation"));
    }


    private void loginWithFacebook() {
        // Asks for the "gaming_profile" and "email" read permissions; the outcome arrives at the
        // callback registered in initFacebook.
        LoginManager.getInstance().logInWithReadPermissions(LoginActivity.this, Arrays.asList("gaming_profile", "email"));

    }


    /**
     * Sets the window width to 315dp in landscape and 300dp in portrait with wrap-content height;
     * any other orientation value leaves the size unchanged.
     */
    protected void adjustWindowSize(int orientation) {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setLayout(Functions.dip2px(this,315), ViewGroup.LayoutParams.WRAP_CONTENT);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            getWindow().setLayout(Functions.dip2px(this,300), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Google results are matched by request code; every other result goes to Facebook's
        // callbackManager, which initFacebook must already have created.
        if (requestCode == GOOGLE_SIGN_IN_REQUEST) {
            handleGoogleSignInResult(GoogleSignIn.getSignedInAccountFromIntent(data));

        } else {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onOrientationChanged(int orientation) {
        // Lets the captcha dialog redo its layout before the window itself is resized.
        if (geetestHelper != null) {
            geetestHelper.changeDialogLayout();
        }
        adjustWindowSize(orientation);
    }

    @Override
    public void onDestroy() {
        // Resets only the countdown buttons whose panels were inflated, then destroys the captcha
        // helper.
        super.onDestroy();
        if (registerCountDown != null) registerCountDown.reset();
        if (fastCountDown != null) fastCountDown.reset();
        if (forgetCountDown != null) forgetCountDown.reset();
        if (geetestHelper != null) {
            geetestHelper.destroy();
        }
        LogUtil.info("LoginActivity  onDestroy");
        // Still true means no login completed and no bind dialog was shown, so the caller is told
        // the login was cancelled.
        if (showExitTip) {
            com.belvaza.sdk.tools.LoginManager.onLoginFailed(Functions.getResourceStr(ResourceHolder.StringRes.cancelLoginTip));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Always consumes the back key. The agreement page returns to lastTab; panels with a
        // visible back icon follow the imgBack mapping; the two login tabs close the window.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (currentTab == TAB_PROTOCOL) {
                switchTab(lastTab);
            } else if (backImage.getVisibility() == View.VISIBLE) {
                if (currentTab == TAB_SMS || currentTab == TAB_FORGET) {
                    switchTab(TAB_ACCOUNT);
                } else if (currentTab == TAB_REGISTER) {
                    switchTab(TAB_SMS);
                }
            } else {
                ActivityStack.popActivity();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    ////////////////////////// MvpView Interface ///////////////////////////////////

    private LoadingDialog loadingDialog;

    @Override
    public void showProgress() {
        // Uses the dialog built in initData, with an empty message.
        loadingDialog.show("");
    }

    @Override
    public void hideProgress() {
        loadingDialog.dismiss();
    }

    @Override
    public void showMessage(String message) {
    }

    /**
     * Logs the error and shows it as a toast, the same way as showToast.
     */
    @Override
    public void showError(String errorMessage) {
        LogUtil.info(errorMessage);
        ToastUtils.show(errorMessage);
    }

    @Override
    public void showToast(String message) {
        LogUtil.info(message);
        ToastUtils.show(message);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onSmsSent() {
        ToastUtils.show(Functions.getResourceStr(ResourceHolder.StringRes.phoneCodeSendText));
        if (currentTab == TAB_SMS) {
            switchTab(TAB_REGISTER);
            // Must follow switchTab, because switchTab inflates the register panel that owns
            // registerTipText and registerCountDown.
            showRegisterTip(registerPhoneInput.getText().toString());

            registerCountDown.reset();
            registerCountDown.startCountDown();
        } else if (currentTab == TAB_FAST) {
            fastCountDown.reset();
            fastCountDown.startCountDown();
        } else if (currentTab == TAB_FORGET) {
            forgetCountDown.reset();
            forgetCountDown.startCountDown();
        } else if (currentTab == TAB_REGISTER) {
            registerCountDown.reset();
            registerCountDown.startCountDown();

        }
    }

    /**
     * Saved by onLoginSuccess and onInviteRequired; the activation button passes it and its token
     * to bindActivationCode.
     */
    private BelvaZaLoginResult loginResult;
    /**
     * Recorded by onInviteRequired and sent back with the activation code.
     */
    private boolean isTouristLogin;

    @Override
    public void onLoginSuccess(BelvaZaLoginResult result) {

        LogUtil.info("登录成功");

        showExitTip = false;

        loginResult = result;

        // 回调成功
        BelvazaApi.getInstance().loginSuccessed(loginResult);


        ActivityStack.popActivity();


    }

    @Override
    public void onInviteRequired(BelvaZaLoginResult loginResult, boolean isTouristLogin) {
        this.loginResult = loginResult;
        this.isTouristLogin = isTouristLogin;

        // 显示邀请码
        switchTab(TAB_ACTIVATION);

    }

    @Override
    public void onPasswordReset(String message) {
        LogUtil.info("密码重置:" + message);

        ToastUtils.show(Functions.getResourceStr(ResourceHolder.StringRes.resetPwdSuccess));
        forgetConfirmBtn.clearInputs();
        switchTab(TAB_ACCOUNT);
        forgetCountDown.reset();


    }

    @Override
    public void onAccountExists(String msg) {
        showExitTip = false;
        BindTipsDialogFragment.show(this, msg);
        ActivityStack.popActivity();
    }

    /**
     * Built on first call and reused. Picking a region sets the shared areaCode, rewrites only the
     * current panel's label through updateAreaCodeText, and dismisses the popup. Each call anchors
     * it under the given view with no offset.
     */
    public void showRegionPopup(View dropDownView, TextView areaText) {
        if (regionPopup == null) {
            View contentView = LayoutInflater.from(getActivity()).inflate(Functions.getResLayoutId(
                    LoginActivity.this,"belvaza_area_choose"), null);
            regionList = contentView.findViewById(getIdByName("lvArea"));
            regionAdapter = new RegionAdapter(this, regions);
            regionList.setAdapter(regionAdapter);
            regionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Log.e(regions.get(position).getNameZhCn(), regions.get(position).getRegionNo());
                    areaCode = regions.get(position).getRegionNo();
                    updateAreaCodeText();
                    regionPopup.dismiss();
                }
            });

            regionPopup = new PopupWindow();
            regionPopup.setContentView(contentView);
            regionPopup.setWidth(Functions.dip2px(LoginActivity.this,220));
            regionPopup.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
            regionPopup.setFocusable(true);
            regionPopup.setOutsideTouchable(false);

            ColorDrawable dw = new ColorDrawable(Functions.getColor(this, "belvaza_transparent"));
            regionPopup.setBackgroundDrawable(dw);
        }
        regionPopup.showAsDropDown(dropDownView, 0, 0);
    }

    private void updateTitle(int tabIndex) {
        // Empty titles are used for quick login and activation; quick login shows the logo
        // instead, and activation hides the title bar.
        String titleText = "";
        if (tabIndex == TAB_FAST) {
        } else if (tabIndex == TAB_ACCOUNT) {
            // Refreshes the password panel's area label; no title is set for this tab.
            pwdAreaText.setText("+ " + areaCode);
        } else if (tabIndex == TAB_SMS) {
            titleText =  Functions.getResourceStr(ResourceHolder.StringRes.btnRegisteText);
            // The SMS panel may not be inflated yet, for example when an intent opens TAB_REGISTER
            // directly, hence the null check.
            if (smsAreaText != null) {
                smsAreaText.setText("+ " + areaCode);
            }
        } else if (tabIndex == TAB_REGISTER) {
            titleText = Functions.getResourceStr(ResourceHolder.StringRes.btnRegisteText);
            if (smsAreaText != null) {
                smsAreaText.setText("+ " + areaCode);
            }
        } else if (tabIndex == TAB_PROTOCOL) {
            // Which title the agreement page gets depends on which link was tapped, through
            // agreementIsUser.
            titleText = agreementIsUser ? Functions.getResourceStr(ResourceHolder.StringRes.userAgreement) :
                    Functions.getResourceStr(ResourceHolder.StringRes.privacyAgreement);
        } else if (tabIndex == TAB_FORGET) {
            titleText =  Functions.getResourceStr(ResourceHolder.StringRes.findPwdText);
            forgetAreaText.setText("+ " + areaCode);
        }
        tvTitle.setText(titleText);
    }

    private void showRegisterTip(String number) {
        // Colours everything after the prefix. Example: prefix "P", areaCode "86" and number "123"
        // give "P+86 123", with the span running from index 1 to the end, so "+86 123" is
        // coloured.
        String preText = Functions.getResourceStr(ResourceHolder.StringRes.phoneSmsTip);
        String tipText = preText + "+" + areaCode + " " + number;


        SpannableString spannableString = new SpannableString(tipText);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Functions.getColorResource(this,
                ResourceHolder.ColorRes.textColorBlack100));
        spannableString.setSpan(colorSpan, preText.length(), spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        registerTipText.setText(spannableString);
    }


    private void setAgreementLinks(TextView tv) {
        // Turns two marked phrases in the agreement text into clickable spans. The privacy URL is
        // a format string filled with getMixAppId, and the user URL is used as stored.
        String tvProtocolTxt = getStringByName("tvProtocolTxt");

        String userAgreementUrl = getStringByName("agreement_user_url");

        String privateAgreementUrl = String.format(getStringByName("agreement_privacy_url"), Functions.getMixAppId());

        SpannableString tvSpanText = new SpannableString(tvProtocolTxt);
        // lastIndexOf finds the final occurrence of each phrase; the span lengths 8 and 10 match
        // the lengths of the two searched phrases.
        int userAgreementStart = tvProtocolTxt.lastIndexOf("勇仕網路用戶協議");
        int privacyAgreementStart = tvProtocolTxt.lastIndexOf("勇仕網路用戶隱私政策");
        tvSpanText.setSpan(new AgreementSpan(userAgreementUrl, true), userAgreementStart, userAgreementStart+8, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvSpanText.setSpan(new AgreementSpan(privateAgreementUrl, false), privacyAgreementStart, privacyAgreementStart + 10, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv.setText(tvSpanText);
        // LinkMovementMethod is what lets the TextView pass taps on to the ClickableSpans.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }


    /**
     * Inner, non-static span so that a tap can set the activity's agreement fields and switch to
     * the agreement page.
     */
    public class AgreementSpan extends ClickableSpan {
        private String url;
        private boolean isUserAgreement;

        public AgreementSpan(String url, boolean isUserAgreement) {
            this.url = url;
            this.isUserAgreement = isUserAgreement;
        }

        @Override
        public void onClick(View widget) {
            // Both fields must be set before switchTab, because switchTab reads them through
            // updateTitle and loadUrl.
            LoginActivity.this.agreementUrl = url;
            agreementIsUser = isUserAgreement;
            switchTab(TAB_PROTOCOL);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Draws link text in a fixed colour parsed from a hex string, without underline.
            ds.setColor(Color.parseColor("#E83E2C"));
            ds.setUnderlineText(false);
        }
    }


    /**
     * Runs the captcha, then requests a code for the given operation type. areaCode is read when
     * the callback fires, not when the button was tapped. Skipping sends a null captcha result,
     * and onClosed and onFailed send no request.
     */
    private void requestSmsCode(String phone, String operType) {
        geetestHelper.customVerify(new GeetestListener() {
            @Override
            public void onSuccess(GeetestVerifySuccessBean result) {
                presenter.requestSmsCode(areaCode, phone, operType, result);
            }

            @Override
            public void onError(String msg) {
                ToastUtils.show(msg);
            }

            @Override
            public void onSkip() {
                presenter.requestSmsCode(areaCode, phone, operType, null);
            }

            @Override
            public void onClosed(int status) {

            }

            @Override
            public void onFailed(String message) {

            }
        });
    }

}
