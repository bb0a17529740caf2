package com.belvaza.sdk.ui.screen.accountcancel;

import com.belvaza.sdk.model.OSSConfig;

/**
 * MVP contract for account cancellation: fetch the upload config, then submit identity details and
 * image URLs.
 */
public interface AccountCancelContract {

    interface Presenter{
        void requestOssConfig(boolean showProgress);
        void submitCancel(String userName, String certificateNumber, String mReason, String mMobile, String frontImg, String backImg, String handHeldImg);
    }

    interface View extends com.belvaza.sdk.base.mvp.MvpView {

        void showOssConfig(OSSConfig ossConfig);

        void showOssConfigError(String msg);

        void onCancelSuccess();
    }

    /**
     * The view as the dialog writes it: upload-config errors arrive at showError2.
     */
    interface View2 extends View {

        void showError2(String msg);

        @Override
        default void showOssConfigError(String msg) {
            showError2(msg);
        }
    }
}
