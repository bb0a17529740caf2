/*
 * Robolectric tests of the screens and dialogs the login flow opens besides the plain login
 * screen, driven through GameHost, which supplies the AccountServer stub as game.server and
 * collects login successes and failures. A test either sets account flags on the stub and stores a
 * session, or first logs a guest in, then asks game.login for the activity it expects and clicks
 * through its views. Dialog contents are reached with GameHost.dialog and view, and asynchronous
 * steps such as SMS codes and login callbacks are awaited with waitUntil.
 */
package com.belvaza.sdk.ui;

import static com.belvaza.sdk.GameHost.dialog;
import static com.belvaza.sdk.GameHost.idle;
import static com.belvaza.sdk.GameHost.view;
import static com.belvaza.sdk.GameHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.belvaza.sdk.GameHost;
import com.belvaza.sdk.R;
import com.belvaza.sdk.config.ApiPaths;
import com.belvaza.sdk.tools.ApiRequests;
import com.belvaza.sdk.tools.BulletinManager;
import com.belvaza.sdk.tools.TokenStore;
import com.belvaza.sdk.ui.screen.login.LoginActivity;
import com.belvaza.sdk.ui.screen.tourist.BelvaZaTouristBindActivity;
import com.belvaza.stub.AccountServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * What the login flow opens besides the login screen: the guest's bind screen, the bulletin, and the
 * dialogs BelvaZaOtherActivity shows after a login (activation code, second factor, bind tips).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowDialogsTest {
    private GameHost game;

    @Before
    public void setUp() {
        game = GameHost.start();
    }

    /** A guest logs in from the login screen, then the game logs in again with the stored session. */
    private BelvaZaTouristBindActivity guestReturns() {
        // The guest button on the first login screen creates a guest account, reported as the
        // first success.
        LoginActivity login = game.login(LoginActivity.class);
        login.findViewById(R.id.imgTourist).performClick();
        waitUntil(() -> !game.successes.isEmpty());
        assertTrue(game.successes.get(0).getData().isGuest());
        // The second login, with the guest's session stored, opens the bind screen.
        return game.login(BelvaZaTouristBindActivity.class);
    }

    /** A previous session of this account, as the SDK keeps it. */
    private void storedSession(AccountServer.UserRecord user) {
        // issueToken gives a token the server accepts for this user; saved with the nickname, it
        // is what the next login uses.
        TokenStore.saveToken(game.server.issueToken(user), user.nickName);
    }

    private static void type(View v, String text) {
        ((EditText) v).setText(text);
    }

    @Test
    public void aGuestBindsAPhoneOnTheNextLogin() {
        BelvaZaTouristBindActivity bind = guestReturns();
        bind.findViewById(R.id.btnBind).performClick();
        type(bind.findViewById(R.id.etPhone), "13900000001");
        bind.findViewById(R.id.btnSMS).performClick();
        // Waits for the stub to issue the SMS code for the number, which is then typed back.
        waitUntil(() -> game.server.lastSmsCode("13900000001") != null);

        type(bind.findViewById(R.id.etCode), game.server.lastSmsCode("13900000001"));
        type(bind.findViewById(R.id.etPwd), "Passw0rd");
        ((CheckBox) bind.findViewById(R.id.cbProtocol)).setChecked(true);
        bind.findViewById(R.id.btnComfirm).performClick();

        // The bind ends in a second login success.
        waitUntil(() -> game.successes.size() == 2);
        assertEquals("13900000001", game.server.requests(ApiPaths.BIND_PHONE_PATH).get(0).get("phone"));
        // The same token now belongs to an account that has the phone and no guest flag.
        AccountServer.UserRecord guest = game.server.user(TokenStore.getToken());
        assertEquals("13900000001", guest.phone);
        assertFalse(guest.guest);
    }

    @Test
    public void aGuestMayContinueAsGuest() {
        BelvaZaTouristBindActivity bind = guestReturns();
        // layLogin keeps the guest account: it gives a second guest success and finishes the bind
        // screen.
        bind.findViewById(R.id.layLogin).performClick();

        waitUntil(() -> game.successes.size() == 2);
        assertTrue(game.successes.get(1).getData().isGuest());
        assertTrue(bind.isFinishing());
    }

    @Test
    public void aGuestMaySwitchToTheLoginScreen() {
        BelvaZaTouristBindActivity bind = guestReturns();
        bind.findViewById(R.id.layChange).performClick();
        // The bind screen must be finishing after the switch; it is then destroyed and
        // LoginActivity follows, with no failure reported to the game.
        GameHost.destroyIfFinishing(bind);

        GameHost.launch(LoginActivity.class);
        assertTrue(bind.isDestroyed());
        assertTrue(game.failures.isEmpty());
    }

    @Test
    public void theBulletinBeforeLoginIsShownItsLinkOpensInAppAndLoginGoesOnAfterIt() {
        long now = System.currentTimeMillis();
        // A bulletin valid from a minute ago to an hour ahead, whose HTML content holds one link.
        game.server.setNotice("beforeLogin", "Maintenance",
                "Servers restart at 02:00. <a href=\"https://www.example.com/notice\">Details</a>", now - 60_000, now + 3_600_000);
        ApiRequests.fetchBulletin();
        // Waits until the fetched bulletin counts as a before-login bulletin.
        waitUntil(() -> BulletinManager.getInstance().isBeforeLoginBulletin());

        // With that bulletin in place, login opens BelvaZaOtherActivity and shows the bulletin in
        // a dialog.
        BelvaZaOtherActivity host = game.login(BelvaZaOtherActivity.class);
        DialogFragment bulletin = dialog(host);
        assertEquals(View.VISIBLE, view(bulletin, R.id.layBulletin).getVisibility());
        assertEquals("Maintenance", ((TextView) view(bulletin, R.id.tvBulletinTitle)).getText().toString());
        TextView content = view(bulletin, R.id.tvBulletin);
        assertTrue(content.getText().toString().contains("Servers restart"));
        ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class)[0].onClick(content);
        // Clicking the link's span opens a WebDialog in the same activity; idle lets the fragment
        // transaction run before it is looked up.
        idle();
        WebDialog details = (WebDialog) host.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof WebDialog).findFirst().get();
        // The in-app WebView has loaded the link's URL.
        assertEquals("https://www.example.com/notice", shadowOf((WebView) view(details, R.id.webView)).getLastLoadedUrl());
        // Closing the web dialog and then the bulletin lets login go on to LoginActivity.
        view(details, R.id.btnProtocol).performClick();
        view(bulletin, R.id.btnBulletin).performClick();

        GameHost.launch(LoginActivity.class);
    }

    @Test
    public void anAccountThatNeedsAnActivationCodeEntersItInTheDialog() {
        AccountServer.UserRecord user = game.server.createUser("86", "13900000002", "Passw0rd");
        // inviteLimit makes login ask for an activation code, and the stub holds one valid code.
        user.inviteLimit = true;
        game.server.addInviteCode("INVITE-2");
        storedSession(user);

        DialogFragment invite = dialog(game.login(BelvaZaOtherActivity.class));
        type(view(invite, R.id.etActivationCode), "INVITE-2");
        view(invite, R.id.btnActivation).performClick();

        // The login succeeds only after the code has been bound.
        waitUntil(() -> !game.successes.isEmpty());
        assertEquals("13900000002", game.successes.get(0).getData().getPhone());
        assertEquals("INVITE-2", game.server.requests(ApiPaths.INVITE_CODE_BIND_PATH).get(0).get("inviteCodeVal"));
    }

    @Test
    public void anAccountThatNeedsASecondFactorPassesTheSecurityVerification() {
        AccountServer.UserRecord user = game.server.createUser("86", "13900000003", "Passw0rd");
        // securityValid makes login require an SMS check before it completes.
        user.securityValid = true;
        storedSession(user);

        DialogFragment security = dialog(game.login(BelvaZaOtherActivity.class));
        view(security, R.id.btnSMS).performClick();
        waitUntil(() -> game.server.lastSmsCode("13900000003") != null);
        // Login is still pending while the code has only been sent.
        assertTrue(game.successes.isEmpty());
        type(view(security, R.id.etCode), game.server.lastSmsCode("13900000003"));
        view(security, R.id.btnConfirm).performClick();

        waitUntil(() -> !game.successes.isEmpty());
        assertEquals("13900000003", game.successes.get(0).getData().getPhone());
        // Exactly one request on the security-check path.
        assertEquals(1, game.server.requests(ApiPaths.SECURITY_VALID_PATH).size());
    }

    @Test
    public void error51112ShowsTheBindTipsAndLeadsToTheLoginScreen() {
        AccountServer.UserRecord user = game.server.createUser("86", "13900000004", "Passw0rd");
        // bindTips makes the stub answer 51112, which the SDK shows as the bind-tips dialog.
        user.bindTips = true;
        storedSession(user);

        DialogFragment tips = dialog(game.login(BelvaZaOtherActivity.class));
        assertEquals("Account bound", ((TextView) view(tips, R.id.tvTitle)).getText().toString());
        // The content masks the phone and keeps only its last four digits, 0004 of 13900000004.
        assertTrue(((TextView) view(tips, R.id.tvContent)).getText().toString().contains("****0004"));
        view(tips, R.id.btnConfirm).performClick();
        idle();

        GameHost.launch(LoginActivity.class);
        // Confirming the tips leads to LoginActivity with no login success.
        assertTrue(game.successes.isEmpty());
    }
}
