/*
 * Pairs the logoff view, which opens or reports the logoff page URL, with the presenter that
 * requests it.
 */
package com.belvaza.sdk.ui.screen.logoff;

import com.belvaza.sdk.base.mvp.MvpView;

public interface LogoffContract {

    interface LogoffView extends MvpView {

        void openLogoffUrl(String url);

        void showLogoffUrlError(String errorMsg);

    }

    public interface LogoffPresenter {

        void requestLogoffUrl();
    }
}
