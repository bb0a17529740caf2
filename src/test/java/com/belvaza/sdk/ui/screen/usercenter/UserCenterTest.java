package com.belvaza.sdk.ui.screen.usercenter;

import static com.belvaza.sdk.GameHost.dialog;
import static com.belvaza.sdk.GameHost.idle;
import static com.belvaza.sdk.GameHost.lastToast;
import static com.belvaza.sdk.GameHost.view;
import static com.belvaza.sdk.GameHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.belvaza.sdk.BelvazaApi;
import com.belvaza.sdk.GameHost;
import com.belvaza.sdk.R;
import com.belvaza.sdk.config.ApiPaths;
import com.belvaza.sdk.tools.TokenStore;
import com.belvaza.sdk.ui.BelvaZaOtherActivity;
import com.belvaza.sdk.ui.screen.login.LoginActivity;
import com.belvaza.sdk.ui.screen.webview.WebViewActivity;
import com.belvaza.sdk.ui.screen.welcome.WelcomeActivity;
import com.belvaza.stub.AccountServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The user centre the game opens with goUserCenter, and the phone pages it and BUNDLE_TYPE open. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {
    private GameHost game;
    private AccountServer.UserRecord user;

    @Before
    public void setUp() {
        game = GameHost.start();
    }

    /** The account's earlier session, logged in again by the game. */
    private void loggedIn(String phone) {
        user = game.server.createUser("86", phone, "Passw0rd");
        // The nickname is "Hero" plus the phone's last four digits: "13700000001" gives
        // "Hero0001". A null phone gives plain "Hero".
        user.nickName = "Hero" + (phone == null ? "" : phone.substring(phone.length() - 4));
        // The token is saved under the nickname before the welcome screen logs in with it.
        TokenStore.saveToken(game.server.issueToken(user), user.nickName);
        game.login(WelcomeActivity.class);
        waitUntil(() -> !game.successes.isEmpty());
    }

    private DialogFragment openUserCenter(String... expectedMenu) {
        // goUserCenter starts BelvaZaOtherActivity from the game's activity. launch builds it, and
        // dialog returns the centre it shows.
        BelvazaApi.getInstance().goUserCenter(game.activity);
        DialogFragment center = dialog(GameHost.launch(BelvaZaOtherActivity.class));
        // The menu fills in once the account state is known, so the test waits for the exact label
        // list instead of reading it once.
        waitUntil(() -> menu(center).equals(Arrays.asList(expectedMenu)));
        return center;
    }

    private static List<String> menu(DialogFragment center) {
        GridView grid = view(center, R.id.gridView);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each label is read by building the adapter's view for that row.
            labels.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.tvItem)).getText().toString());
        }
        return labels;
    }

    private static void clickMenu(DialogFragment center, String label) {
        GridView grid = view(center, R.id.gridView);
        // The label must be in the menu; otherwise indexOf gives -1.
        int position = menu(center).indexOf(label);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, 0);
        idle();
    }

    private static void type(DialogFragment d, int id, String text) {
        ((EditText) view(d, id)).setText(text);
    }

    private String codeSentTo(String phone) {
        waitUntil(() -> game.server.lastSmsCode(phone) != null);
        return game.server.lastSmsCode(phone);
    }

    @Test
    public void loggedOutTheMenuHoldsTheAgreementsAndTheGamesHelp() {
        // Logged out, only the two agreements and help are offered.
        openUserCenter("User agreement", "Privacy policy", "Help");
    }

    @Test
    public void loggedInTheMenuAddsAccountFeedbackAndLogoutAndGreetsThePlayer() {
        loggedIn("13700000001");
        DialogFragment center = openUserCenter("Change password", "Feedback", "User agreement", "Privacy policy", "Log out", "Help");
        // The greeting uses the nickname loggedIn gave the account.
        assertEquals("Welcome back, Hero0001", ((TextView) view(center, R.id.tvTips)).getText().toString());
        assertEquals(View.VISIBLE, view(center, R.id.tvAccountCancel).getVisibility());
    }

    @Test
    public void changePasswordWithACodeSentToTheBoundPhoneThenLogInWithIt() {
        loggedIn("13700000002");
        DialogFragment center = openUserCenter("Change password", "Feedback", "User agreement", "Privacy policy", "Log out", "Help");
        clickMenu(center, "Change password");
        // No phone is typed, because the code goes to the account's bound phone.
        view(center, R.id.btnSMS).performClick();

        type(center, R.id.etCode, codeSentTo("13700000002"));
        type(center, R.id.etNewPwd, "NewPassw0rd2");
        type(center, R.id.etNewPwd2, "NewPassw0rd2");
        view(center, R.id.btnConfirm).performClick();

        String changed = RuntimeEnvironment.getApplication().getString(R.string.updatePwdSuccess);
        waitUntil(() -> changed.equals(lastToast()));
        assertEquals("NewPassw0rd2", user.password);
        // The code was requested with operType "password".
        assertEquals("password", game.server.requests(ApiPaths.SMS_SEND_PATH).get(0).get("operType"));

        BelvazaApi.getInstance().logout();
        // Logout clears the saved token to an empty string. The test waits for that before logging
        // in again.
        waitUntil(() -> TokenStore.getToken().isEmpty());
        LoginActivity login = game.login(LoginActivity.class);
        ((EditText) login.findViewById(R.id.etAccount)).setText("13700000002");
        ((EditText) login.findViewById(R.id.etAccountPwd)).setText("NewPassw0rd2");
        login.findViewById(R.id.btnAccountLogin).performClick();
        waitUntil(() -> game.successes.size() == 2);
        // The second success is the same account, logged in with the new password.
        assertEquals(user.userId, (long) game.successes.get(1).getData().getUserId());
    }

    @Test
    public void mismatchedNewPasswordsAreRefused() {
        loggedIn("13700000003");
        DialogFragment center = openUserCenter("Change password", "Feedback", "User agreement", "Privacy policy", "Log out", "Help");
        clickMenu(center, "Change password");
        // No code is requested. The mismatch is caught before any reset request goes out.
        type(center, R.id.etCode, "123456");
        type(center, R.id.etNewPwd, "NewPassw0rd3");
        type(center, R.id.etNewPwd2, "NewPassw0rd4");
        view(center, R.id.btnConfirm).performClick();

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.ys4funNewPwdNotSame), lastToast());
        assertTrue(game.server.requests(ApiPaths.USER_RESET_PASSWORD_PATH).isEmpty());
    }

    @Test
    public void anAccountWithoutAPhoneBindsOneFromTheMenu() {
        // With no phone, the menu offers "Bind phone" in place of "Change password".
        loggedIn(null);
        DialogFragment center = openUserCenter("Bind phone", "Feedback", "User agreement", "Privacy policy", "Log out", "Help");
        clickMenu(center, "Bind phone");
        // The menu entry opens a second BelvaZaOtherActivity, which shows the bind page.
        DialogFragment bind = dialog(GameHost.launch(BelvaZaOtherActivity.class));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.touristBindTip2),
                ((TextView) view(bind, R.id.tvTitleModule)).getText().toString());

        type(bind, R.id.etPhone, "13700000004");
        view(bind, R.id.btnSMS).performClick();
        type(bind, R.id.etCode, codeSentTo("13700000004"));
        type(bind, R.id.etPwd, "Passw0rd4");
        ((CheckBox) view(bind, R.id.cbProtocol)).setChecked(true);
        view(bind, R.id.btnComfirm).performClick();

        String bound = RuntimeEnvironment.getApplication().getString(R.string.ys4funBindSuccess);
        waitUntil(() -> bound.equals(lastToast()));
        assertEquals("13700000004", user.phone);
    }

    @Test
    public void theBoundPhoneIsChangedAfterTheOldOneIsVerified() {
        loggedIn("13700000005");
        Bundle extras = new Bundle();
        // Type 6 is the change-phone page. It takes the old phone and its region under these keys,
        // spelled as the page reads them.
        extras.putInt("BUNDLE_TYPE", 6);
        extras.putString("BUNDLE_PHNOE", "13700000005");
        extras.putString("BUNDLE_REGION_CODE", "86");
        game.activity.startActivity(new Intent(game.activity, BelvaZaOtherActivity.class).putExtras(extras));
        DialogFragment change = dialog(GameHost.launch(BelvaZaOtherActivity.class));

        view(change, R.id.btnOldSMS).performClick();
        type(change, R.id.etOldCode, codeSentTo("13700000005"));
        view(change, R.id.btnCheck).performClick();
        // The old phone's code is checked first, and only then does the bind form layBind appear.
        waitUntil(() -> view(change, R.id.layBind).getVisibility() == View.VISIBLE);
        // The region code opens the list in place of the form; back, or a pick, returns to it.
        ListView regions = view(change, R.id.listView);
        view(change, R.id.tvArea).performClick();
        assertEquals(View.VISIBLE, regions.getVisibility());
        view(change, R.id.imgBack).performClick();
        assertEquals(View.VISIBLE, view(change, R.id.layBind).getVisibility());
        // Picks Hong Kong, then mainland, so the new phone is bound with code 86. Each pick closes
        // the list.
        for (int pick : new int[]{1, 0}) {
            view(change, R.id.tvArea).performClick();
            regions.performItemClick(regions.getAdapter().getView(pick, null, regions), pick, 0);
            assertEquals(pick == 1 ? "+ 852" : "+ 86", ((TextView) view(change, R.id.tvArea)).getText().toString());
        }
        assertEquals(View.GONE, regions.getVisibility());
        type(change, R.id.etPhone, "13700000006");
        view(change, R.id.btnSMS).performClick();
        type(change, R.id.etCode, codeSentTo("13700000006"));
        view(change, R.id.btnBind).performClick();

        String changed = RuntimeEnvironment.getApplication().getString(R.string.ys4funBindSuccess);
        waitUntil(() -> changed.equals(lastToast()));
        assertEquals("13700000006", user.phone);
    }

    @Test
    public void theAgreementPagesAndTheHelpPageOpen() {
        DialogFragment center = openUserCenter("User agreement", "Privacy policy", "Help");
        clickMenu(center, "Privacy policy");
        WebView page = view(center, R.id.webView);
        assertEquals(String.format(RuntimeEnvironment.getApplication().getString(R.string.agreement_privacy_url), "mix-app-1"),
                shadowOf(page).getLastLoadedUrl());
        // btnProtocol closes the page and brings the menu grid back.
        view(center, R.id.btnProtocol).performClick();
        assertEquals(View.VISIBLE, view(center, R.id.gridView).getVisibility());

        clickMenu(center, "Help");
        // Help opens its own WebViewActivity instead of a page inside the centre.
        WebViewActivity help = GameHost.launch(WebViewActivity.class);

        assertEquals(AccountServer.BASE_URL + "help", shadowOf((WebView) help.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void logoutFromTheUserCentreAsksTheGameToLogInAgain() {
        loggedIn("13700000007");
        String token = TokenStore.getToken();
        DialogFragment center = openUserCenter("Change password", "Feedback", "User agreement", "Privacy policy", "Log out", "Help");
        clickMenu(center, "Log out");

        // The game is asked to log in again exactly once.
        waitUntil(() -> game.reLogins == 1);
        assertEquals(1, game.server.requests(ApiPaths.LOGOUT_PATH).size());
        assertEquals(null, game.server.user(token));
        assertEquals("", TokenStore.getToken());
    }

    @Test
    public void accountCancellationOpensTheLogoffPageWithTheSession() {
        loggedIn("13700000008");
        DialogFragment center = openUserCenter("Change password", "Feedback", "User agreement", "Privacy policy", "Log out", "Help");
        view(center, R.id.tvAccountCancel).performClick();

        // The logoff page is an ACTION_VIEW intent started on the application, so the test waits
        // for it there.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // The URL carries the game app id and the current token as query parameters.
        assertEquals(AccountServer.BASE_URL + "help/logoff?gameAppId=10001&gameToken=" + TokenStore.getToken(), page.getDataString());
    }
}
