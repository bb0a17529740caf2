/*
 * Pairs the activation view, which receives the parsed bind result, with the presenter that
 * submits an invite code using the login token.
 */
package com.belvaza.sdk.ui.screen.other;

import com.belvaza.sdk.base.mvp.MvpView;
import com.belvaza.sdk.model.NormalResult;
import com.belvaza.sdk.model.BelvaZaLoginResult;

public interface ActivationContract {

    interface ActivationView  extends MvpView {

        void onBindResult(NormalResult result);

    }

    public interface ActivationPresenter {
        void bindActivationCode(String code, BelvaZaLoginResult loginResult,boolean fromRegister);

    }
}
