/*
 * Pairs the feedback screen with its presenter: the presenter submits a question with an
 * attachment link and loads the upload configuration, reporting results through separate success
 * and error callbacks.
 */
package com.belvaza.sdk.ui.screen.submitquestion;

import com.belvaza.sdk.base.mvp.MvpView;
import com.belvaza.sdk.model.OSSConfig;

public interface SubmitQuestionContract {

    interface SubmitQuestionView extends MvpView {
        void onSubmitSuccess();

        void showSubmitError(String msg);

        void onOssConfigLoaded(OSSConfig ossConfig);

        void showOssError(String msg);
    }

    interface SubmitQuestionPresenter {
        void submitFeedback(String title, String type, String content, String contactInfo, String attachmentUrl);

        void fetchOssConfig(boolean showProgress);
    }
}
