/*
 * Robolectric tests for rules that several SDK jobs rely on: request signing, the reaction to an
 * expired session, switching to another server URL, when login shows the bulletin, and where the
 * region list comes from. Each test calls SdkJobHost.initSdk itself, and most inspect static SDK
 * state (TokenStore, AppConfig, BulletinManager, the region cache) after waiting on it with
 * SdkJobHost.waitFor.
 */
package com.belvaza.sdk.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.belvaza.payjar.tools.ApiSecurityUtils;
import com.belvaza.sdk.BelvazaApi;
import com.belvaza.sdk.SdkJobHost;
import com.belvaza.sdk.callback.BelvaZaCallBack;
import com.belvaza.sdk.callback.BelvaZaExitCallBack;
import com.belvaza.sdk.callback.BelvaZaLoginCallBack;
import com.belvaza.sdk.callback.BelvaZaUserInfoCallBack;
import com.belvaza.sdk.config.AppConfig;
import com.belvaza.sdk.model.BelvaZaLoginResult;
import com.belvaza.sdk.model.BelvaZaUserInfoResult;
import com.belvaza.sdk.model.RegionInfo;
import com.belvaza.sdk.ui.BelvaZaOtherActivity;
import com.belvaza.sdk.ui.screen.login.LoginActivity;
import com.belvaza.stub.AccountServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The rules the jobs rest on: signing, token expiry, server failover, the bulletin window, regions. */
@RunWith(RobolectricTestRunner.class)
public class SdkRulesTest {

    /**
     * Login callback for the tests that only look at which screen login opens.
     */
    private static final BelvaZaLoginCallBack IGNORED_LOGIN = new BelvaZaLoginCallBack() {
        @Override
        public void loginSuccessed(BelvaZaLoginResult result) {
        }

        @Override
        public void loginFailed(String msg) {
        }
    };

    @Test
    public void sdkAndPluginSignAlike() throws Exception {
        SdkJobHost.initSdk();
        // The map mixes keys that differ in case, a boolean, an empty value and the two signature
        // fields, so the expected string exercises each rule.
        Map<String, Object> params = new HashMap<>();
        params.put("a", "1");
        params.put("B", "2");
        params.put("encode", true);
        params.put("empty", "");
        params.put("signature", "old");
        params.put("signType", "MD5");
        // Expected input: keys in plain string order (uppercase B before a), the empty value and
        // both signature fields left out, the boolean written as true, and appSecret appended
        // last.
        byte[] digest = MessageDigest.getInstance("MD5")
                .digest("B=2&a=1&encode=true&appSecret=test-app-secret".getBytes(StandardCharsets.UTF_8));
        // %032x keeps leading zero digits, so the hex string is always 32 lowercase characters.
        String expected = String.format("%032x", new BigInteger(1, digest));

        // The SDK and the plugin must produce the same signature for the same map.
        assertEquals(expected, SignUtils.sign(params, SignUtils.signTypeKey));
        assertEquals(expected, ApiSecurityUtils.signParam(params, ApiSecurityUtils.KEY_SIGN_TYPE));
    }

    @Test
    public void expiredTokenAsksTheGameToLogInAgain() {
        Activity host = SdkJobHost.initSdk();
        List<String> exits = new ArrayList<>();
        // Records which exit callback the SDK fires.
        BelvazaApi.getInstance().setExitCallBack(new BelvaZaExitCallBack() {
            @Override
            public void reLogin() {
                exits.add("reLogin");
            }

            @Override
            public void exitGame() {
                exits.add("exitGame");
            }
        });
        AccountServer server = AccountServer.get();
        SdkJobHost.loginWithStoredToken(host, server.createUser("886", "912345678", "Secret12"));
        server.reset(); // the server no longer knows the session: it answers 50011

        List<Object> answers = new ArrayList<>();
        BelvazaApi.getInstance().getUserInfo(new BelvaZaUserInfoCallBack() {
            @Override
            public void onSuccess(BelvaZaUserInfoResult userInfo) {
                answers.add(userInfo);
            }

            @Override
            public void onFailed(String msg) {
                answers.add(msg);
            }
        });
        // getUserInfo reaches neither onSuccess nor onFailed; the SDK calls reLogin instead, and
        // by then the token and the current user are cleared.
        SdkJobHost.waitFor("reLogin", () -> !exits.isEmpty());

        assertEquals("reLogin", exits.get(0));
        assertTrue(TokenStore.getToken().isEmpty());
        assertNull(AccountManager.getInstance().getCurrentUser());
        assertTrue(answers.isEmpty());
    }

    @Test
    public void aServerThatTimesOutIsReplacedByOneThatAnswers() throws Exception {
        SdkJobHost.initSdk();
        // The socket is bound but never accepts, so connections wait in its backlog and get no
        // reply: requests to it time out rather than being refused.
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))) {
            String dead = "http://127.0.0.1:" + silent.getLocalPort() + "/";
            AppConfig.urls = new String[]{dead, AccountServer.BASE_URL}; // as from BELVAZA_SDK_URL=dead,live
            // Requests start against the silent address, the first of the two URLs.
            AppConfig.baseUrl = dead;
            List<Integer> failures = new ArrayList<>();
            BelvazaApi.getInstance().submitFeedBackData("t", "bug", "c", "m", new BelvaZaCallBack<Integer>() {
                @Override
                public void onSuccess(Integer result) {
                }

                @Override
                public void onFailure(int code, String msg) {
                    failures.add(code);
                }
            });
            // The wait ends when baseUrl has switched to the live server and the feedback call
            // itself has reported a failure.
            SdkJobHost.waitFor("failover", () -> AccountServer.BASE_URL.equals(AppConfig.baseUrl) && !failures.isEmpty());
        }
        // The live server was probed on its health path during the switch.
        assertFalse(AccountServer.get().requests(AccountServer.HEALTH_PATH).isEmpty());
    }

    @Test
    public void bulletinShowsOnlyInsideItsDateWindow() {
        Activity host = SdkJobHost.initSdk();
        AccountServer server = AccountServer.get();
        long now = System.currentTimeMillis();
        // init fetches a bulletin on its own; waiting for it keeps that fetch from landing after
        // the ones below.
        SdkJobHost.waitFor("init's bulletin", () -> BulletinManager.getInstance().getBulletin() != null);

        // A window from one minute ago to one minute ahead contains now.
        server.setNotice("beforeLogin", "Maintenance", "<b>Tonight</b>", now - 60_000, now + 60_000);
        ApiRequests.fetchBulletin();
        SdkJobHost.waitFor("bulletin", () -> "on".equals(BulletinManager.getInstance().getBulletin().getStatus()));
        BelvazaApi.getInstance().login(host, IGNORED_LOGIN);
        Intent shown = shadowOf(host).getNextStartedActivity();
        assertEquals(BelvaZaOtherActivity.class.getName(), shown.getComponent().getClassName());
        // Inside the window, login opens BelvaZaOtherActivity with type 2 instead of the login
        // screen.
        assertEquals(2, shown.getIntExtra("BUNDLE_TYPE", 0));

        // This window ended a minute ago; the wait below checks the end date rather than the
        // status, which tells the new bulletin apart from the old one.
        server.setNotice("beforeLogin", "Maintenance", "<b>Yesterday</b>", now - 120_000, now - 60_000);
        ApiRequests.fetchBulletin();
        SdkJobHost.waitFor("expired bulletin", () -> BulletinManager.getInstance().getBulletin().getEndDate() < now);
        BelvazaApi.getInstance().login(host, IGNORED_LOGIN);
        // Outside the window, login goes straight to LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void regionsComeFromTheCacheElseFromTheAsset() {
        Activity host = SdkJobHost.initSdk();
        // The wait holds until init has stored the fetched region list in the cache.
        SdkJobHost.waitFor("region cache", () -> StorageUtils.loadRegionCache() != null);

        // Clearing the in-memory list makes getRegionList read its sources again; the cache comes
        // first, and its last region is 1.
        BulletinManager.getInstance().setRegionList(null);
        assertEquals("1", last(BulletinManager.getInstance().getRegionList(host)).getRegionNo());

        // With region.txt deleted, the bundled asset is used, and its last region is 65.
        assertTrue(new File(host.getFilesDir(), "region.txt").delete());
        BulletinManager.getInstance().setRegionList(null);
        assertEquals("65", last(BulletinManager.getInstance().getRegionList(host)).getRegionNo());
    }

    /**
     * The last entry differs between the cached list and the asset, so it tells them apart.
     */
    private static RegionInfo.RegionDetail last(List<RegionInfo.RegionDetail> regions) {
        return regions.get(regions.size() - 1);
    }
}
