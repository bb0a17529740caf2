/*
 * Runs the account center dialog: a menu grid whose cells depend on login state, the global
 * feedback switch, the loaded user info and the game config, plus two inline panels under the
 * grid, one for changing the password by SMS code and one showing agreement pages in a WebView.
 * initView builds the first menu and asks the presenter for the game config, and onResume asks for
 * user info. The presenter's callbacks then add or remove ids in the shared menuItems list and
 * notify the adapter. currentPage records which panel is showing, and the back key, back icon and
 * close icon all route through it. A password change runs captcha, then sendSmsCode, then
 * resetPassword.
 */
package com.belvaza.sdk.ui.screen.usercenter;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belvaza.sdk.BelvazaApi;
import com.belvaza.sdk.BundleKeys;
import com.belvaza.sdk.base.BaseMvpDialogFragment;
import com.belvaza.sdk.callback.BelvaZaCallBack;
import com.belvaza.sdk.callback.BelvaZaExitCallBack;
import com.belvaza.sdk.callback.BelvaZaGameUserInfoCallback;
import com.belvaza.sdk.geetest.GeetestListener;
import com.belvaza.sdk.geetest.GeetestVerifier;
import com.belvaza.sdk.model.AIHelpUserInfo;
import com.belvaza.sdk.model.GameConfig;
import com.belvaza.sdk.model.GeetestVerifySuccessBean;
import com.belvaza.sdk.model.BelvaZaEvent;
import com.belvaza.sdk.model.BelvaZaUserInfoResult;
import com.belvaza.sdk.model.BelvaZaUserInfoDetail;
import com.belvaza.sdk.tools.AIHelpUtils;
import com.belvaza.sdk.tools.AccountManager;
import com.belvaza.sdk.tools.ApiRequests;
import com.belvaza.sdk.tools.BulletinManager;
import com.belvaza.sdk.tools.ExitCallbackHolder;
import com.belvaza.sdk.tools.Functions;
import com.belvaza.sdk.tools.LoadingDialog;
import com.belvaza.sdk.tools.LogUtil;
import com.belvaza.sdk.tools.LoginManager;
import com.belvaza.sdk.tools.ResourceHolder;
import com.belvaza.sdk.tools.TokenStore;
import com.belvaza.sdk.tools.ToastUtils;
import com.belvaza.sdk.ui.BelvaZaOtherActivity;
import com.belvaza.sdk.ui.screen.webview.WebViewActivity;
import com.belvaza.sdk.view.CountDownButton;
import com.belvaza.sdk.view.EditTextRelateButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @Description: 用户中心主页面
 */
public class UserCenterFragment extends BaseMvpDialogFragment<UserCenterPresenter> implements UserCenterContract.View, View.OnClickListener, BelvaZaExitCallBack {
    /**
     * Shared by showProgress, hideProgress and the agreement WebView's onPageFinished, so a page
     * load started with showProgress is closed when the page finishes.
     */
    private LoadingDialog loadingDialog;

    /**
     * Created in initView, used by verifyAndSendSms before each SMS request, and destroyed in
     * onDestroy.
     */
    private GeetestVerifier geetestVerifier;

    private GridView menuGrid;

    private TextView titleView;
    private TextView tipsView;
    private TextView accountCancelView;
    private ImageView closeView;
    private ImageView backView;
    private LinearLayout bottomLayout;
    private LinearLayout protocolLayout;
    private TextView changePwdTipsView;
    private Button protocolButton;
    private WebView protocolWebView;

    //menu
    public static final Integer MENU_ACCOUNT_INFO = 0;
    /**
     * Menu ids are boxed Integer constants. Because of this, menuItems.contains and
     * menuItems.remove match by value; with an int argument, remove would take the element at that
     * index instead.
     */
    public static final Integer MENU_FEEDBACK = 2;
    public static final Integer MENU_SERVICE_HELP = MENU_FEEDBACK;// label of the feedback cell
    public static final Integer MENU_USER_AGREEMENT = 3;
    public static final Integer MENU_PRIVACY_POLICY = 4;
    public static final Integer MENU_LOGOUT = 5;
    public static final Integer MENU_HELP = 6;
    public static final Integer MENU_CHILD_PRIVACY = 8;// 儿童隐私协议
    public static final Integer MENU_BIND_PHONE = 9;// 绑定手机号
    /**
     * Display order of the grid cells. initView, onUserInfoLoaded and onGameConfigLoaded change
     * it, and each change is followed by notifyDataSetChanged so the grid redraws.
     */
    private List<Integer> menuItems;
    private UserCenterAdapter menuAdapter;

    //是否为主页面
    private boolean isMainPage = true;

    //绑定账号类型
    private final String qqLoginType = "qq";
    private final String weixinLoginType = "weixin";

    /**
     * Values for currentPage. The main, account and agreement pages are set by switchPage;
     * PAGE_BIND_PHONE and PAGE_PROTOCOL_BIND are set only by setUnbindMode.
     */
    private final int PAGE_MAIN = 0;
    private final int PAGE_ACCOUNT = 1;
    private final int PAGE_PROTOCOL_BIND = 2;
    private final int PAGE_BIND_PHONE = 3;
    private final int PAGE_AGREEMENT = 4;

    private final int SIZE_NARROW = 1;
    private final int SIZE_WIDE = 2;
    private final int SIZE_EXTRA_WIDE = 3;

    /**
     * Read by both back handlers: PAGE_MAIN dismisses the dialog, and any other value steps back
     * one level.
     */
    private int currentPage = PAGE_MAIN;

    //账号信息页
    private ScrollView changePwdLayout;
    /**
     * These stay null until initChangePwdView inflates the password panel, which is why
     * resetChangePwdForm, switchPage and onDestroy test changePwdLayout or smsButton before using
     * them.
     */
    private EditText codeEdit;
    private EditText newPwdEdit;
    private EditText confirmPwdEdit;
    private EditTextRelateButton confirmButton;
    private CountDownButton smsButton;

    /**
     * Filled by showUserInfo from the loaded user detail, and used for the SMS request, the
     * password reset, the tip text and the change-phone screen.
     */
    private String phone;
    private String regionNo;
    private BelvaZaUserInfoDetail userInfoDetail;
    /**
     * Set only from a non-empty help URL in the game config; the MENU_HELP cell is added at the
     * same moment.
     */
    private String serviceUrl;

    // 解绑账号类型：qq weixin
    private String bindCode;
    // 解绑账号名称
    private String bindAccount;

    @Override
    protected void initView() {
        // Depends on initData having run first, because accountCancelView and menuGrid are looked
        // up there.
        Integer[] itemArray = new Integer[]{MENU_USER_AGREEMENT, MENU_PRIVACY_POLICY};
        Integer[] logoutItemArray = new Integer[]{MENU_USER_AGREEMENT, MENU_PRIVACY_POLICY, MENU_LOGOUT};
        // Logged out, the menu is only the two agreement cells and account cancellation is hidden.
        // Logged in, it has three cells including logout, plus feedback in front when the global
        // config enables it, for example [FEEDBACK, USER_AGREEMENT, PRIVACY_POLICY, LOGOUT].
        if (AccountManager.getInstance().getCurrentUser() == null) {
            menuItems = new ArrayList<>(Arrays.asList(itemArray));
            accountCancelView.setVisibility(View.GONE);
        } else {
            menuItems = new ArrayList<>(Arrays.asList(logoutItemArray));
            if (BulletinManager.getInstance().getGlobalConfig() != null && BulletinManager.getInstance().getGlobalConfig().isEnableFeedback()) {
                menuItems.add(0, MENU_FEEDBACK);
            }
        }
        // Logged out, the column count equals the cell count, so every cell sits in one row: two
        // columns here, three once the help cell is added.
        if (AccountManager.getInstance().getCurrentUser() == null) {
            menuGrid.setNumColumns(menuItems.size());
        }
        menuAdapter = new UserCenterAdapter(getContext(), menuItems);
        menuGrid.setAdapter(menuAdapter);

        menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position indexes straight into menuItems, so the list and the
                // adapter must stay in the same order.
                Integer menuId = menuItems.get(position);
                onMenuItemClick(menuId);
            }
        });
        loadingDialog = new LoadingDialog(getHostActivity());
        // Registers this fragment as the exit callback; its exitGame does nothing.
        ExitCallbackHolder.setExitCallback(this);
        geetestVerifier = new GeetestVerifier(getHostActivity());
        // The answer arrives in onGameConfigLoaded, which may append the help cell.
        presenter.loadGameConfig();
    }

    @Override
    protected void initData() {
        // Views are found by resource name, not by generated ids. bottomLayout must be found
        // before initProtocolView, which adds the agreement panel into it.
        menuGrid = rootView.findViewById(getIdByName("gridView"));

        titleView = rootView.findViewById(getIdByName("tvTitle"));
        tipsView = rootView.findViewById(getIdByName("tvTips"));
        closeView = rootView.findViewById(getIdByName("imgClose"));
        backView = rootView.findViewById(getIdByName("imgBack"));
        changePwdTipsView = rootView.findViewById(getIdByName("tvChangePwdTips"));
        bottomLayout = rootView.findViewById(getIdByName("layBottom"));
        accountCancelView = rootView.findViewById(getIdByName("tvAccountCancel"));
        initProtocolView();
    }

    @Override
    protected void initListener() {
        closeView.setOnClickListener(this);
        backView.setOnClickListener(this);
        accountCancelView.setOnClickListener(this);

        // Same steps as the back and close icons in onClick, so the hardware back key and the
        // icons behave alike.
        backListener = new OnBackListener() {
            @Override
            public void onBack() {
                if (currentPage == PAGE_MAIN) {
                    dismissSafely();
                } else {
                    // setUnbindMode(false) only moves currentPage to PAGE_PROTOCOL_BIND, so the
                    // next back press takes the else branch and returns to the main page.
                    if (currentPage == PAGE_BIND_PHONE) {
                        setUnbindMode(false);
                    } else {
                        // The subPage value -100 only fills the argument; switchPage reads subPage
                        // only for PAGE_AGREEMENT.
                        switchPage(true, PAGE_MAIN, -100);
                        resetChangePwdForm();
                    }
                }
            }
        };
    }

    @Override
    protected int getLayoutRes() {
        return ResourceHolder.LayoutRes.userCenterLayout;
    }


    @Override
    protected UserCenterPresenter createPresenter() {
        return new UserCenterPresenter();
    }

    /**
     * menuId is an int, so each comparison unboxes the Integer constant and compares values.
     */
    private void onMenuItemClick(int menuId) {
        if (menuId == MENU_ACCOUNT_INFO) {
            // changePwdLayout already exists here, because MENU_ACCOUNT_INFO is only added to the
            // menu right after initChangePwdView runs.
            switchPage(false, PAGE_ACCOUNT, -100);
        } else if (menuId == MENU_FEEDBACK) {
            openOtherActivity(BelvaZaOtherActivity.TYPE_SUBMIT_QUESTION);
        } else if (menuId == MENU_USER_AGREEMENT) {
            // subPage picks the document: 1 user agreement, 2 privacy policy, 3 child privacy.
            switchPage(false, PAGE_AGREEMENT, 1);
        } else if (menuId == MENU_PRIVACY_POLICY) {
            switchPage(false, PAGE_AGREEMENT, 2);
        } else if (menuId == MENU_CHILD_PRIVACY) {
            switchPage(false, PAGE_AGREEMENT, 3);
        } else if (menuId == MENU_LOGOUT) {
            //退出登录
            AIHelpUtils.getInstance().init();
            // 用户退出登录上报
            BelvaZaEvent belvaZaEvent = new BelvaZaEvent();
            // The game-end event is reported first, and logout runs from both onSuccess and
            // onFailure, so a failed report never blocks signing out.
            belvaZaEvent.setType("gameEnd");
            ApiRequests.submitEventWithCallback(belvaZaEvent, new BelvaZaCallBack() {
                @Override
                public void onSuccess(Object data) {
                    logout();
                }

                @Override
                public void onFailure(int code, String msg) {
                    logout();
                }
            });
        } else if (menuId == MENU_HELP) {
            // The help cell only exists after serviceUrl is set, so this check guards a click that
            // arrives in any other order.
            if (TextUtils.isEmpty(serviceUrl)) {
                LogUtil.error("serviceUrl is empty");
                return;
            }
            WebViewActivity.launch(getHostActivity(), serviceUrl);
        } else if (menuId == MENU_BIND_PHONE) {
            // 绑定手机号
            openBindPhonePage();
        }
    }

    /**
     * Toggles the main page (grid, tips, account cancellation) against bottomLayout, which holds
     * the password and agreement panels.
     */
    private void showMenuPanel(boolean isShow) {
        if (isShow) {
            menuGrid.setVisibility(View.VISIBLE);
            // Account cancellation comes back only for a logged-in user, matching the choice made
            // in initView.
            if (AccountManager.getInstance().getCurrentUser() != null) {
                accountCancelView.setVisibility(View.VISIBLE);
            }
            tipsView.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
        } else {
            menuGrid.setVisibility(View.GONE);
            accountCancelView.setVisibility(View.GONE);
            tipsView.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back and close share one path: dismiss on the main page, otherwise step back one level.
        if (id == getIdByName("imgBack") || id == getIdByName("imgClose")) {
            if (currentPage == PAGE_MAIN) {
                dismissSafely();
            } else {
                if (currentPage == PAGE_BIND_PHONE) {
                    setUnbindMode(false);
                } else {
                    switchPage(true, PAGE_MAIN, -100);
                    resetChangePwdForm();
                }
            }
        } else if (id == getIdByName("tvBind")) {
            // 未绑定手机号则跳转到绑定手机号页面
            if (userInfoDetail == null) {
                // Without loaded user info the bind choice can't be made, so the dialog shows a
                // toast and closes.
                ToastUtils.show("数据异常，请重试");
                dismissSafely();
                return;
            }
            // An empty phone opens the bind-phone screen; a bound phone opens the change-phone
            // screen, which receives phone and regionNo.
            if (TextUtils.isEmpty(userInfoDetail.getPhone())) {
                openBindPhonePage();
            } else {
                // 已绑定手机号则跳转到换绑手机号页面
                openChangePhonePage();
            }
        } else if (id == getIdByName("btnConfirm")) {
            // The two new passwords must match before the strength rule is checked; each failure
            // shows its own toast and sends nothing.
            if (!newPwdEdit.getText().toString().equals(confirmPwdEdit.getText().toString())) {
                ToastUtils.show(Functions.getResourceStr(ResourceHolder.StringRes.newPwdNotSame));
                return;
            }
            if (!Functions.checkPwd(newPwdEdit.getText().toString())) {
                ToastUtils.show(Functions.getResString(getHostActivity(), "tvPwdTipTxt"));
                return;
            }
            // The request uses the phone and region number of the loaded user with the typed code,
            // and the answer arrives in onResetPasswordSucceeded or onResetPasswordFailed.
            presenter.resetPassword(regionNo, phone, codeEdit.getText().toString(), newPwdEdit.getText().toString());
        } else if (id == getIdByName("btnSMS")) {
            verifyAndSendSms();
        } else if (id == getIdByName("tvPhone")) {
        } else if (id == getIdByName("imgBindCancel")) {
            setUnbindMode(false);
        } else if (id == getIdByName("imgBindConfirm")) {
            presenter.unbindThirdParty(bindCode, bindAccount);
        } else if (id == getIdByName("tvAccountCancel")) {
            // The presenter answers through onLogoffUrlLoaded, which opens the address outside the
            // app and closes this dialog.
            presenter.fetchLogoffUrl();
        } else if (id == getIdByName("btnProtocol")) {
            // The agreement panel's button returns to the main page just like back does.
            switchPage(true, PAGE_MAIN, -100);
        }
    }

    private void openOtherActivity(int type) {
        Intent intent = new Intent(getHostActivity(), BelvaZaOtherActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(BundleKeys.TYPE_KEY, type);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Inflated once and added to bottomLayout in a hidden state; switchPage shows it for agreement
     * pages and showMenuPanel shows bottomLayout around it.
     */
    private void initProtocolView() {
        if (protocolLayout == null) {
            protocolLayout = (LinearLayout) getLayoutInflater().inflate(ResourceHolder.LayoutRes.webProtocolLayout, null);
            protocolWebView = protocolLayout.findViewById(getIdByName("webView"));
            protocolButton = protocolLayout.findViewById(getIdByName("btnProtocol"));
            protocolButton.setOnClickListener(this);
            bottomLayout.addView(protocolLayout);
            protocolLayout.setVisibility(View.GONE);

            WebSettings webSettings = protocolWebView.getSettings();
            // JavaScript is enabled for the agreement pages loaded from resource URLs.
            webSettings.setJavaScriptEnabled(true);
            protocolWebView.setWebViewClient(new WebViewClient() {
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Closes the loading dialog opened by showProgress in switchPage when the page
                    // finishes.
                    hideProgress();
                    loadingDialog.dismiss();
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Every link followed inside an agreement page opens in an external viewer via
                    // ACTION_VIEW, and returning true keeps the WebView on the agreement page.
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse(url);
                    intent.setData(uri);
                    startActivity(intent);
                    return true;
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri uri;
                    // On Lollipop and above the request's URL is used; otherwise the request's
                    // string form is parsed.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        uri = Uri.parse(request.getUrl().toString());
                    } else {
                        uri = Uri.parse(request.toString());
                    }
                    intent.setData(uri);
                    startActivity(intent);
                    return true;
                }
            });
        }
    }

    private void initChangePwdView() {
        if (changePwdLayout == null) {
            // Built only once, from onUserInfoLoaded, after showUserInfo has set phone and
            // regionNo, so the tip written below has real values.
            changePwdLayout = (ScrollView) getLayoutInflater().inflate(Functions.getResLayoutId(getHostActivity(), "belvaza_change_pwd"), null);
            codeEdit = changePwdLayout.findViewById(getIdByName("etCode"));
            newPwdEdit = changePwdLayout.findViewById(getIdByName("etNewPwd"));
            confirmPwdEdit = changePwdLayout.findViewById(getIdByName("etNewPwd2"));
            changePwdTipsView = changePwdLayout.findViewById(getIdByName("tvChangePwdTips"));
            smsButton = changePwdLayout.findViewById(getIdByName("btnSMS"));
            confirmButton = changePwdLayout.findViewById(getIdByName("btnConfirm"));
            // Added to bottomLayout in a hidden state; switchPage shows it for PAGE_ACCOUNT.
            bottomLayout.addView(changePwdLayout);
            smsButton.setOnClickListener(this);
            confirmButton.setOnClickListener(this);
            // The confirm button watches the code field and both password fields.
            confirmButton.addWatchedView(codeEdit).addWatchedView(newPwdEdit).addWatchedView(confirmPwdEdit);

            changePwdLayout.setVisibility(View.GONE);

            // Shows the "not yet sent" form of the tip with the user's masked number.
            updatePhoneSmsTip(false);
        }
    }

    private void openBindPhonePage() {
        Intent intent = new Intent(getHostActivity(), BelvaZaOtherActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(BundleKeys.TYPE_KEY, BelvaZaOtherActivity.TYPE_BIND);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void openChangePhonePage() {
        Intent intent = new Intent(getHostActivity(), BelvaZaOtherActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(BundleKeys.TYPE_KEY, 6);
        bundle.putString(BundleKeys.PHONE_KEY, phone);
        bundle.putString(BundleKeys.REGION_CODE_KEY, regionNo);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * processReset true returns to the main page and resets the SMS state. False hides the menu
     * and shows the panel for toPage, with the back icon in place of the close icon.
     */
    private void switchPage(boolean processReset, int toPage, int subPage) {
        currentPage = toPage;
        if (processReset) {
            showMenuPanel(true);
            isMainPage = true;
            titleView.setText(Functions.getResourceStr(ResourceHolder.StringRes.textViewValue10));
            // smsButton is null until the password panel exists, and then there is no countdown or
            // tip to reset.
            if (smsButton != null) {
                smsButton.reset();
                updatePhoneSmsTip(false);
            }
            closeView.setVisibility(View.VISIBLE);
            backView.setVisibility(View.GONE);
        } else {
            showMenuPanel(false);
            isMainPage = false;
            // The password panel replaces the agreement panel, and the tip returns to its "not yet
            // sent" form.
            if (toPage == PAGE_ACCOUNT) {
                titleView.setText(Functions.getResourceStr(ResourceHolder.StringRes.ucChange));
                changePwdLayout.setVisibility(View.VISIBLE);
                protocolLayout.setVisibility(View.GONE);
                closeView.setVisibility(View.GONE);
                backView.setVisibility(View.VISIBLE);
                updatePhoneSmsTip(false);
            } else if (toPage == PAGE_PROTOCOL_BIND) {
                titleView.setText(Functions.getResourceStr(ResourceHolder.StringRes.ucBind));
                changePwdLayout.setVisibility(View.GONE);
                protocolLayout.setVisibility(View.GONE);
            } else if (toPage == PAGE_AGREEMENT) {
                // The agreement pages can open before user info loads, when the password panel
                // doesn't exist yet.
                if (changePwdLayout != null)
                    changePwdLayout.setVisibility(View.GONE);
                protocolLayout.setVisibility(View.VISIBLE);
                closeView.setVisibility(View.GONE);
                backView.setVisibility(View.VISIBLE);

                // A subPage other than 1, 2 or 3 leaves the address empty and keeps the previous
                // title.
                String url = "";
                if (subPage == 1) {
                    // 用户协议
                    url = getStringByName("agreement_user_url");
                    titleView.setText(getStringByName("ys4funUserAgreement"));
                } else if (subPage == 2) {
                    //隐私协议
                    url = String.format(getStringByName("agreement_privacy_url"), Functions.getMixAppId());
                    titleView.setText(getStringByName("ys4funPrivacyAgreement"));
                } else if (subPage == 3) {
                    // 儿童隐私协议
                    url = getStringByName("agreement_child_privacy_url");
                    titleView.setText(getStringByName("ys4funChildPrivacyAgreementTitle"));
                }
                // The loading dialog stays until onPageFinished closes it.
                showProgress();
                protocolWebView.loadUrl(url);
            }
        }
    }

    /**
     * @param type 绑定账号类型：qq weixin
     */
    @Override
    public void onBindSucceeded(String type) {
        if (type.equals(qqLoginType)) {

        } else if (type.equals(weixinLoginType)) {

        }
    }

    @Override
    public void onBindFailed(String error) {
        ToastUtils.show(error);
    }

    /**
     * @param type 解绑账号类型：qq weixin
     */
    @Override
    public void onUnbindSucceeded(String type) {
    }

    @Override
    public void onUnbindFailed(String failedInfo) {
        ToastUtils.show(failedInfo);
    }

    /**
     * isSent picks the wording for after or before a code is sent, and the text that follows is
     * the region number and masked phone.
     */
    private void updatePhoneSmsTip(boolean isSent) {
        String tip;
        if (isSent) {
            tip = getStringByName("belvaza_sdk_phone_sms_tip");
        } else {
            tip = getStringByName("belvaza_sdk_phone_sms_tip2");
        }
        // For regionNo "86" the text is the tip, then "+86 ", then the number as
        // Functions.hidePhoneNum returns it.
        String fullTip = tip + "+" + regionNo + " " + Functions.hidePhoneNum(phone);
        // Only the tip part is given the gray colour resource; the region and number keep the
        // view's own colour.
        Functions.setDifferentColorTextView(getContext(), changePwdTipsView, new String[]{tip}, fullTip, new String[]{"belvaza_tab_text_gray"});
    }

    /**
     * Called after a code is sent: switch to the "sent" tip, then restart the button's countdown
     * from a clean state.
     */
    @Override
    public void onSmsSent() {
        updatePhoneSmsTip(true);
        smsButton.reset();
        smsButton.startCountDown();
    }

    @Override
    public void onResetPasswordSucceeded() {
        // The form is cleared before returning to the main page, so a later visit starts empty.
        resetChangePwdForm();
        ToastUtils.show(Functions.getResourceStr(ResourceHolder.StringRes.updatePwdSuccess));
        switchPage(true, PAGE_MAIN, -100);
    }

    /**
     * Clears the code and both passwords, stops the countdown and restores the "not sent" tip; it
     * does nothing before the panel exists.
     */
    private void resetChangePwdForm() {
        if (changePwdLayout != null) {
            codeEdit.setText("");
            newPwdEdit.setText("");
            confirmPwdEdit.setText("");
            smsButton.reset();
            updatePhoneSmsTip(false);
        }
    }

    @Override
    public void onResetPasswordFailed(String errorInfo) {
        ToastUtils.show(errorInfo);
    }

    @Override
    public void showProgress() {
        loadingDialog.show("");
    }

    @Override
    public void hideProgress() {
        loadingDialog.dismiss();
    }

    @Override
    public void showError(String error) {
        ToastUtils.show(error);
    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void showConfigError(String error) {

    }

    @Override
    public void showToast(String message) {
        ToastUtils.show(message);
    }

    @Override
    public void onResume() {
        super.onResume();
        // User info is fetched on every resume while a token and a current user exist, so after
        // the bind-phone screen returns, onUserInfoLoaded can drop the bind cell.
        if (!TextUtils.isEmpty(TokenStore.getToken()) && AccountManager.getInstance().getCurrentUser() != null) {
            presenter.fetchUserInfo();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.debugTagged("centerFragment", "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sizes the dialog window for the current orientation each time it starts;
        // onOrientationChanged repeats this on rotation.
        setDialogSize(getResources().getConfiguration().orientation);
    }

    @Override
    protected void onOrientationChanged(int orientation) {
        setDialogSize(orientation);
    }

    /**
     * Landscape gets a width of 315dp and portrait 300dp, both converted to pixels, with
     * content-fit height; any other orientation value leaves the window unchanged.
     */
    private void setDialogSize(int orientation) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                dialog.getWindow().setLayout(Functions.dip2px(getContext(), 315), ViewGroup.LayoutParams.WRAP_CONTENT);
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                dialog.getWindow().setLayout(Functions.dip2px(getContext(), 300), ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a running SMS countdown and frees the captcha verifier.
        if (smsButton != null)
            smsButton.reset();
        if (geetestVerifier != null)
            geetestVerifier.destroy();
    }

    public void onResetPasswordFailedInternal(String error) {
        ToastUtils.show(error);
    }

    @Override
    public void reLogin() {
        dismissSafely();
    }

    /**
     * The dialog closes and re-login starts whether the logout request succeeds or fails.
     */
    private void logout() {
        ApiRequests.logout(new BelvaZaCallBack() {
            @Override
            public void onSuccess(Object data) {
                dismissSafely();
                LoginManager.reLogin();
            }

            @Override
            public void onFailure(int statusCode, String error) {
                dismissSafely();
                LoginManager.reLogin();
            }
        });
    }

    /**
     * 发送验证码
     */
    private void verifyAndSendSms() {
        // Runs the captcha before the SMS request. On success the verification result goes with
        // the request; onSkip sends it with null; closing or failing sends nothing, and only
        // onError shows a toast.
        geetestVerifier.customVerify(new GeetestListener() {
            @Override
            public void onSuccess(GeetestVerifySuccessBean geetestVerifySuccessBean) {
                // 验证成功
                presenter.sendSmsCode(regionNo, phone, "password", geetestVerifySuccessBean);
            }

            @Override
            public void onClosed(int code) {

            }

            @Override
            public void onFailed(String message) {

            }

            @Override
            public void onError(String message) {
                ToastUtils.show(message);
            }

            @Override
            public void onSkip() {
                // 不需要验证，直接发送
                presenter.sendSmsCode(regionNo, phone, "password", null);
            }
        });
    }

    @Override
    public void exitGame() {
    }

    @Override
    public void onLogoffUrlLoaded(String result) {
        // The game app id and current token are appended as a query string starting with "?", so
        // result is expected to carry no query of its own.
        String url = result + "?gameAppId=" + Functions.getAppId() + "&gameToken=" + TokenStore.getToken();
        // The log shows result, without the appended parameters.
        LogUtil.info("注销url=" + result);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(url);
        intent.setData(uri);
        startActivity(intent);
        // The dialog closes once the cancellation page opens outside the app.
        dismissSafely();
    }

    @Override
    public void onUserInfoFailed(String msg) {
        ToastUtils.show(msg);
    }

    @Override
    public void onUserInfoLoaded(BelvaZaUserInfoResult userInfo) {
        // A null detail leaves the menu and the tips unchanged.
        userInfoDetail = userInfo.getData();
        if (userInfoDetail != null) {
            showUserInfo(userInfoDetail);
            // The account cell needs a non-guest user with a bound phone and is added once, in
            // front. The password panel is inflated just before it, because switchPage uses that
            // panel without a null check.
            if (!menuItems.contains(MENU_ACCOUNT_INFO) && !userInfoDetail.isGuest() && !TextUtils.isEmpty(userInfoDetail.getPhone())) {
                // 用户信息加载完之后，如果是游客账号或者未绑定手机号，不需要显示“账号信息”
                initChangePwdView();
                menuItems.add(0, MENU_ACCOUNT_INFO);
                menuAdapter.notifyDataSetChanged();
            }

            // An unbound phone puts the bind cell in front, once; for a non-guest user with
            // feedback enabled the menu becomes [BIND_PHONE, FEEDBACK, USER_AGREEMENT,
            // PRIVACY_POLICY, LOGOUT].
            if (TextUtils.isEmpty(userInfoDetail.getPhone()) && !menuItems.contains(MENU_BIND_PHONE)) {
                // 用户信息加载完之后，如果未绑定手机号，显示“绑定手机号”
                menuItems.add(0, MENU_BIND_PHONE);
                menuAdapter.notifyDataSetChanged();
            }

            // Once a phone is bound, a later reload removes the bind cell by value, since
            // MENU_BIND_PHONE is a boxed Integer.
            if (!TextUtils.isEmpty(userInfoDetail.getPhone()) && menuItems.contains(MENU_BIND_PHONE)) {
                // 用户信息加载完之后，如果已经绑定手机号，并且菜单里面存在绑定手机号，则在菜单里去掉“绑定手机号”
                menuItems.remove(MENU_BIND_PHONE);
                menuAdapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * Keeps phone and regionNo for the password flow and writes the greeting built from the
     * nickname.
     */
    private void showUserInfo(BelvaZaUserInfoDetail userInfo) {
        phone = userInfo.getPhone();
        regionNo = userInfo.getRegionNo();
        String tips = String.format(Functions.getResourceStr(ResourceHolder.StringRes.ucTips), userInfo.getNickName());
        SpannableStringBuilder builder = new SpannableStringBuilder(tips);
        ForegroundColorSpan blueSpan = new ForegroundColorSpan(Functions.getColorResource(getContext(), Functions.getResColorId(getContext(), "belvaza_tab_text_gray")));
        // The colour span covers the last four characters; for a 20-character text that is the
        // range 16 to 20, so the formatted text must be at least four characters long.
        builder.setSpan(blueSpan, builder.length() - 4, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tipsView.setText(builder);
    }

    @Override
    public void onGameConfigLoaded(GameConfig.Config config) {
        // Without a help URL nothing changes; with one, the URL is stored and the help cell is
        // appended at the end once.
        if (!TextUtils.isEmpty(config.getHelpUrl())) {
            this.serviceUrl = config.getHelpUrl();
            if (!menuItems.contains(MENU_HELP)) {
                menuItems.add(MENU_HELP);
                // The column count follows the cell count only when logged out, keeping the single
                // row; logged in, the layout's own column setting applies.
                if (AccountManager.getInstance().getCurrentUser() == null) {
                    menuGrid.setNumColumns(menuItems.size());
                }
                menuAdapter.notifyDataSetChanged();
            }
        }
    }

    private void sendGameUserInfo() {
        // Asks the game's action listener for the player info, then opens help with it and closes
        // the dialog; with no listener it logs and returns.
        if (BelvazaApi.getInstance().getGameActionListener() == null) {
            LogUtil.error("gameActionListener is Null return");
            return;
        }
        BelvazaApi.getInstance().getGameActionListener().onSendGameUserInfo(new BelvaZaGameUserInfoCallback() {
            @Override
            public void sendGameUserInfo(AIHelpUserInfo userInfo) {
                AIHelpUtils.getInstance().showHelp(getHostActivity(), userInfo);
                dismissSafely();
            }
        });
    }

    /**
     * Only currentPage changes here, with no view touched: true marks the bind-phone level and
     * false moves back to PAGE_PROTOCOL_BIND.
     */
    private void setUnbindMode(boolean isUnbind) {
        if (isUnbind) {
            currentPage = PAGE_BIND_PHONE;
        } else {
            currentPage = PAGE_PROTOCOL_BIND;
        }
    }
}
