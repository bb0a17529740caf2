/*
 * Tests YSMixSDK start-up under Robolectric. Each test gets fresh servers and a new game activity
 * in setUp, then drives init, login and the lifecycle through the shared YSMixSDK singleton.
 * Answers that come back on the main thread are awaited with MixHost.await, which idles the looper
 * for up to 10 s. Besides what a successful init returns and sets up, the tests pin init's
 * failures, what a repeated init clears, the once-only first-install event, lifecycle forwarding,
 * and how the channel's requests reach the game.
 */
package com.ys.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;

import com.belvaza.sdk.BelvazaApi;
import com.belvaza.sdk.config.ApiPaths;
import com.belvaza.stub.AccountServer;
import com.ys.sdk.baseinterface.YSMixIActivityCallback;
import com.ys.sdk.bean.YSMixAreaServer;
import com.ys.sdk.bean.YSMixUserGameData;
import com.ys.sdk.callback.YSMixPluginCallback;
import com.ys.sdk.ui.ActivityLaunchState;
import com.ys.sdk.ui.YSMixActivity;
import com.ys.sdk.utils.YSMixFunctions;
import com.ys.stub.MixServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Start-up through YSMixSDK: the area before init, init itself, the lifecycle and the channel's
 * requests to the game, and init's rules (null callback, second init, first install, unknown
 * environment).
 */
@RunWith(RobolectricTestRunner.class)
public class YSMixInitTest {
    /**
     * A singleton, so its state carries across tests: setUp renews the servers and the activity
     * but leaves the SDK as the last test left it.
     */
    private final YSMixSDK sdk = YSMixSDK.getInstance();
    private MixServer server;
    private Activity game;

    @Before
    public void setUp() {
        // servers() first settles an earlier test's SDK jobs, then starts and empties both
        // servers, so the request lists checked below hold only this test's requests.
        server = MixHost.servers();
        game = MixHost.game();
    }

    @Test
    public void areaServerIsAskedBeforeInit() {
        // No init has run in this test, yet the area already answers "Tw" as its only server.
        YSMixAreaServer area = sdk.getAreaServer(game);
        assertEquals("Tw", area.getCurrentServer());
        assertEquals(Collections.singletonList("Tw"), area.getServerList());
    }

    @Test
    public void initStartsTheChannelAndAnswersWithTheEnvironment() throws Exception {
        // Set before init so the token map the SDK fetches holds it; the map fills later, hence
        // the await at 429.
        server.setAdjustToken("purchase", "tok-1");
        // MixHost.init returns what the init callback gave during the call; if onSuccess had not
        // run, the null would make this JSONObject fail.
        JSONObject info = new JSONObject(MixHost.init(game));
        assertEquals("test", info.getString("environment"));
        assertEquals("20001", info.getString("appId"));
        assertEquals("Tw", info.getString("areaServer"));
        assertTrue(sdk.isInit());
        assertSame(game, BelvazaApi.getInstance().getContext());
        // await stops on non-null, so the lambda maps an empty request list to null and any
        // request to true.
        assertNotNull(MixHost.await(() -> AccountServer.get().requests(ApiPaths.GLOBAL_CFG_INFO_PATH).isEmpty() ? null : true));
        assertEquals("tok-1", MixHost.await(() -> sdk.getAdjustMap() == null ? null : sdk.getAdjustMap().get("purchase")));
    }

    @Test
    public void initWithoutCallbackThrowsAndStaysUninitialised() {
        // A null callback is rejected with NullPointerException and isInit stays false.
        try {
            sdk.init(game, MixHost.ENV, "Tw", "", "pid-1", null);
            fail();
        } catch (NullPointerException expected) {
            assertFalse(sdk.isInit());
        }
    }

    @Test
    public void unknownEnvironmentStopsInitBeforeAnyPlugin() {
        try {
            sdk.init(game, "nosuch", "Tw", "", "pid-1", new com.ys.sdk.callback.YSMixInitCallback() {
                @Override
                public void onSuccess(String envInfo) {
                    fail("no init callback without an environment");
                }

                @Override
                public void onSendGameUserInfo(com.ys.sdk.callback.YSMixGameUserInfoCallback callback) {
                }
            });
            fail();
        } catch (IllegalArgumentException expected) {
            // The message names the per-environment JSON file built from the environment name, and
            // no plugin callback ran.
            assertTrue(expected.getMessage().contains("belvaza_mix_environment_nosuch.json"));
            assertFalse(sdk.isInit());
        }
    }

    @Test
    public void secondInitResetsTheSession() {
        MixHost.init(game);
        YSMixUserGameData role = new YSMixUserGameData();
        role.setRoleID("r1");
        role.setServerId("s1");
        sdk.submitGameData(role);
        List<String> resumed = new ArrayList<>();
        // A dynamic proxy records the name of each activity callback method called on it; equals
        // is answered by identity instead of being recorded.
        sdk.setActivityCallback((YSMixIActivityCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{YSMixIActivityCallback.class},
                (proxy, method, args) -> method.getName().equals("equals") ? proxy == args[0] : resumed.add(method.getName())));

        // The second init drops the registered activity callback, so onResume after it records
        // nothing.
        MixHost.init(game);
        sdk.onResume();
        assertTrue(resumed.isEmpty());
        // It also drops the role submitted before it: the event sent after re-init carries no
        // roleId.
        sdk.submitEvent(1, "EVENT_AFTER_REINIT", null);
        assertNull(MixHost.await(() -> YSMixServerJobsTest.events(server, "EVENT_AFTER_REINIT")).get(0).get("roleId"));
    }

    @Test
    public void firstInstallIsSentOnce() {
        // Properties set and then cleared must not reach the install event; only those set after
        // clearing do.
        sdk.setPublicEventProperties(Collections.<String, Object>singletonMap("old", 1));
        sdk.clearPublicEventProperties();
        sdk.setPublicEventProperties(Collections.<String, Object>singletonMap("source", "store"));
        // Two inits must still produce exactly one first-install event.
        MixHost.init(game);
        MixHost.init(game);
        sdk.submitEvent(1, "EVENT_MARK", null);
        // Waits for a later event before counting installs, so the count is not taken before the
        // SDK has sent its events.
        MixHost.await(() -> YSMixServerJobsTest.events(server, "EVENT_MARK"));
        List<java.util.Map<String, Object>> installs = YSMixServerJobsTest.events(server, YSMixFunctions.EVENT_FIRST_INSTALL);
        assertEquals(1, installs.size());
        assertEquals(Collections.singletonMap("source", "store"), installs.get(0).get("properties"));
        // Cleared at the end, since the singleton would otherwise carry them into later tests.
        sdk.clearPublicEventProperties();
    }

    @Test
    public void lifecycleReachesTheChannel() {
        MixHost.loggedIn(game);
        // the channel's order check pauses on stop and is due 5 s after resume
        sdk.onStop();
        // After onStop nothing is scheduled on the main looper, so the next task time reads 0.
        assertEquals(0, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis());
        sdk.onResume();
        // After onResume the next task is due exactly 5000 ms past the current uptime, because
        // Robolectric's paused clock does not move between the call and this read.
        assertEquals(SystemClock.uptimeMillis() + 5000, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis());

        final AtomicReference<Integer> requestCode = new AtomicReference<>();
        // The callback keeps only the request code, so the assertion shows onActivityResult
        // forwarded code 42 through BelvazaApi.
        BelvazaApi.getInstance().setActivityCallBack((code, result, data) -> requestCode.set(code));
        sdk.onActivityResult(42, Activity.RESULT_OK, new Intent());
        assertEquals(Integer.valueOf(42), requestCode.get());
    }

    @Test
    public void pendingPageReopensOnNewIntent() {
        MixHost.init(game);
        Bundle page = new Bundle();
        page.putString("title", "notice");
        // A page bundle with its flag set marks a page still waiting to open.
        ActivityLaunchState.pendingBean = page;
        ActivityLaunchState.hasPendingBean = true;
        // onNewIntent must open YSMixActivity with type 2 for the pending page and clear the flag.
        sdk.onNewIntent(new Intent());
        Intent opened = shadowOf(game).getNextStartedActivity();
        assertEquals(YSMixActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(2, opened.getIntExtra(YSMixActivity.KEY_TYPE, 0));
        assertFalse(ActivityLaunchState.hasPendingBean);
    }

    @Test
    public void channelRequestsReachTheGame() {
        MixHost.init(game);
        final List<String> asked = new ArrayList<>();
        sdk.setPluginCallback(new YSMixPluginCallback() {
            @Override
            public void reLoginCallBack() {
                asked.add("reLogin");
            }

            @Override
            public void exitGame() {
                asked.add("exitGame");
            }
        });
        // BelvazaApi's exit callback is the channel's side; its two calls must reach the game's
        // plugin callback in this order.
        BelvazaApi.getInstance().getExitCallBack().reLogin();
        BelvazaApi.getInstance().getExitCallBack().exitGame();
        assertEquals(java.util.Arrays.asList("reLogin", "exitGame"), asked);
        // One of these requests also makes the SDK send mix/logout to the mix server.
        assertNotNull(MixHost.await(() -> server.requests("mix/logout").isEmpty() ? null : true));
    }
}
