/*
 * Declares the pair of interfaces for the user center screen: UserCenterPresenter implements
 * Presenter and reports back through View. Most requests have both a success and a failure
 * callback. sendSmsCode has only onSmsSent, and loadGameConfig and fetchLogoffUrl share
 * showConfigError for their failures.
 */
package com.belvaza.sdk.ui.screen.usercenter;

import com.belvaza.sdk.base.mvp.MvpView;
import com.belvaza.sdk.model.GameConfig;
import com.belvaza.sdk.model.GeetestVerifySuccessBean;
import com.belvaza.sdk.model.BelvaZaUserInfoResult;

/**
 * MVP contract for the user center screen. The Presenter issues one request per method, and View
 * receives one callback per outcome.
 */
public interface UserCenterContract {

    interface View extends MvpView {
        /**
         * Receives only the data part of the GameConfig reply, not the whole reply with its error
         * code.
         */
        void onGameConfigLoaded(GameConfig.Config configInfo);

        void onUserInfoLoaded(BelvaZaUserInfoResult model);
        void onUserInfoFailed(String msg);

        void onBindSucceeded(String channel);
        void onBindFailed(String msg);
        void onUnbindSucceeded(String channel);
        void onUnbindFailed(String msg);
        void onSmsSent();

        void onResetPasswordSucceeded();
        void onResetPasswordFailed(String msg);

        void onLogoffUrlLoaded(String url);
        void showConfigError(String message);
    }

    interface Presenter {
        void loadGameConfig();
        void fetchUserInfo();
        void bindThirdParty(String channel, String openID, String uid, String gender, String nickName, String avatarAddress, String macAddress);
        void unbindThirdParty(String channel, String openID);
        /**
         * geetestResponse may be null, in which case the four Geetest fields are left out of the
         * request.
         */
        void sendSmsCode(String regionNo, String phone, String operType, GeetestVerifySuccessBean geetestResponse);
        void resetPassword(String regionNo, String phone, String code, String newPwd);
        void fetchLogoffUrl();
    }
}
