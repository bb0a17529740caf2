/*
 * Holds static login flags and routes a login result either to a security verification dialog or,
 * after the post-login bulletin, to the welcome screen. Logout, failure and re-login clear the
 * current account and stop the order check; reset clears both flags and the account only.
 */
package com.belvaza.sdk.tools;

import android.app.Activity;

import com.belvaza.sdk.BelvazaApi;
import com.belvaza.sdk.model.BelvaZaLoginResult;
import com.belvaza.sdk.ui.screen.security.SecurityVerificationDialog;
import com.belvaza.sdk.ui.screen.welcome.WelcomeActivity;

public class LoginManager {
    public static boolean loggedIn;
    public static boolean loginInProgress;


    public static void handleLoginResult (Activity activity, BelvaZaLoginResult result) {
        // A true isSecurityValid sends the user to verification first; false goes straight to the
        // bulletin and then the welcome screen.
        if (result.getData().isSecurityValid()) {
            SecurityVerificationDialog.start(activity, result);
        } else {
            enterWelcome(activity, result);
        }
    }

    public static void enterWelcome(final Activity activity, final BelvaZaLoginResult result) {
        BulletinManager.getInstance().showBulletin(activity, BulletinManager.TYPE_AFTER_LOGIN, new BulletinManager.PopupCallback() {
            @Override
            public void onDone() {
                // WelcomeActivity opens only once the bulletin flow reports done.
                WelcomeActivity.launch(activity, result);
            }
        });
    }


    public static void reLogin() {
        logout();
        BelvazaApi.getInstance().getExitCallBack().reLogin();
    }

    private static void stopOrderCheck(){
        OrderCheckScheduler.getInstance().onFinish();
    }


    public static void reset (){
        loginInProgress = false;
        loggedIn = false;
        AccountManager.getInstance().clearCurrentUser();
    }

    public static void onLoginFailed (String msg) {
        loginInProgress = false;
        AccountManager.getInstance().clearCurrentUser();
        // The login callback is notified only when one is registered; the order check stops either
        // way.
        if (BelvazaApi.getInstance().getLoginCallBack() != null) {
            BelvazaApi.getInstance().getLoginCallBack().loginFailed(msg);
        }
        stopOrderCheck();
    }

    public static void logout(){
        loginInProgress = false;
        AccountManager.getInstance().clearCurrentUser();
        // Clears the tourist flag and overwrites the stored token pair; loggedIn is left as it is.
        TokenStore.setTouristLogin(false);
        TokenStore.saveToken("", "");
        stopOrderCheck();
    }
}
