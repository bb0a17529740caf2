/*
 * Defines the MVP pair for account cancellation: the presenter fetches upload configuration and
 * submits the cancellation request. The view receives that configuration, a configuration error or
 * the success signal.
 */
package com.belvaza.sdk.ui.screen.accountcancel;

import com.belvaza.sdk.model.OSSConfig;

public interface AccountCancelContract {

    interface Presenter{
        void requestOssConfig(boolean showProgress);
        void submitCancel(String userName, String certificateNumber, String reason, String contactInfo, String frontImg, String backImg, String handHeldImg);
    }

    interface View extends com.belvaza.sdk.base.mvp.MvpView {

        void showOssConfig(OSSConfig ossConfig);

        void showOssConfigError(String msg);

        void onCancelSuccess();
    }
}
