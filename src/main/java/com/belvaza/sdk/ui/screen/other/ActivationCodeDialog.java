/*
 * Shows one of two dialogs chosen by the TYPE_KEY argument: an invite-code form or a bulletin. In
 * the form, the typed code goes to ActivationPresenterImpl with the login result. onBindResult
 * stores the token and reports the login only when the server accepts the code. In the bulletin,
 * the HTML content and title come from BulletinManager, links can be rerouted to an in-app
 * WebDialog, and the confirm button dismisses the dialog before running the BulletinManager
 * callback.
 */
package com.belvaza.sdk.ui.screen.other;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvaza.sdk.BelvazaApi;
import com.belvaza.sdk.BundleKeys;
import com.belvaza.sdk.base.BaseMvpDialogFragment;
import com.belvaza.sdk.model.NormalResult;
import com.belvaza.sdk.model.BelvaZaLoginResult;
import com.belvaza.sdk.tools.BulletinManager;
import com.belvaza.sdk.tools.Functions;
import com.belvaza.sdk.tools.LoadingDialog;
import com.belvaza.sdk.tools.LogUtil;
import com.belvaza.sdk.tools.ResourceHolder;
import com.belvaza.sdk.tools.TokenStore;
import com.belvaza.sdk.tools.ToastUtils;
import com.belvaza.sdk.ui.WebDialog;
import com.belvaza.sdk.ui.screen.login.LoginActivity;
import com.belvaza.sdk.view.EditTextRelateButton;

public class ActivationCodeDialog extends BaseMvpDialogFragment<ActivationPresenterImpl> implements View.OnClickListener, ActivationContract.ActivationView {

    /**
     * Passed through to the presenter and, on success, stored as the tourist-login flag.
     */
    private boolean fromRegister;

    private LinearLayout codeLayout, bulletinLayout;
    private ImageView closeButton;
    private EditText codeInput;
    private EditTextRelateButton activateButton;
    private Button submitButton;
    private TextView bulletinText, titleView;
    private LoadingDialog loadingHelper;
    private BelvaZaLoginResult loginResult;
    /**
     * Stays 1 when there are no arguments. With arguments but no TYPE_KEY, getInt yields 0, which
     * also shows the code form because only 2 selects the bulletin.
     */
    private int dialogType = 1;//1激活邀请码弹框，2公告弹框

    @Override
    public void onBindResult(NormalResult result) {
        if (result.isSuccess()) {
            TokenStore.setTouristLogin(fromRegister);
            // The token and nickname are saved before loginSuccessed is called, so the stored
            // session is in place when success is reported.
            TokenStore.saveToken(loginResult.getData().getToken(),loginResult.getData().getNickName());
            BelvazaApi.getInstance().loginSuccessed(loginResult);
            dismissSafely();
        } else {
            // On rejection the dialog stays open so another code can be entered.
            ToastUtils.show(Functions.getServerResponseMsg(result.getErrorCode(), result.getErrorMsg()));
        }
    }

    @Override
    protected void onOrientationChanged(int newOrientation) {
        adjustLayout(newOrientation);
    }

    /**
     * Sizes the window in dp per mode and orientation. The bulletin is 315×313 in landscape and
     * 300×335 in portrait, and the code form is 315×185 and 300×195. Other orientations leave the
     * window unchanged.
     */
    protected void adjustLayout(int orientation) {

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (dialogType == 2) {
                getDialog().getWindow().setLayout(Functions.dip2px(getContext(), 315), Functions.dip2px(getContext(), 313));
            } else {
                getDialog().getWindow().setLayout(Functions.dip2px(getContext(), 315), Functions.dip2px(getContext(), 185));
            }
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (dialogType == 2) {
                getDialog().getWindow().setLayout(Functions.dip2px(getContext(), 300), Functions.dip2px(getContext(), 335));
            } else {
                getDialog().getWindow().setLayout(Functions.dip2px(getContext(), 300), Functions.dip2px(getContext(), 195));
            }
        }
    }

    @Override
    public void hideProgress() {
        loadingHelper.dismiss();

    }

    @Override
    public void showProgress() {
        loadingHelper.show("");
    }

    @Override
    public void showError(String errorMsg) {
        ToastUtils.show(errorMsg);
    }

    @Override
    protected int getLayoutRes() {
        return Functions.getResLayoutId(getContext(), "belvaza_activation_code");
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceHolder.IdRes.activationBackImage) {
            // Going back reopens LoginActivity and closes the dialog without reporting any login.
            Intent intent = new Intent(getHostActivity(), LoginActivity.class);
            startActivity(intent);
            dismissSafely();
        } else if (id == ResourceHolder.IdRes.activationButton) {
            // The raw text is sent untrimmed; the server decides whether it is valid.
            presenter.bindActivationCode(codeInput.getText().toString(), loginResult, fromRegister);
        } else if (id == ResourceHolder.IdRes.bulletinButton) {
            // This button leaves the bulletin mode: it dismisses first, then runs the callback
            // BulletinManager holds.
            dismissSafely();
            BulletinManager.getInstance().invokeCallback();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        adjustLayout(getResources().getConfiguration().orientation);
    }

    @Override
    protected void initView() {
        loadingHelper = new LoadingDialog(getHostActivity());
        Bundle arguments = getArguments();
        if (arguments != null) {
            loginResult = arguments.getParcelable(BundleKeys.BIND_KEY);
            // Missing keys fall back to null, false and 0 respectively.
            fromRegister = arguments.getBoolean(BundleKeys.BOOLEAN_KEY);
            dialogType = arguments.getInt(BundleKeys.TYPE_KEY);
        }
        if (dialogType == 2) {
            codeLayout.setVisibility(View.GONE);
            bulletinLayout.setVisibility(View.VISIBLE);
            bulletinText.setText(Html.fromHtml(BulletinManager.getInstance().getBulletin().getContent()));
            bulletinText.setMovementMethod(new ScrollingMovementMethod());
            // LinkMovementMethod replaces the scrolling method set just above; it also scrolls and
            // makes link spans tappable.
            bulletinText.setMovementMethod(LinkMovementMethod.getInstance());
            titleView.setText(BulletinManager.getInstance().getBulletin().getTitle());
            // In "inapp" mode each URLSpan is swapped for an InAppLinkSpan over the same range, so
            // taps open a WebDialog. Any other mode keeps the default link handling.
            if (BulletinManager.getInstance().getBulletin().getLinkOpenMode().equals("inapp")) {
                CharSequence text = bulletinText.getText();
                if (text instanceof Spannable) {
                    int end = text.length();
                    // sp keeps the original spans, whose positions are read after style has been
                    // cleared.
                    Spannable sp = (Spannable) bulletinText.getText();
                    URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
                    SpannableStringBuilder style = new SpannableStringBuilder(text);
                    // Clearing also drops the HTML formatting, so afterwards only the link ranges
                    // carry spans and no URLSpan competes with the new spans for a tap.
                    style.clearSpans();// should clear old spans
                    for (URLSpan url : urls) {
                        InAppLinkSpan myURLSpan = new InAppLinkSpan(url.getURL());
                        style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    bulletinText.setText(style);
                }
            }
        }
    }

    @Override
    protected void initData() {
        codeLayout = rootView.findViewById(ResourceHolder.IdRes.activationLayout);
        bulletinLayout = rootView.findViewById(ResourceHolder.IdRes.bulletinLayout);
        closeButton = rootView.findViewById(ResourceHolder.IdRes.activationBackImage);
        codeInput = rootView.findViewById(ResourceHolder.IdRes.activationCodeInput);
        activateButton = rootView.findViewById(ResourceHolder.IdRes.activationButton);
        bulletinText = rootView.findViewById(ResourceHolder.IdRes.bulletinView);
        titleView = rootView.findViewById(ResourceHolder.IdRes.bulletinTitleView);
        submitButton = rootView.findViewById(ResourceHolder.IdRes.bulletinButton);
        activateButton.addWatchedView(codeInput);
        // The cast requires the button's parent to be a LinearLayout. Margins are 20dp on three
        // sides and 10dp at the bottom.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) activateButton
                .getLayoutParams();
        final int margin = Functions.dip2px(getHostActivity(), 20);
        linearParams.setMargins(margin,margin,margin,Functions.dip2px(getHostActivity(), 10));
        activateButton.setLayoutParams(linearParams);
        // Blocks back press and outside touch, so the dialog closes only through its buttons and
        // their side effects.
        setCancelable(false);
    }

    @Override
    protected void initListener() {
        closeButton.setOnClickListener(this);
        activateButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    protected ActivationPresenterImpl createPresenter() {
        return new ActivationPresenterImpl();
    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void showToast(String message) {
        ToastUtils.show(message);
    }

    /**
     * Used in "inapp" mode: a tap opens the stored URL in a WebDialog through the fragment
     * manager, passing it under KEY_KEY.
     */
    private class InAppLinkSpan extends ClickableSpan {
        String url;

        public InAppLinkSpan(String url) {
            super();
            this.url = url;
        }

        @Override
        public void onClick(View view) {
            LogUtil.info(url);
            WebDialog webDialog = new WebDialog();
            Bundle data = new Bundle();
            data.putString(BundleKeys.KEY_KEY, url);
            webDialog.setArguments(data);
            webDialog.show(getFragmentManager(), "dialog");

        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);// 去掉下划线
            super.updateDrawState(ds);
        }
    }
}
