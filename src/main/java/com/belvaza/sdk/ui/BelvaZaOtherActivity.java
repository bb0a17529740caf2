/*
 * Hosts one non-cancelable dialog fragment, chosen by an integer type read from the launching
 * intent's extras. onInit reads the type under BundleKeys.TYPE_KEY and maps it to a fragment. It
 * hands the whole extras bundle to that fragment as its arguments and shows it under the tag
 * "dialog". Types without a case of their own, such as TYPE_WEB and TYPE_COMMON, fall through to
 * the activation-code dialog.
 */
package com.belvaza.sdk.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.belvaza.sdk.BundleKeys;
import com.belvaza.sdk.base.BelvaZaBaseActivity;
import com.belvaza.sdk.ui.screen.accountcancel.AccountCancelDialog;
import com.belvaza.sdk.ui.screen.changebind.ChangeBindFragment;
import com.belvaza.sdk.ui.screen.changebind.LoginBindPhoneFragment;
import com.belvaza.sdk.ui.screen.changebind.logintips.BindTipsDialogFragment;
import com.belvaza.sdk.ui.screen.logoff.LogoffTipsDialog;
import com.belvaza.sdk.ui.screen.other.ActivationCodeDialog;
import com.belvaza.sdk.ui.screen.security.SecurityVerificationDialog;
import com.belvaza.sdk.ui.screen.submitquestion.SubmitQuestionDialog;
import com.belvaza.sdk.ui.screen.usercenter.UserCenterFragment;

public class BelvaZaOtherActivity extends BelvaZaBaseActivity {


    public static final int TYPE_WEB = 1;
    public static final int TYPE_COMMON = 2;
    //绑定账号弹窗
    public static final int TYPE_BIND = 3;
    //个人中心
    public static final int TYPE_USER_CENTER = 4;
    //绑定账号提醒
    public static final int TYPE_BIND_TIP = 6;
    //游戏内绑定
    public static final int TYPE_CHANGE_BIND = 7;
    //注销账号
    public static final int TYPE_ACCOUNT_CANCEL = 9;
    //提交问题
    public static final int TYPE_SUBMIT_QUESTION = 10;
    public static final int TYPE_LOGOFF = 13;
    public static final int TYPE_SECURITY = 14;
    /**登录提示界面*/
    public static final int TYPE_LOGIN_TIPS = 15;




    /**
     * Holds the fragment built in onInit, so there is one dialog per activity instance.
     */
    private DialogFragment dialogFragment;

    @Override
    protected void onInit(Bundle savedInstanceState) {

        // Callers must put extras on the intent because the bundle is used without a check. A
        // missing type key reads as 0 and so takes the default branch.
        Bundle bundle = getIntent().getExtras();
        int type = bundle.getInt(BundleKeys.TYPE_KEY);
        switch (type) {
            // TYPE_CHANGE_BIND opens the phone-binding fragment, while TYPE_BIND and TYPE_BIND_TIP
            // below share ChangeBindFragment.
            case TYPE_CHANGE_BIND:
                dialogFragment = new LoginBindPhoneFragment();
                break;
            // Both bind types build the same fragment; the original type value still travels to it
            // inside the arguments bundle.
            case TYPE_BIND:
            case TYPE_BIND_TIP:
                dialogFragment = new ChangeBindFragment();
                break;
            case TYPE_USER_CENTER:
                dialogFragment = new UserCenterFragment();
                break;
            case TYPE_ACCOUNT_CANCEL:
                dialogFragment = new AccountCancelDialog();
                break;
            case TYPE_SUBMIT_QUESTION:
                dialogFragment = new SubmitQuestionDialog();
                break;
            case TYPE_LOGOFF:
                dialogFragment = new LogoffTipsDialog();
                break;
            case TYPE_SECURITY:
                dialogFragment = new SecurityVerificationDialog();
                break;
            case TYPE_LOGIN_TIPS:
                dialogFragment = new BindTipsDialogFragment();
                break;
            default:
                dialogFragment = new ActivationCodeDialog();
                break;
        }
        // The whole intent bundle is passed on, so every extra the caller set reaches the
        // fragment, not just the type.
        dialogFragment.setArguments(bundle);
        // Non-cancelable means the back key and touches outside the dialog do not dismiss it; the
        // fragment must close itself.
        dialogFragment.setCancelable(false);
        dialogFragment.show(getSupportFragmentManager(), "dialog");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
