package com.belvaza.sdk.ui.screen.login;

import static com.belvaza.sdk.GameHost.idle;
import static com.belvaza.sdk.GameHost.lastToast;
import static com.belvaza.sdk.GameHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvaza.sdk.GameHost;
import com.belvaza.sdk.R;
import com.belvaza.sdk.config.ApiPaths;
import com.belvaza.sdk.model.AccountInfo;
import com.belvaza.sdk.tools.AccountManager;
import com.belvaza.sdk.tools.Functions;
import com.belvaza.stub.AccountServer;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.login.LoginClient;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/** The login screen's jobs, clicked through its views against the account server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private GameHost game;
    private LoginActivity screen;

    @Before
    public void setUp() {
        game = GameHost.start();
    }

    private void open() {
        // Starting through game.login makes the screen's success or failure land in the game's
        // lists.
        screen = game.login(LoginActivity.class);
    }

    private void type(int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private void click(int id) {
        // idle after each click runs whatever the click posted, so the next step sees the updated
        // views.
        screen.findViewById(id).performClick();
        idle();
    }

    /** The code the stand-in sent, once the screen has heard that it was sent. */
    private String smsCodeFor(String phone) {
        // The wait needs both the stored code and the "sent" toast. A code on the server alone
        // doesn't show that the screen has handled the reply.
        String sent = screen.getString(R.string.phoneCodeSendTxt);
        waitUntil(() -> game.server.lastSmsCode(phone) != null && sent.equals(lastToast()));
        return game.server.lastSmsCode(phone);
    }

    private String loggedInPhone() {
        waitUntil(() -> !game.successes.isEmpty());
        // Returns the phone of the first success. Waiting comes first because login completes off
        // the test thread.
        return game.successes.get(0).getData().getPhone();
    }

    private void passwordLogin(String phone, String password) {
        type(R.id.etAccount, phone);
        type(R.id.etAccountPwd, password);
        click(R.id.btnAccountLogin);
    }

    @Test
    public void passwordLoginSendsTheEncodedPasswordAndEndsInLoginSuccessed() {
        AccountServer.UserRecord user = game.server.createUser("86", "13800000001", "Passw0rd");
        open();

        // passwordLogin types into the password form's two fields and clicks its login button.
        passwordLogin("13800000001", "Passw0rd");

        assertEquals("13800000001", loggedInPhone());
        assertEquals(Long.valueOf(user.userId), game.successes.get(0).getData().getUserId());
        Map<String, String> sent = game.server.requests(ApiPaths.LOGIN).get(0);
        // The request carries Functions.encodePassword's output together with encode=true, never
        // the typed text.
        assertEquals(Functions.encodePassword("Passw0rd"), sent.get("password"));
        assertEquals("true", sent.get("encode"));
    }

    @Test
    public void smsFastLoginSendsACodeAndLogsInWithIt() {
        game.server.createUser("86", "13800000002", "Passw0rd");
        open();
        // tvFast switches to the SMS fast-login form. Its fields exist only after this click.
        click(R.id.tvFast);

        type(R.id.etFastPhone, "13800000002");
        click(R.id.btnFastSMS);
        type(R.id.etFastCode, smsCodeFor("13800000002"));
        ((CheckBox) screen.findViewById(R.id.btnFastCheck)).setChecked(true);
        click(R.id.btnFastLogin);

        assertEquals("13800000002", loggedInPhone());
        // The code was requested with operType "login".
        assertEquals("login", game.server.requests(ApiPaths.SMS_SEND_PATH).get(0).get("operType"));
    }

    @Test
    public void registerSendsACodeSetsThePasswordAndLogsInAsTheNewAccount() {
        open();
        click(R.id.tvRegister);
        type(R.id.etRegistePhone, "13800000003");
        click(R.id.btnSMS);
        String code = smsCodeFor("13800000003");
        // The register code field is only shown once the send reply arrives, so the test waits for
        // it before typing.
        waitUntil(() -> screen.findViewById(R.id.etRegisteCode) != null && screen.findViewById(R.id.etRegisteCode).isShown());

        type(R.id.etRegisteCode, code);
        type(R.id.etRegistePwd, "Passw0rd3");
        type(R.id.etRegistePwdConfirm, "Passw0rd3");
        ((CheckBox) screen.findViewById(R.id.btnCheck)).setChecked(true);
        click(R.id.btnRegisterConfirm);

        assertEquals("13800000003", loggedInPhone());
        assertEquals(Functions.encodePassword("Passw0rd3"), game.server.requests(ApiPaths.REGISTER).get(0).get("password"));
    }

    @Test
    public void forgotPasswordSetsANewOneThatTheNextLoginUses() {
        game.server.createUser("86", "13800000004", "OldPassw0rd");
        open();
        click(R.id.tvForget);
        type(R.id.etForgetPhone, "13800000004");
        click(R.id.btnForgetSMS);
        type(R.id.etForgetCode, smsCodeFor("13800000004"));
        type(R.id.etForgetPwd, "NewPassw0rd");
        // The confirm button's id is spelled btnForgetComfirm.
        click(R.id.btnForgetComfirm);
        // A successful reset returns to the password form, and the test logs in with the new
        // password once that form is showing.
        waitUntil(() -> screen.findViewById(R.id.btnAccountLogin).isShown());
        assertEquals(screen.getString(R.string.resetPwdSuccess), lastToast());

        passwordLogin("13800000004", "NewPassw0rd");

        assertEquals("13800000004", loggedInPhone());
    }

    @Test
    public void googleSignInHandedBackByTheHostGoesOnToTheThirdPartyLogin() throws Exception {
        open();
        click(R.id.imgGp);
        ShadowActivity.IntentForResult signIn = shadowOf(screen).getNextStartedActivityForResult();
        // Google sign-in is started for a result with request code 99, and that intent is the one
        // the result is returned for.
        assertEquals(99, signIn.requestCode);

        // What Google's sign-in activity hands back: the account and the status, as intent extras.
        GoogleSignInAccount account = GoogleSignInAccount.zab("{\"id\":\"g-1001\",\"email\":\"player@example.com\","
                + "\"displayName\":\"Player\",\"expirationTime\":4102444800,\"obfuscatedIdentifier\":\"obf-1001\",\"grantedScopes\":[]}");
        // The account and status go under the extra keys the sign-in result is read from, with a
        // success status.
        Intent data = new Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
        shadowOf(screen).receiveResult(signIn.intent, Activity.RESULT_OK, data);

        waitUntil(() -> !game.successes.isEmpty());
        Map<String, String> sent = game.server.requests(ApiPaths.THIRD_PARTY_LOGIN).get(0);
        assertEquals("google", sent.get("platformType"));
        assertEquals("g-1001", sent.get("openId"));
        // The Google email is sent as unionId, and the Google id as openId.
        assertEquals("player@example.com", sent.get("unionId"));
    }

    @Test
    public void facebookLoginHandedBackByTheHostGoesOnToTheThirdPartyLogin() {
        // The profile must be in place before the Facebook SDK asks the Graph "me" endpoint for
        // it.
        answerGraphMe("{\"id\":\"fb-2002\",\"name\":\"Player\",\"email\":\"player@example.com\"}");
        open();
        click(R.id.imgFb);
        Intent facebook = shadowOf(screen).getNextStartedActivityForResult().intent;

        // What FacebookActivity hands back: the login result for the request it was started with.
        LoginClient.Request request = facebook.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        AccessToken token = new AccessToken("fb-token", request.getApplicationId(), "fb-2002", request.getPermissions(),
                null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null);
        // Builds a token result for that same request and returns it under the extra key the login
        // result is read from.
        Intent data = new Intent().putExtra("com.facebook.LoginFragment:Result", LoginClient.Result.createTokenResult(request, token));
        shadowOf(screen).receiveResult(facebook, Activity.RESULT_OK, data);

        waitUntil(() -> !game.successes.isEmpty());
        Map<String, String> sent = game.server.requests(ApiPaths.THIRD_PARTY_LOGIN).get(0);
        assertEquals("facebook", sent.get("platformType"));
        // Facebook's user id from the token and profile is sent as openId.
        assertEquals("fb-2002", sent.get("openId"));
    }

    /** Facebook's Graph servers can't be had: this JVM's https answers a "me" request with the profile, anything else fails as offline. */
    private static void answerGraphMe(String profile) {
        // URL.setURLStreamHandlerFactory may be set only once per JVM and throws an Error after
        // that. The guard relies on graphProfile being null only before the first call, so later
        // calls only replace the profile.
        if (graphProfile == null) {
            // Returning null for any protocol other than https leaves that protocol to the JVM's
            // own handlers.
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) {
                    return new HttpURLConnection(url) {
                        @Override public void connect() throws IOException {
                            // Every path that doesn't end in "/me" fails here with an IOException,
                            // as an offline host would.
                            if (!url.getPath().endsWith("/me")) throw new IOException("offline: " + url.getHost());
                        }
                        @Override public int getResponseCode() throws IOException {
                            // The response code and the body both connect first, so a request to
                            // anything other than "me" fails at whichever it reads.
                            connect();
                            return HTTP_OK;
                        }
                        @Override public InputStream getInputStream() throws IOException {
                            connect();
                            // Reads graphProfile when the body is read, so the profile from the
                            // latest answerGraphMe call is used.
                            return new ByteArrayInputStream(graphProfile.getBytes(StandardCharsets.UTF_8));
                        }
                        @Override public void disconnect() {}
                        @Override public boolean usingProxy() { return false; }
                    };
                }
            });
        }
        graphProfile = profile;
    }

    /**
     * Volatile, so a profile set on the test thread is seen by whichever thread reads the response
     * body.
     */
    private static volatile String graphProfile;

    @Test
    public void facebookLoginCancelledByTheHostShowsTheCancelText() {
        open();
        click(R.id.imgFb);
        ShadowActivity.IntentForResult facebook = shadowOf(screen).getNextStartedActivityForResult();
        // The Facebook login runs through FacebookActivity, started for a result.
        assertEquals("com.facebook.FacebookActivity", facebook.intent.getComponent().getClassName());

        // A cancel returns no data intent at all.
        shadowOf(screen).receiveResult(facebook.intent, Activity.RESULT_CANCELED, null);

        // The cancel text shows at once, and no third-party login is requested.
        assertEquals(screen.getString(R.string.cancelLoginTip), lastToast());
        assertTrue(game.server.requests(ApiPaths.THIRD_PARTY_LOGIN).isEmpty());
    }

    @Test
    public void pickingARegionSetsTheAreaCodeTheLoginSends() {
        game.server.createUser("852", "91234567", "Passw0rd");
        open();
        click(R.id.tvPwdArea);
        ListView regions = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lvArea);
        int hongKong = 1; // the stand-in's list: 86, 852, 886, 1
        // Clicks the Hong Kong row as the list itself would, passing both the row view and its
        // position.
        regions.performItemClick(regions.getAdapter().getView(hongKong, null, regions), hongKong, 0);
        // The area label reads "+ " followed by the code.
        assertEquals("+ 852", ((TextView) screen.findViewById(R.id.tvPwdArea)).getText().toString());

        passwordLogin("91234567", "Passw0rd");

        assertEquals("91234567", loggedInPhone());
        // The picked region travels as regionNo on the login request.
        assertEquals("852", game.server.requests(ApiPaths.LOGIN).get(0).get("regionNo"));
    }

    @Test
    public void savedAccountsCanBePickedAndDeleted() {
        List<AccountInfo> saved = AccountManager.getInstance().getAccounts();
        // AccountManager is one shared instance, so its list is cleared first. The test relies on
        // getAccounts returning the list the manager actually holds.
        saved.clear();
        AccountInfo hongKong = account("13800000005", "Passw0rd5");
        hongKong.setAreaCode(852);
        AccountManager.getInstance().saveAccount(hongKong);
        AccountManager.getInstance().saveAccount(account("13800000006", "Passw0rd6"));
        open();
        // On start the account field holds 13800000006, the account saved last.
        assertEquals("13800000006", ((EditText) screen.findViewById(R.id.etAccount)).getText().toString());

        click(R.id.imgAccountSelect);
        ListView list = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lvArea);
        // Position 1 of the saved-accounts popup holds 13800000005. Picking it fills the phone,
        // password and its 852 region.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        assertEquals("13800000005", ((EditText) screen.findViewById(R.id.etAccount)).getText().toString());
        assertEquals("Passw0rd5", ((EditText) screen.findViewById(R.id.etAccountPwd)).getText().toString());
        assertEquals("+ 852", ((TextView) screen.findViewById(R.id.tvPwdArea)).getText().toString());

        // Deleting the picked account fills in the one left, with its own region.
        list.getAdapter().getView(1, null, list).findViewById(R.id.imgCancel).performClick();
        // Deleting the picked account leaves one saved account.
        assertEquals(1, AccountManager.getInstance().getAccounts().size());
        assertEquals("13800000006", ((EditText) screen.findViewById(R.id.etAccount)).getText().toString());
        assertEquals("+ 86", ((TextView) screen.findViewById(R.id.tvPwdArea)).getText().toString());
    }

    private static AccountInfo account(String phone, String password) {
        // A saved account in region 86, with the token "token-" plus the phone and the current
        // time as its last login.
        AccountInfo info = new AccountInfo();
        info.setAreaCode(86);
        info.setPhone(phone);
        info.setPassword(password);
        info.setToken("token-" + phone);
        info.setLastLoginTime(System.currentTimeMillis());
        return info;
    }

    @Test
    public void anAccountThatNeedsAnActivationCodeEntersOne() {
        // With inviteLimit set on the record, the login stops at the activation form and gives no
        // success until a code is bound.
        game.server.createUser("86", "13800000007", "Passw0rd").inviteLimit = true;
        game.server.addInviteCode("INVITE-7");
        open();
        passwordLogin("13800000007", "Passw0rd");
        waitUntil(() -> screen.findViewById(R.id.btnActivation) != null && screen.findViewById(R.id.btnActivation).isShown());
        // At this point the activation form is showing and the game has heard nothing.
        assertTrue(game.successes.isEmpty());

        type(R.id.etActivationCode, "INVITE-7");
        click(R.id.btnActivation);

        assertEquals("13800000007", loggedInPhone());
        // The typed code is sent as inviteCodeVal.
        assertEquals("INVITE-7", game.server.requests(ApiPaths.INVITE_CODE_BIND_PATH).get(0).get("inviteCodeVal"));
    }

    @Test
    public void theAgreementLinksOpenTheirPages() {
        open();
        click(R.id.tvFast);
        TextView links = screen.findViewById(R.id.tvFastProtocol);
        // The spans are taken in text order: the first opens the user agreement and the second the
        // privacy policy.
        ClickableSpan[] spans = ((Spanned) links.getText()).getSpans(0, links.getText().length(), ClickableSpan.class);

        spans[0].onClick(links);
        WebView page = screen.findViewById(R.id.webView);
        assertEquals(screen.getString(R.string.agreement_user_url), shadowOf(page).getLastLoadedUrl());
        // btnProtocol closes the first page, and the second link then loads into the same WebView.
        click(R.id.btnProtocol);
        spans[1].onClick(links);

        // The privacy URL is a format string filled in with "mix-app-1".
        assertEquals(String.format(screen.getString(R.string.agreement_privacy_url), "mix-app-1"), shadowOf(page).getLastLoadedUrl());
        assertEquals(screen.getString(R.string.ys4funPrivacyAgreement),
                ((TextView) screen.findViewById(R.id.tvTitleModule)).getText().toString());
    }

    @Test
    public void closingTheLoginScreenReportsLoginFailedWithTheCancelText() {
        open();
        click(R.id.imgClose);
        // The close click only finishes the screen. The failure is checked once the screen has
        // actually been destroyed.
        GameHost.destroyIfFinishing(screen);

        assertTrue(screen.isDestroyed());
        assertEquals(1, game.failures.size());
        // Closing is reported as exactly one failure carrying the cancel text.
        assertEquals(screen.getString(R.string.cancelLoginTip), game.failures.get(0));
    }

    @Test
    public void anEmptyPhoneNumberIsRefusedBeforeAnyCodeIsSent() {
        open();
        click(R.id.tvFast);
        // The send button is clicked with the phone field still empty.
        click(R.id.btnFastSMS);

        assertEquals(screen.getString(R.string.belvaza_sdk_phone_num_error2), lastToast());
        assertTrue(game.server.requests(ApiPaths.SMS_SEND_PATH).isEmpty());
        // The refusal leaves the screen open and sends nothing to the server.
        assertFalse(screen.isFinishing());
    }
}
