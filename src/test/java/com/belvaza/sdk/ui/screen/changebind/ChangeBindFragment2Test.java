package com.belvaza.sdk.ui.screen.changebind;

import static com.belvaza.sdk.GameHost.view;
import static com.belvaza.sdk.GameHost.waitUntil;
import static com.belvaza.sdk.ui.screen.ScreenTestSupport.loggedIn;
import static com.belvaza.sdk.ui.screen.ScreenTestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;

import com.belvaza.sdk.GameHost;
import com.belvaza.sdk.R;
import com.belvaza.sdk.model.BelvaZaLoginResult;
import com.belvaza.sdk.ui.BelvaZaOtherActivity;
import com.belvaza.sdk.ui.screen.welcome.WelcomeActivity;
import com.belvaza.stub.AccountServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The in-game bind (BUNDLE_TYPE 7): a phone bound by SMS code, then the login carried on. */
@RunWith(RobolectricTestRunner.class)
public class ChangeBindFragment2Test {

    @Test
    public void aPhoneIsBoundAndTheLoginGoesOn() {
        GameHost game = GameHost.start();
        AccountServer.UserRecord user = game.server.createUser("86", null, null);
        BelvaZaLoginResult login = loggedIn(game, user);
        Bundle extras = new Bundle();
        extras.putInt("BUNDLE_TYPE", BelvaZaOtherActivity.TYPE_CHANGE_BIND);
        extras.putParcelable("BUNDLE_BIND", login);
        ChangeBindFragment2 bind = open(game, extras, ChangeBindFragment2.class);
        Activity other = bind.requireActivity();

        ((EditText) view(bind, R.id.etPhone)).setText("13800000023");
        view(bind, R.id.btnSMS).performClick();
        waitUntil(() -> game.server.lastSmsCode("13800000023") != null);
        ((EditText) view(bind, R.id.etCode)).setText(game.server.lastSmsCode("13800000023"));
        view(bind, R.id.btnLogin).performClick();

        waitUntil(() -> "13800000023".equals(user.phone));
        GameHost.launch(WelcomeActivity.class);
        assertEquals(2, game.successes.size());
        assertTrue(other.isFinishing());
    }
}
