/*
 * Pairs the SMS security-check screen with its presenter: the presenter asks for an SMS code and
 * checks the code the user enters, and reports each outcome back through the view's callbacks.
 */
package com.belvaza.sdk.ui.screen.security;

import com.belvaza.sdk.base.mvp.MvpView;
import com.belvaza.sdk.model.GeetestVerifySuccessBean;

public interface SecurityContract {

    interface SecurityView extends MvpView {
        /** 获取验证码成功 */
        void onSmsSent();

        /** 安全验证成功 */
        void onVerifySuccess();

        void showErrorMessage(String errorMessage);
    }

    public interface SecurityPresenter {
        /** 获取验证码 */
        void requestSmsCode(String regionNo, String phone, String operType, GeetestVerifySuccessBean bean);

        /**
         * 安全验证
         *
         * @param authCode 短信验证码
         */
        void verifyCode(String authCode);
    }
}
