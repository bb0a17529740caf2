package com.belvaza.sdk.ui.screen.login;

import com.belvaza.sdk.base.mvp.MvpView;
import com.belvaza.sdk.model.GeetestVerifySuccessBean;
import com.belvaza.sdk.model.BelvaZaLoginResult;

/**
 * Pairs the login screen with its presenter: `LoginView` lists the outcomes the presenter reports
 * back, and `LoginActions` lists the requests the screen can make. `LoginPresenter` implements
 * `LoginActions` and calls back through `LoginView`.
 */
public interface LoginContract {

    interface LoginView extends MvpView {
        void onSmsSent();//发送验证码成功
        void onLoginSuccess(BelvaZaLoginResult loginResult);//登录成功
        /**
         * `isTouristLogin` comes back here so the screen can pass it on to `bindActivationCode`,
         * which records it once the code is bound.
         */
        void onInviteRequired(BelvaZaLoginResult loginResult, boolean isTouristLogin);//账号是否需要填写激活码，登录流程可能因此而中断
        void onPasswordReset(String message);//重置密码成功
        /**
         * `bodyStr` is the raw response JSON, in the form `BindTipsDialogFragment.show` parses.
         */
        void onAccountExists(String bodyStr);//登录返回换绑提示
    }

    interface LoginActions {
        void touristLogin(GeetestVerifySuccessBean geetestVerifySuccessBean);//游客登录
        void loginWithPassword(String regionNo, String phone, String password, GeetestVerifySuccessBean result);//手机号账号密码登录
        void requestSmsCode(String regionNo, String phone, String operType, GeetestVerifySuccessBean result);//发送验证码
        void register(String regionNo, String phone, String authCode, String password, String nickName);//注册
        void resetPassword(String regionNo, String phone, String authCode, String newPassword);//重置密码
        void fastLogin(String regionNo, String phone, String authCode);//手机号验证码登录
        /**
         * `loginResult` comes from the earlier login and is handed to `onLoginSuccess` when
         * binding succeeds; `token` is sent with the code.
         */
        void bindActivationCode(String inviteCode, BelvaZaLoginResult loginResult, boolean touristLogin, String token);//绑定账号激活码
        void thirdPartyLogin(String platformType, String openId, String token, String gender, String nickName, String headUrl, String macAddress);//第三方账号登陆
    }
}
