package com.belvaza.sdk.base.mvp;

import android.app.Activity;

/**
 * What every screen shows for its presenter.
 */
public interface MvpView {
    void showProgress();

    void hideProgress();

    void showMessage(String message);

    void showError(String error);

    void showToast(String message);

    Activity getActivity();
}
