/*
 * Tests the YSMixSDK calls a game makes against the mix server, and those answered on the device,
 * each after a fresh server, a new activity and init in setUp. Server-backed tests set the
 * server's answer first, call the SDK with a MixHost.Answer or their own callback, then wait on
 * the main looper for the result. The on-device tests inspect Robolectric's shadows of alarms,
 * notifications and started activities. events() is also used by YSMixInitTest to find event
 * reports by type.
 */
package com.ys.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.ys.gm.utils.GmServerConfig;
import com.ys.sdk.bean.YSMixBulletinDetail;
import com.ys.sdk.bean.YSMixCheckTextResult;
import com.ys.sdk.bean.YSMixClientInfo;
import com.ys.sdk.bean.YSMixUserGameData;
import com.ys.sdk.callback.YSMixUpdateInfoCallback;
import com.ys.stub.MixServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The jobs a game runs through YSMixSDK against the mix server, and the local ones (client info,
 * channel ids, notifications, social follow, GM config).
 */
@RunWith(RobolectricTestRunner.class)
public class YSMixServerJobsTest {
    private final YSMixSDK sdk = YSMixSDK.getInstance();
    private MixServer server;
    private Activity game;

    @Before
    public void setUp() {
        server = MixHost.servers();
        game = MixHost.game();
        // Every test here starts with the SDK initialised in the test environment.
        MixHost.init(game);
    }

    @Test
    public void ageTipComesFromTheMixServer() {
        server.setAgeTip("12+");
        // Answer keeps either the value or "failure: " plus the message, so a failure shows up as
        // a mismatched string in assertEquals.
        MixHost.Answer<String> answer = new MixHost.Answer<>();
        sdk.getAgeTip(answer);
        assertEquals("12+", answer.get());
    }

    @Test
    public void bulletinComesFromTheMixServer() {
        server.setBulletin("Maintenance", "Servers restart at 10:00");
        MixHost.Answer<YSMixBulletinDetail> answer = new MixHost.Answer<>();
        sdk.getBulletin(answer);
        // get() returns Object; this cast throws ClassCastException if the server answered with a
        // failure string.
        YSMixBulletinDetail bulletin = (YSMixBulletinDetail) answer.get();
        assertEquals("Maintenance", bulletin.getTitle());
        assertEquals("Servers restart at 10:00", bulletin.getContent());
    }

    @Test
    public void serverTimeIsALongInMilliseconds() {
        long before = System.currentTimeMillis();
        MixHost.Answer<Long> answer = new MixHost.Answer<>();
        sdk.getServerTime(answer);
        long time = (Long) answer.get();
        // The time must fall between the readings taken before the call and after the answer,
        // which holds only for epoch milliseconds.
        assertTrue(time >= before && time <= System.currentTimeMillis());
    }

    @Test
    public void updateInfoComesFromTheMixServer() throws Exception {
        server.setUpdateInfo("1.2.0", true, "http://127.0.0.1:18432/game.apk");
        final AtomicReference<String> got = new AtomicReference<>();
        sdk.getGameUpdateInfo(new YSMixUpdateInfoCallback() {
            @Override
            public void onSuccess(String updateInfo) {
                got.set(updateInfo);
            }

            @Override
            public void onFailure(String message) {
                got.set("failure: " + message);
            }
        });
        // The update info is a JSON string; version and forceUpdate echo what was set on the
        // server.
        JSONObject info = new JSONObject(MixHost.await(got));
        assertEquals("1.2.0", info.getString("version"));
        assertTrue(info.getBoolean("forceUpdate"));
    }

    @Test
    public void checkTextGoesToTheMixServerAndMasksBlockedWords() {
        // With "cheat" blocked, the text fails the check and the word is replaced by one asterisk
        // per letter, five here.
        server.blockWord("cheat");
        MixHost.Answer<YSMixCheckTextResult.CheckTextResult> answer = new MixHost.Answer<>();
        sdk.checkText("no cheat here", answer);
        YSMixCheckTextResult.CheckTextResult result = (YSMixCheckTextResult.CheckTextResult) answer.get();
        assertFalse(result.isPass());
        assertEquals("no ***** here", result.getText());
    }

    @Test
    public void submitGameDataReportsTheRoleAndEventsCarryIt() {
        YSMixUserGameData role = new YSMixUserGameData();
        role.setRoleID("r1");
        role.setRoleName("Aria");
        role.setRoleLevel(7);
        role.setServerId("s1");
        sdk.submitGameData(role);
        // Used only for the wait; the role is read again for the assertion.
        MixHost.await(() -> server.role("s1", "r1"));
        assertEquals("Aria", server.role("s1", "r1").get("roleName"));

        // The event itself has no role, yet the server records roleId r1 from the role submitted
        // above.
        sdk.submitEvent(1, "EVENT_LEVEL_UP", Collections.<String, Object>singletonMap("level", 8));
        List<Map<String, Object>> events = MixHost.await(() -> events(server, "EVENT_LEVEL_UP"));
        assertEquals("r1", events.get(0).get("roleId"));
    }

    @Test
    public void clientInfoAndChannelIds() {
        MixHost.Answer<YSMixClientInfo> answer = new MixHost.Answer<>();
        sdk.getClientInfo(answer);
        YSMixClientInfo info = (YSMixClientInfo) answer.get();
        assertEquals("20001", info.getAppId());
        assertEquals(game.getPackageName(), info.getPackageName());
        assertEquals(101, sdk.getChannelId());
        assertEquals(100, sdk.getChannelMasterId());
    }

    @Test
    public void localNotificationIsScheduledShownAndCancelled() throws Exception {
        // One minute ahead; the time must reach AlarmManager unchanged.
        long at = System.currentTimeMillis() + 60_000;
        sdk.scheduleNotification(7, "Energy is full", "Come back", at);
        AlarmManager alarms = (AlarmManager) game.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(at, alarm.getTriggerAtMs());

        // the alarm goes off: its broadcast shows the notification
        alarm.operation.send();
        // The broadcast is handled on the main looper, so the test waits until one notification is
        // posted.
        MixHost.await(() -> shadowOf(notifications()).size() == 1);
        // Looked up by the tag ysmix_local and the id 7 given when scheduling.
        assertEquals("Energy is full", shadowOf(shadowOf(notifications()).getNotification("ysmix_local", 7)).getContentText());

        // Cancelling by the same id removes both the pending alarm and the shown notification.
        sdk.cancelNotification(7);
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
        assertEquals(0, shadowOf(notifications()).size());
    }

    @Test
    public void socialMediaFollowOpensThePage() {
        sdk.socialMediaFollow(1, "https://social.example/game", "Game", "", "", "");
        // The social follow is expected to open its URL through an ACTION_VIEW intent on the game
        // activity.
        Intent opened = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://social.example/game", opened.getDataString());
    }

    @Test
    public void gmConfigListsTheEnvironmentsUrls() {
        // Read from ysmix_gm_config.json for the named environment; the URL list keeps its order
        // and the first entry becomes the primary URL.
        GmServerConfig config = GmServerConfig.getInstance().loadConfig(game, "test", "ysmix_gm_config.json");
        assertEquals(Arrays.asList("http://127.0.0.1:18432/gm/", "http://localhost:18432/gm/"), Arrays.asList(config.urls));
        assertEquals("http://127.0.0.1:18432/gm/", config.primaryUrl);
    }

    private NotificationManager notifications() {
        return (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Filters the mix/event requests by eventType; returns null instead of an empty list so
     * MixHost.await keeps waiting until one arrives.
     */
    static List<Map<String, Object>> events(MixServer server, String type) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> e : server.requests("mix/event")) {
            if (type.equals(e.get("eventType"))) {
                found.add(e);
            }
        }
        return found.isEmpty() ? null : found;
    }
}
