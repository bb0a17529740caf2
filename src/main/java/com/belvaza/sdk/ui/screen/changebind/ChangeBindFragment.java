/*
 * Shows a dialog that either binds a phone number to the account (type 3) or replaces the bound
 * number (type 6). getLayoutRes reads the type from the arguments and picks the layout, and every
 * later branch on pageType follows that choice. initData finds the views of that layout; initView
 * and initListener use them, so view lookup must come first. Every SMS request first runs a
 * captcha in startGeetestVerify, then the presenter answers through the ChangeBindView callbacks,
 * which restart a countdown, move between steps or dismiss. For type 6 the flow has two steps:
 * verify a code sent to the old phone, then submit the new number.
 */
package com.belvaza.sdk.ui.screen.changebind;

import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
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
import com.belvaza.sdk.base.BaseMvpDialogFragment;
import com.belvaza.sdk.geetest.GeetestListener;
import com.belvaza.sdk.geetest.GeetestVerifier;
import com.belvaza.sdk.model.GeetestVerifySuccessBean;
import com.belvaza.sdk.model.RegionInfo;
import com.belvaza.sdk.tools.BulletinManager;
import com.belvaza.sdk.tools.Functions;
import com.belvaza.sdk.tools.LoadingDialog;
import com.belvaza.sdk.tools.ResourceHolder;
import com.belvaza.sdk.tools.ToastUtils;
import com.belvaza.sdk.ui.RegionAdapter;
import com.belvaza.sdk.view.CountDownButton;
import com.belvaza.sdk.view.EditTextRelateButton;

import java.util.List;

/**
 * 手机绑定/换绑弹窗。
 *
 * <p>根据传入的展示类型展示绑定或换绑界面。<br>
 * 发送短信验证码前先进行图形验证；绑定时需填写手机号、短信验证码和密码并勾选协议，
 * 换绑时先校验旧手机短信验证码，再提交新手机号。</p>
 *
 * <p>图形验证通过 {@link GeetestVerifier} 完成。<br>
 * View 回调沿用 {@link ChangeBindContract.ChangeBindView} 中的方法，并通过展示类型区分绑定/换绑界面。</p>
 *
 * @see ChangeBindContract.ChangeBindView 本类实现的 MVP 接口
 * @see GeetestVerifier 图形验证码校验器
 * @see ChangeBindPresenterImpl 处理业务逻辑的实现类
 */
public class ChangeBindFragment extends BaseMvpDialogFragment<ChangeBindPresenterImpl> implements View.OnClickListener, ChangeBindContract.ChangeBindView {
    /** 首次换绑步骤，用于展示旧手机短信校验页面 */
    private final int pageStep1 = 1;
    /** 后续换绑步骤，用于展示新手机号绑定页面 */
    private final int pageStep2 = 2;
    /** 换绑页当前所在步骤 */
    private int pageStep = 1;
    /** 当前弹窗展示类型，6 表示换绑，3 表示绑定 */
    private int pageType = 6;
    /** 当前选择的国家区号，不带加号 */
    private String regionNo;
    /** 当前已绑定手机号的国家区号 */
    private String regionCode;
    /** 当前已绑定手机号，不含国家区号 */
    private String phoneNumber;
    /** 本地国家区号列表 */
    private List<RegionInfo.RegionDetail> regionList;
    /** 区号弹窗列表适配器 */
    private RegionAdapter regionAdapter;
    /** 加载框 */
    private LoadingDialog loadProgressDialog;
    /** 图形验证码校验器 */
    private GeetestVerifier geetestValidator;
    /**
     * These views are looked up in initData, and the ones that belong to the other page type are
     * never assigned and stay null, so code that touches them must be guarded by pageType.
     */
    private EditTextRelateButton confirmButton;
    private EditTextRelateButton verifyButton;
    private EditTextRelateButton submitButton;
    private EditText authCodeInput;
    private TextView phoneTipText;
    private WebView agreementWebView;
    private TextView agreementTitleText;
    private TextView titleText;
    private EditText passwordInput;
    private LinearLayout phoneLayout;
    private LinearLayout mainLayout;
    private LinearLayout agreementLayout;
    private TextView subtitleText;
    private ImageView backImageView;
    private TextView protocolText;
    private EditText codeInput;
    private LinearLayout verifyLayout;
    private TextView regionCodeText;
    private EditText phoneInput;
    private CountDownButton sendCodeButton;
    /** 区号选择列表，普通绑定场景使用 */
    private ListView popupListView;
    /** 区号列表弹窗，普通绑定场景使用 */
    private PopupWindow areaPopup;
    /** 旧手机发送验证码按钮 */
    private CountDownButton resendButton;
    /** 换绑场景内嵌的区号列表 */
    private ListView areaListView;
    private LinearLayout bindLayout;
    private CheckBox agreeCheckBox;
    private Button agreementCloseButton;

    /**
     * Enables the type 3 submit button only when the phone, SMS code and password are all
     * non-empty and the agreement box is ticked, and sets the text color to match. It runs on
     * every checkbox change. It must not run in type 6, where submitButton, passwordInput and
     * agreeCheckBox are null.
     */
    private void updateSubmitState() {
        if (!TextUtils.isEmpty(phoneInput.getText()) && !TextUtils.isEmpty(authCodeInput.getText()) && !TextUtils.isEmpty(passwordInput.getText()) && agreeCheckBox.isChecked()) {
            submitButton.setEnabled(true);
            submitButton.setTextColor(Functions.getColor(getHostActivity(), "belvaza_btn_text_white"));
        } else {
            submitButton.setEnabled(false);
            submitButton.setTextColor(Functions.getColor(getHostActivity(), "belvaza_edittext_hint_gray"));
        }
    }

    /**
     * The title follows the page type; any other type keeps the title set in the layout.
     */
    private void updateTitleText() {
        if (pageType == 3) {
            titleText.setText(Functions.getResourceStr(ResourceHolder.StringRes.touristBindTip2));
        } else if (pageType == 6) {
            titleText.setText(Functions.getResourceStr(ResourceHolder.StringRes.textViewValue16));
        }
    }

    @Override
    public void showError(String message) {
        ToastUtils.show(message);
    }
    @Override
    protected int getLayoutRes() {

        // The arguments are read here, before inflation, because the layout depends on pageType.
        // With no bundle, or no type key, pageType stays 6 and the change-bind layout is used.
        Bundle bundle = getArguments();
        if (null != bundle) {
            pageType = bundle.getInt(BundleKeys.TYPE_KEY,6);
            phoneNumber = bundle.getString(BundleKeys.PHONE_KEY);
            regionCode = bundle.getString(BundleKeys.REGION_CODE_KEY);
        }

        if (pageType == 6) {
            return ResourceHolder.LayoutRes.changeBindPhoneLayout;
        } else {
            return ResourceHolder.LayoutRes.phoneBindLayout;
        }
    }

    @Override
    public void onClick(View v) {
        // In type 6, a region tap hides the form and shows the inline region list in its place. In
        // type 3 it opens a drop-down popup under the phone row.
        if (v.getId() == getIdByName("tvArea")) {
            if (pageType == 6) {
                bindLayout.setVisibility(View.GONE);
                areaListView.setVisibility(View.VISIBLE);
                return;
            }
            showAreaPopup(phoneLayout);
            return;
        }
        // Back steps backward. An open region list is closed first and the title reset. Otherwise
        // step 2 returns to step 1, and only at step 1 does the dialog close. This button is wired
        // only in type 6.
        if (v.getId() == ResourceHolder.IdRes.backImage) {
            if (areaListView.isShown()) {
                areaListView.setVisibility(View.GONE);
                bindLayout.setVisibility(View.VISIBLE);
                titleText.setText(Functions.getResourceStr(ResourceHolder.StringRes.textViewValue9));
            } else if (pageStep == pageStep2) {
                pageStep = pageStep1;
                verifyLayout.setVisibility(View.VISIBLE);
                bindLayout.setVisibility(View.GONE);
            } else if (pageStep == pageStep1) {
                dismissSafely();
            }
            return;
        }
        // New-number SMS: the number must be non-empty and valid for the selected region before
        // the captcha starts. Type 2 makes the reply restart sendCodeButton.
        if (v.getId() == ResourceHolder.IdRes.smsButton) {
            if (TextUtils.isEmpty(phoneInput.getText().toString())) {
                ToastUtils.show(Functions.getResourceStr(ResourceHolder.StringRes.phoneNumError2));
                return;
            }
            if (!Functions.isMobileNum(regionNo, phoneInput.getText().toString())) {
                ToastUtils.show(Functions.getResourceStr(ResourceHolder.StringRes.phoneNumError));
                return;
            }
            startGeetestVerify(regionNo, phoneInput.getText().toString(), 2);
            return;
        }
        // Old-number SMS sends to the bound region and number from the arguments, not to the input
        // fields, so no local check is made.
        if (v.getId() == ResourceHolder.IdRes.oldSmsButton) {
            startGeetestVerify(regionCode, phoneNumber, 1);
            return;
        }
        // The type 3 branch repeats the 6 to 16 character password check used by confirmBtn, then
        // binds; type 6 submits the new number with no password.
        if (v.getId() == ResourceHolder.IdRes.bindButton) {
            if (pageType == 3) {
                // The length is counted in characters: 6 and 16 pass, while 5 or 17 show
                // pwdErrorText and nothing is sent.
                int passwordLength = passwordInput.getText().length();
                if (passwordLength < 6 || passwordLength > 16) {
                    ToastUtils.show(Functions.getResourceStr(ResourceHolder.StringRes.pwdErrorText));
                    return;
                }
                presenter.bindPhone(regionNo, phoneInput.getText().toString(), authCodeInput.getText().toString(), passwordInput.getText().toString());
            } else if (pageType == 6) {
                presenter.changeBindPhone(regionNo, phoneInput.getText().toString(), authCodeInput.getText().toString());
            }
            return;
        }
        // Step 1 check of the old phone's code, sent with the bound region and number and a fixed
        // "bind" operType; success moves to step 2 through onSmsVerified.
        if (v.getId() == ResourceHolder.IdRes.checkButton) {
            presenter.verifySmsCode(regionCode, phoneNumber, codeInput.getText().toString(), "bind");
            return;
        }
        // The agreement text swaps the form for the agreement panel, and protocolButton swaps it
        // back; both exist only in the type 3 layout.
        if (v.getId() == ResourceHolder.IdRes.protocolView) {
            agreementLayout.setVisibility(View.VISIBLE);
            mainLayout.setVisibility(View.GONE);
            return;
        }
        if (v.getId() == ResourceHolder.IdRes.protocolButton) {
            agreementLayout.setVisibility(View.GONE);
            mainLayout.setVisibility(View.VISIBLE);
            return;
        }
        // imgBack2 closes the type 3 dialog at once; there is no step to go back to.
        if (v.getId() == getIdByName("imgBack2")) {
            dismissSafely();
            return;
        }
        // Type 3 submit: only the password length is checked here, and the phone number format is
        // not rechecked before binding.
        if (v.getId() == ResourceHolder.IdRes.confirmBtn) {
            int passwordLength = passwordInput.getText().length();
            if (passwordLength < 6 || passwordLength > 16) {
                ToastUtils.show(Functions.getResourceStr(ResourceHolder.StringRes.pwdErrorText));
                return;
            }
            presenter.bindPhone(regionNo, phoneInput.getText().toString(), authCodeInput.getText().toString(), passwordInput.getText().toString());
            return;
        }
    }

    /**
     * Releases the captcha verifier and resets the countdown buttons. resendButton exists only in
     * type 6, hence the extra guard.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (geetestValidator != null) {
            geetestValidator.destroy();
        }
        if (sendCodeButton != null) {
            sendCodeButton.reset();
        }
        if (pageType == 6 && resendButton != null) {
            resendButton.reset();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The width is set on start and again in onOrientationChanged, because it depends on the
        // current orientation: 315dp in landscape and 300dp in portrait, with the height wrapping
        // the content.
        adjustDialogWidth(getResources().getConfiguration().orientation);
    }

    @Override
    protected void initView() {
        // The first region in the list is the default, so the region list must not be empty or
        // get(0) throws.
        regionList = BulletinManager.getInstance().getRegionList(getContext());
        regionAdapter = new RegionAdapter(getHostActivity(), regionList);
        regionNo = regionList.get(0).getRegionNo();
        // The label shows "+ " followed by the code, while regionNo keeps the bare code that is
        // sent to the server, e.g. "+ 86" on screen and "86" in the request.
        regionCodeText.setText("+ " + regionNo);
        geetestValidator = new GeetestVerifier(getHostActivity());
        loadProgressDialog=new LoadingDialog(getHostActivity());
        updateTitleText();
    }

    @Override
    protected void initData() {
        // These views exist in both layouts; the rest depend on pageType, which getLayoutRes has
        // already set.
        titleText = rootView.findViewById(ResourceHolder.IdRes.titleModuleView);
        regionCodeText = rootView.findViewById(ResourceHolder.IdRes.areaView);
        phoneInput = rootView.findViewById(ResourceHolder.IdRes.phoneInput);
        authCodeInput = rootView.findViewById(ResourceHolder.IdRes.codeInput);
        sendCodeButton = rootView.findViewById(ResourceHolder.IdRes.smsButton);
        areaListView = rootView.findViewById(ResourceHolder.IdRes.listView);

        // Change-bind setup: the confirm button is tied to the new phone and code inputs, the
        // verify button to the old-code input, and the tip starts in its "not yet sent" form.
        if (pageType == 6) {
            phoneTipText = rootView.findViewById(ResourceHolder.IdRes.tipsView);
            codeInput = rootView.findViewById(ResourceHolder.IdRes.oldCodeInput);
            resendButton = rootView.findViewById(ResourceHolder.IdRes.oldSmsButton);
            confirmButton = rootView.findViewById(ResourceHolder.IdRes.bindButton);
            verifyButton = rootView.findViewById(ResourceHolder.IdRes.checkButton);
            verifyLayout = rootView.findViewById(ResourceHolder.IdRes.oldLayout);
            bindLayout = rootView.findViewById(ResourceHolder.IdRes.bindLayout);
            confirmButton.setText(Functions.getResourceStr(ResourceHolder.StringRes.changeBindText));
            confirmButton.addWatchedView(phoneInput)
                    .addWatchedView(authCodeInput);
            verifyButton.addWatchedView(codeInput);
            setPhoneTipText(false);
        } else {
            backImageView = rootView.findViewById(getIdByName("imgBack2"));
            phoneLayout = rootView.findViewById(getIdByName("layPhone"));
            agreeCheckBox = rootView.findViewById(ResourceHolder.IdRes.protocolCheckBox);
            agreementCloseButton = rootView.findViewById(ResourceHolder.IdRes.protocolButton);
            subtitleText = rootView.findViewById(ResourceHolder.IdRes.pwdTipView);
            protocolText = rootView.findViewById(ResourceHolder.IdRes.protocolView);
            agreementWebView = rootView.findViewById(ResourceHolder.IdRes.webView);
            passwordInput = rootView.findViewById(ResourceHolder.IdRes.pwdInput);
            submitButton = rootView.findViewById(ResourceHolder.IdRes.confirmBtn);
            agreementLayout = rootView.findViewById(ResourceHolder.IdRes.protocolLayout);
            mainLayout = rootView.findViewById(ResourceHolder.IdRes.bindDetailLayout);
            agreementTitleText = rootView.findViewById(getIdByName("tvAgreementTitle"));
            // submitButton is tied to all three inputs and the checkbox; updateSubmitState also
            // runs on each checkbox change below.
            submitButton.addWatchedView(phoneInput)
                    .addWatchedView(authCodeInput)
                    .addWatchedView(passwordInput)
                    .addWatchedView(agreeCheckBox);
            setProtocolLinks(protocolText);
            // The panel first loads agreementUrl; AgreementSpan later loads the user or privacy
            // page in its place.
            String agreementUrl = getResources().getString(ResourceHolder.StringRes.agreementUrl);
            agreementWebView.loadUrl(agreementUrl);

            agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    updateSubmitState();
                }
            });
        }
    }

    @Override
    protected void initListener() {
        // The region label and new-number SMS button exist in both layouts; the other listeners
        // are layout specific.
        regionCodeText.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        if (pageType == 6) {
            resendButton.setOnClickListener(this);
            confirmButton.setOnClickListener(this);
            verifyButton.setOnClickListener(this);
            rootView.findViewById(ResourceHolder.IdRes.backImage).setOnClickListener(this);
            // Picking a row sets regionNo, updates the label and returns to the form. Position i
            // indexes regionList directly, which matches because the adapter was built on the same
            // list.
            areaListView.setAdapter(regionAdapter);
            areaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    regionNo = regionList.get(i).getRegionNo();
                    regionCodeText.setText("+ " + regionNo);
                    areaListView.setVisibility(View.GONE);
                    bindLayout.setVisibility(View.VISIBLE);
                }
            });
        } else {
            protocolText.setOnClickListener(this);
            agreementCloseButton.setOnClickListener(this);
            backImageView.setOnClickListener(this);
            submitButton.setOnClickListener(this);
        }
    }

    @Override
    protected ChangeBindPresenterImpl createPresenter() {
        return new ChangeBindPresenterImpl();
    }

    /**
     * codeSent picks the tip shown once the old-phone code has been sent (from startCountdown type
     * 1). Otherwise the initial tip is used.
     */
    private void setPhoneTipText(boolean codeSent) {
        String tipText = "";
        if (codeSent) {
            tipText = Functions.getResourceStr(ResourceHolder.StringRes.phoneSmsTip);
        } else {
            tipText = Functions.getResourceStr(ResourceHolder.StringRes.phoneSmsTip2);
        }
        // The text is the tip, "+", the region, a space and the number. The color span runs from
        // the end of the tip to the end of the text, so only the number part is dark. Example: the
        // tip "Sent to " with region 86 and number 12345 gives "Sent to +86 12345", colored from
        // index 8.
        String phoneText = tipText + "+" + regionCode + " " + phoneNumber;
        SpannableString spannable = new SpannableString(phoneText);
        spannable.setSpan(new ForegroundColorSpan(Functions.getColorResource(getContext(), ResourceHolder.ColorRes.textColorBlack100)), tipText.length(), spannable.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        phoneTipText.setText(spannable);
    }

    private void adjustDialogWidth(int orientation) {
        Dialog dialog = getDialog();
        // This does nothing before the dialog exists, and any orientation other than landscape or
        // portrait leaves the window size as it is.
        if (dialog != null) {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                dialog.getWindow().setLayout(Functions.dip2px(getContext(), 315), WindowManager.LayoutParams.WRAP_CONTENT);
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                dialog.getWindow().setLayout(Functions.dip2px(getContext(), 300), WindowManager.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    /**
     * Bind and change-bind success both show the same bindSuccess text and close the dialog.
     */
    @Override
    public void onBindSuccess() {
        ToastUtils.show(Functions.getResourceStr(ResourceHolder.StringRes.bindSuccess));
        dismissSafely();
    }

    @Override
    public void hideProgress() {
        loadProgressDialog.dismiss();
    }

    @Override
    public void onChangeSuccess() {
        ToastUtils.show(Functions.getResourceStr(ResourceHolder.StringRes.bindSuccess));
        dismissSafely();
    }

    /**
     * Moves change-bind to step 2: the old-phone panel is hidden and the new-number form shown,
     * and back returns to step 1.
     */
    @Override
    public void onSmsVerified() {
        pageStep = pageStep2;
        verifyLayout.setVisibility(View.GONE);
        bindLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showProgress() {
        // The presenter calls this before each request and hides it again through its callbacks.
        loadProgressDialog.show("");
    }

    /**
     * Makes the two agreement titles inside tvProtocolTxt clickable: each fixed title is found
     * with lastIndexOf and covered for its own length. The privacy URL is a format string filled
     * with the app id. If a title is absent from the text, lastIndexOf gives -1 and setSpan
     * throws, so the string resource must contain both titles exactly.
     */
    private void setProtocolLinks(TextView textView) {
        String protocolText = getStringByName("tvProtocolTxt");
        String userAgreementUrl = getStringByName("agreement_user_url");
        String privacyAgreementUrl = String.format(getStringByName("agreement_privacy_url"), Functions.getMixAppId());

        SpannableString spannableString = new SpannableString(protocolText);
        int userStart = protocolText.lastIndexOf("勇仕網路用戶協議");
        int privacyStart = protocolText.lastIndexOf("勇仕網路用戶隱私政策");

        spannableString.setSpan(new AgreementSpan(userAgreementUrl, true), userStart, userStart + "勇仕網路用戶協議".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AgreementSpan(privacyAgreementUrl, false), privacyStart, privacyStart + "勇仕網路用戶隱私政策".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        textView.setText(spannableString);
        // The spans only receive taps with LinkMovementMethod set on the TextView.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void showToast(String message) {
        ToastUtils.show(message);
    }

    @Override
    protected void onOrientationChanged(int orientation) {
        adjustDialogWidth(orientation);
    }

    /**
     * The message argument is not shown; a fixed smsVerifyFailed text is used for every failure.
     */
    @Override
    public void onSmsVerifyFailed(String message) {
        ToastUtils.show(Functions.getResourceStr(ResourceHolder.StringRes.smsVerifyFailed));
    }

    /**
     * A clickable agreement title. On tap it sets the panel title for the user or privacy
     * agreement, loads its URL in the shared WebView and swaps the form for the panel. It is drawn
     * in a fixed color without underline.
     */
    public class AgreementSpan extends ClickableSpan {
        private String url;
        private boolean isUserAgreement;

        public AgreementSpan(String url, boolean isUserAgreement) {
            this.url = url;
            this.isUserAgreement = isUserAgreement;
        }

        @Override
        public void onClick(View view) {
            if (isUserAgreement) {
                agreementTitleText.setText(Functions.getResourceStr(ResourceHolder.StringRes.userAgreement));
            } else {
                agreementTitleText.setText(Functions.getResourceStr(ResourceHolder.StringRes.privacyAgreement));
            }
            agreementWebView.loadUrl(url);
            agreementLayout.setVisibility(View.VISIBLE);
            mainLayout.setVisibility(View.GONE);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#E83E2C"));
            ds.setUnderlineText(false);
        }
    }

    /**
     * Runs the captcha before sending an SMS. Success sends its result along. A skipped captcha
     * still sends the SMS, with no captcha fields. A failure only shows a toast and sends nothing.
     */
    private void startGeetestVerify(String regionNo, String phone, int type) {
        // regionNo and phone are the arguments captured at the time of the tap, so changing the
        // region while the captcha is open does not alter the request. type is passed through to
        // the presenter unchanged.
        geetestValidator.customVerify(new GeetestListener() {
            @Override
            public void onSuccess(GeetestVerifySuccessBean params) {
                presenter.sendSmsCode(regionNo, phone, "bind", type, params);
            }

            @Override
            public void onError(String msg) {
                ToastUtils.show(msg);

            }

            @Override
            public void onSkip() {
                presenter.sendSmsCode(regionNo, phone, "bind", type, null);
            }

            @Override
            public void onFailed(String msg) {

            }

            @Override
            public void onClosed(int step) {

            }
        });
    }
    /**
     * Builds the region popup on first use and reuses it after that, with a new adapter over the
     * same regionList that replaces regionAdapter. Picking a row sets regionNo and the label, then
     * closes the popup. The popup is 220dp wide, wraps its height and opens right under the given
     * view.
     */
    public void showAreaPopup(View view) {
        if (areaPopup == null) {
            View popupView = LayoutInflater.from(getHostActivity()).inflate(Functions.getResLayoutId(getHostActivity(), "belvaza_area_choose"), null);
            popupListView = popupView.findViewById(getIdByName("lvArea"));
            regionAdapter = new RegionAdapter(getHostActivity(), regionList);
            popupListView.setAdapter(regionAdapter);

            popupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Log.e(regionList.get(i).getNameZhCn(), regionList.get(i).getRegionNo());

                    regionNo = regionList.get(i).getRegionNo();

                    regionCodeText.setText("+ " + regionNo);
                    areaPopup.dismiss();
                }
            });

            areaPopup = new PopupWindow();
            areaPopup.setContentView(popupView);
            areaPopup.setWidth(Functions.dip2px(getHostActivity(), 220));
            areaPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            areaPopup.setFocusable(true);
            areaPopup.setOutsideTouchable(false);

            // 设置弹出窗口的背景
            ColorDrawable colorDrawable = new ColorDrawable(Functions.getColor(getHostActivity(), "belvaza_transparent"));
            areaPopup.setBackgroundDrawable(colorDrawable);
        }

        areaPopup.showAsDropDown(view, 0, 0);
    }

    @Override
    public void startCountdown(int type) {
        if (type == 1) {// 旧手机验证码
            resendButton.reset();
            resendButton.startCountDown();
            setPhoneTipText(true);
        } else if (type == 2) {// 新手机验证码
            sendCodeButton.reset();
            sendCodeButton.startCountDown();
        }
    }
}
