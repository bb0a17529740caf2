/*
 * Robolectric tests for the session after a stored token has logged in: reading the cached login,
 * fetching user info, submitting events, logout and exit. setUp creates a fresh user on the
 * AccountServer stub, and all tests but one log in through SdkJobHost.loginWithStoredToken before
 * calling BelvazaApi. Answers that come back before the call returns, such as getLoginInfo, are
 * read straight away, while jobs that go to the server are awaited with SdkJobHost.waitFor.
 * Results are checked on both sides: the static LoginManager and TokenStore state, and the
 * requests and sessions the stub records.
 */
package com.belvaza.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.belvaza.sdk.callback.BelvaZaCallBack;
import com.belvaza.sdk.callback.BelvaZaUserInfoCallBack;
import com.belvaza.sdk.config.ApiPaths;
import com.belvaza.sdk.model.BelvaZaEvent;
import com.belvaza.sdk.model.BelvaZaLoginResult;
import com.belvaza.sdk.model.BelvaZaUserInfoResult;
import com.belvaza.sdk.model.UserInfo;
import com.belvaza.sdk.tools.LoginManager;
import com.belvaza.sdk.tools.TokenStore;
import com.belvaza.sdk.ui.screen.welcome.WelcomeActivity;
import com.belvaza.stub.AccountServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/** Login by a stored token and what the game does with the session afterwards. */
@RunWith(RobolectricTestRunner.class)
public class SessionJobsTest {

    private Activity host;
    private AccountServer server;
    private AccountServer.UserRecord user;

    @Before
    public void setUp() {
        host = SdkJobHost.initSdk();
        server = AccountServer.get();
        // Region 886, a phone and a password; the phone is what getUserInfo later returns.
        user = server.createUser("886", "912345678", "Secret12");
    }

    @Test
    public void storedTokenLogsInThroughWelcome() {
        // The helper returns the login result, and the welcome screen that login started stays
        // queued on the host for the check below.
        BelvaZaLoginResult result = SdkJobHost.loginWithStoredToken(host, user);

        assertEquals(Long.valueOf(user.userId), result.getData().getUserId());
        Intent welcome = shadowOf(host).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        assertTrue(LoginManager.loggedIn);
        // Exactly one request on the token-login path shows that the login was made once, with the
        // stored token.
        assertEquals(1, server.requests(ApiPaths.LOGIN_BY_TOKEN_PATH).size());
    }

    @Test
    public void getLoginInfoGivesTheLoggedInUser() {
        BelvaZaLoginResult result = SdkJobHost.loginWithStoredToken(host, user);
        // getLoginInfo answers before it returns, so the slot is filled without waiting; the empty
        // onFailure would leave it null and the dereference below would fail.
        final UserInfo[] info = new UserInfo[1];
        BelvazaApi.getInstance().getLoginInfo(new BelvaZaCallBack<UserInfo>() {
            @Override
            public void onSuccess(UserInfo data) {
                info[0] = data;
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
        assertEquals(Long.valueOf(user.userId), info[0].getUserId());
        // The cached info carries the same token that the login returned.
        assertEquals(result.getData().getToken(), info[0].getToken());
    }

    @Test
    public void getUserInfoAsksTheServer() {
        SdkJobHost.loginWithStoredToken(host, user);
        final BelvaZaUserInfoResult[] info = new BelvaZaUserInfoResult[1];
        BelvazaApi.getInstance().getUserInfo(new BelvaZaUserInfoCallBack() {
            @Override
            public void onSuccess(BelvaZaUserInfoResult userInfo) {
                info[0] = userInfo;
            }

            @Override
            public void onFailed(String msg) {
            }
        });
        // Unlike getLoginInfo, getUserInfo goes to the server, so the test waits for the callback.
        SdkJobHost.waitFor("user info", () -> info[0] != null);
        assertEquals("912345678", info[0].getData().getPhone());
    }

    @Test
    public void submitEventAfterLoginReachesTheServer() {
        SdkJobHost.loginWithStoredToken(host, user);
        BelvaZaEvent event = new BelvaZaEvent();
        event.setType("gameBegin");
        BelvazaApi.getInstance().submitEvent(event);
        SdkJobHost.waitFor("event", () -> !server.requests(ApiPaths.EVENT_ADD_PATH).isEmpty());

        Map<String, String> sent = server.requests(ApiPaths.EVENT_ADD_PATH).get(0);
        assertEquals("gameBegin", sent.get("type"));
        // The code parameter must equal the game-begin timestamp that TokenStore holds.
        assertEquals(TokenStore.getGameBeginTimestamp(), sent.get("code"));
    }

    @Test
    public void logoutWithTokenEndsTheServerSession() {
        BelvaZaLoginResult result = SdkJobHost.loginWithStoredToken(host, user);
        String token = result.getData().getToken();
        BelvazaApi.getInstance().logout();
        // The wait ends once the stored token is empty; by then the logout request must have
        // reached the server and the stub must have dropped the session, so user(token) gives
        // null.
        SdkJobHost.waitFor("local logout", () -> TokenStore.getToken().isEmpty());

        assertEquals(1, server.requests(ApiPaths.LOGOUT_PATH).size());
        assertNull(server.user(token));
    }

    @Test
    public void logoutWithoutTokenStaysLocal() {
        // With no stored token, logout is checked at once: the token is empty and nothing is sent
        // on the logout path.
        BelvazaApi.getInstance().logout();
        assertTrue(TokenStore.getToken().isEmpty());
        assertTrue(server.requests(ApiPaths.LOGOUT_PATH).isEmpty());
    }

    @Test
    public void exitEndsTheSessionButKeepsTheToken() {
        BelvaZaLoginResult result = SdkJobHost.loginWithStoredToken(host, user);
        // exit ends the in-memory login only.
        BelvazaApi.getInstance().exit();

        assertFalse(LoginManager.loggedIn);
        // Unlike logout, exit leaves the stored token in place.
        assertEquals(result.getData().getToken(), TokenStore.getToken());
        // After exit, getLoginInfo must fail before returning, and exactly once.
        final List<Object> failures = new java.util.ArrayList<>();
        BelvazaApi.getInstance().getLoginInfo(new BelvaZaCallBack<UserInfo>() {
            @Override
            public void onSuccess(UserInfo data) {
            }

            @Override
            public void onFailure(int code, String msg) {
                failures.add(code);
            }
        });
        assertEquals(1, failures.size());
    }
}
