/*
 * Robolectric tests of the user jobs YSMixSDK runs through the channel, each starting from a login
 * MixHost performs in setUp. The channel's login JSON, the player's account and the AccountServer
 * and MixServer request records are what the tests compare against. The logout, exit and
 * user-centre tests check callbacks and started intents right after the call. The logout server
 * records are awaited instead.
 */
package com.ys.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.belvaza.sdk.BundleKeys;
import com.belvaza.sdk.config.ApiPaths;
import com.belvaza.sdk.ui.BelvaZaOtherActivity;
import com.belvaza.stub.AccountServer;
import com.ys.sdk.bean.YSMixError;
import com.ys.sdk.callback.YSMixExitCallback;
import com.ys.sdk.callback.YSMixNormalCallback;
import com.ys.stub.MixServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The user jobs a game runs through YSMixSDK on the channel: login, logout, exit, the channel's
 * login and user info, the user centre.
 */
@RunWith(RobolectricTestRunner.class)
public class YSMixUserJobsTest {
    private final YSMixSDK sdk = YSMixSDK.getInstance();
    private MixServer server;
    private Activity game;
    private AccountServer.UserRecord player;
    private String loginJson;

    @Before
    public void setUp() {
        server = MixHost.servers();
        game = MixHost.game();
        loginJson = MixHost.loggedIn(game);
        // The player is found from the token of the first LOGIN_BY_TOKEN_PATH request.
        // AccountServer.user gives null for a token it does not know, so this needs the setUp
        // login to have gone through login-by-token with a token that was still live.
        player = AccountServer.get().user(AccountServer.get().requests(ApiPaths.LOGIN_BY_TOKEN_PATH).get(0).get("token"));
    }

    @Test
    public void loginAnswersWithTheChannelsLoginJson() throws Exception {
        // The login JSON wraps the user in "data". The nickname is expected to be "Returning
        // player", not the server's default of "Player" plus the id.
        JSONObject data = new JSONObject(loginJson).getJSONObject("data");
        assertEquals(player.userId, data.getLong("userId"));
        assertEquals("Returning player", data.getString("nickName"));
    }

    @Test
    public void logoutEndsTheMixAndChannelSessions() {
        final AtomicReference<String> result = new AtomicReference<>();
        sdk.logout(new YSMixNormalCallback() {
            @Override
            public void onSuccess(String r) {
                // An onSuccess argument of "" gives "ok", while a null argument would give
                // "oknull" and fail the check below.
                result.set("ok" + r);
            }

            @Override
            public void onFailed(YSMixError error) {
                result.set("failed " + error);
            }
        });
        assertEquals("ok", result.get());
        // The mix server gets the user id as a string, so the long player.userId is compared as
        // String.valueOf.
        Map<String, Object> logout = MixHost.await(() -> server.requests("mix/logout").isEmpty() ? null : server.requests("mix/logout").get(0));
        assertEquals(String.valueOf(player.userId), logout.get("userId"));
        // Only the arrival of the channel logout request is checked. AccountServer's logout route
        // drops the tokens that request carries.
        assertNotNull(MixHost.await(() -> AccountServer.get().requests(ApiPaths.LOGOUT_PATH).isEmpty() ? null : true));
    }

    @Test
    public void exitLeavesTheExitDialogToTheGame() {
        final AtomicReference<Boolean> noExiter = new AtomicReference<>();
        // Only onNo3rdExiterProvide is given. The flag is read without waiting, so it must be set
        // before exit returns.
        sdk.exit(new YSMixExitCallback() {
            @Override
            public void onNo3rdExiterProvide() {
                noExiter.set(true);
            }
        });
        assertTrue(noExiter.get());
    }

    @Test
    public void channelLoginInfoNamesTheChannelUser() {
        MixHost.Answer<Map<String, Object>> answer = new MixHost.Answer<>();
        sdk.getChannelLoginInfo(answer);
        Map<?, ?> info = (Map<?, ?>) answer.get();
        // channelUserId is compared with the account's long id, and appid with
        // AccountServer.APP_ID. channelToken must still map to a live account on the server.
        assertEquals(player.userId, info.get("channelUserId"));
        assertEquals(AccountServer.APP_ID, info.get("appid"));
        assertNotNull(AccountServer.get().user((String) info.get("channelToken")));
    }

    @Test
    public void channelUserInfoHasTheRecharge() {
        MixHost.Answer<Map<String, Object>> answer = new MixHost.Answer<>();
        sdk.getChannelUserInfo(answer);
        Map<?, ?> info = (Map<?, ?>) answer.get();
        // Only the "recharge" key's presence is checked. The map's text is the failure message.
        assertTrue(String.valueOf(info), info.containsKey("recharge"));
    }

    @Test
    public void userCentreOpensTheChannelsScreen() {
        sdk.goUserCenter(game, null);
        Intent opened = shadowOf(game).getNextStartedActivity();
        assertEquals(BelvaZaOtherActivity.class.getName(), opened.getComponent().getClassName());
        // With a default of 0, an intent without the TYPE_KEY extra fails as well as a wrong type.
        assertEquals(4, opened.getIntExtra(BundleKeys.TYPE_KEY, 0));
    }
}
