/*
 * Defines the two sides of the tourist-bind screen: the result callbacks the presenter invokes on
 * the view, and the three requests the view issues to the presenter.
 */
package com.belvaza.sdk.ui.screen.tourist;

import com.belvaza.sdk.base.mvp.MvpView;
import com.belvaza.sdk.model.GeetestVerifySuccessBean;
import com.belvaza.sdk.model.NormalResult;

public interface TouristBindContract {
    interface TouristBindView extends MvpView {
        void showBindError(String msg);
        void onBindSuccess(NormalResult data);
        void onCheckPhoneResult(boolean isSuccess);
        void onSendCodeSuccess();
    }

    interface Presenter {
        void bindTourist(String regionNo,String phone, String authCode,String pwd);
        void checkPhone(String regionNo,String phone);
        /**
         * data may be null, and then no verification fields are sent.
         */
        void requestSmsCode(String regionNo,String phone, String operType, GeetestVerifySuccessBean data);
    }
}
