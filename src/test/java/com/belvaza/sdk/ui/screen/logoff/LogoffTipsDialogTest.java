package com.belvaza.sdk.ui.screen.logoff;

import static com.belvaza.sdk.GameHost.view;
import static com.belvaza.sdk.GameHost.waitUntil;
import static com.belvaza.sdk.ui.screen.ScreenTestSupport.loggedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.belvaza.sdk.GameHost;
import com.belvaza.sdk.R;
import com.belvaza.sdk.model.BelvaZaLoginResult;
import com.belvaza.sdk.tools.TokenStore;
import com.belvaza.sdk.ui.BelvaZaOtherActivity;
import com.belvaza.sdk.ui.screen.welcome.WelcomeActivity;
import com.belvaza.stub.AccountServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The tips (BUNDLE_TYPE 13) for an account whose cancellation is pending: the logoff page, then the login goes on. */
@RunWith(RobolectricTestRunner.class)
public class LogoffTipsDialogTest {

    @Test
    public void pendingCancellationShowsTipsOpensTheLogoffPageThenGoesOn() {
        GameHost game = GameHost.start();
        AccountServer.UserRecord user = game.server.createUser("86", "13800000040", "Passw0rd");
        user.logoffStatus = "undeal";
        user.logoffDate = System.currentTimeMillis();
        BelvaZaLoginResult login = loggedIn(game, user);

        LogoffTipsDialog.start(game.activity, login);
        BelvaZaOtherActivity other = GameHost.launch(BelvaZaOtherActivity.class);
        LogoffTipsDialog tips = (LogoffTipsDialog) GameHost.dialog(other);
        assertEquals(other.getString(R.string.textViewValue22), ((TextView) view(tips, R.id.tvTitle)).getText().toString());
        assertEquals(other.getString(R.string.ys4funLogoffTips1), ((TextView) view(tips, R.id.tvContent)).getText().toString());

        view(tips, R.id.tvCancel).performClick();
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(AccountServer.BASE_URL + "help/logoff?gameAppId=10001&gameToken=" + TokenStore.getToken(), page.getDataString());

        view(tips, R.id.btnConfirm).performClick();
        GameHost.launch(WelcomeActivity.class);
        assertEquals(2, game.successes.size());
        assertTrue(other.isFinishing());
    }
}
