/*
 * Robolectric tests that drive YSMixSDK's service calls on a game that is already logged in, and
 * check each result where it lands. That can be the callback's text, the request records of
 * MixServer or AccountServer, the activity a shadow saw started, or a posted notification. Before
 * each test, setUp fetches the servers and the game activity, then logs in through MixHost. The
 * pay and product tests expect Play Billing's own "unavailable" text. The push test writes a
 * registration token into Firebase's on-device store before it initialises Firebase.
 */
package com.ys.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.belvaza.sdk.config.ApiPaths;
import com.belvaza.sdk.ui.screen.webview.WebViewActivity;
import com.belvaza.stub.AccountServer;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.jalvetix.belvaza.imp.BelvaZaPush;
import com.jalvetix.belvaza.imp.MyFirebaseMessagingService;
import com.ys.example.ExampleGameActivity;
import com.ys.sdk.bean.YSMixPayParams;
import com.ys.sdk.bean.YSMixProductDetails;
import com.ys.sdk.bean.YSMixShareParams;
import com.ys.sdk.callback.YSMixPayCallback;
import com.ys.sdk.callback.YSMixProductListQueryCallback;
import com.ys.stub.MixServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The jobs a logged-in game runs through YSMixSDK on the channel and the third-party adapters:
 * pay and products, push, share, events and their properties, customer service, download, store
 * review.
 */
@RunWith(RobolectricTestRunner.class)
public class YSMixServiceJobsTest {
    /** What Play Billing's client reports when the device has no Play service (as under Robolectric). */
    private static final String PLAY_ABSENT = "Billing service unavailable on device.";
    /**
     * JUnit makes a new test object for each test, so getInstance is called again for every test.
     */
    private final YSMixSDK sdk = YSMixSDK.getInstance();
    private MixServer server;
    private Activity game;

    @Before
    public void setUp() {
        // The servers come first and the activity next. loggedIn is given that activity, so every
        // test starts with a login already done on it.
        server = MixHost.servers();
        game = MixHost.game();
        MixHost.loggedIn(game);
    }

    @Test
    public void payWithoutPlayBillingFails() {
        YSMixPayParams params = new YSMixPayParams();
        params.setOrderID("game-order-1");
        params.setProductId("gems_100");
        params.setProdCount(1);
        params.setTotalFee(199);
        params.setCurrency("USD");
        // The anonymous callback writes to this holder and the test thread reads it back. Each
        // branch prefixes its text, so a failure shows which branch ran, for example "error
        // Billing service unavailable on device.".
        final AtomicReference<String> result = new AtomicReference<>();
        sdk.pay(params, new YSMixPayCallback() {
            @Override
            public void paySuccess(String orderId) {
                result.set("paid " + orderId);
            }

            @Override
            public void payError(String message) {
                result.set("error " + message);
            }
        });
        // the Belvaza pay plugin asked Play Billing for the product; Play's own answer comes back
        assertEquals("error " + PLAY_ABSENT, MixHost.await(result));
    }

    @Test
    public void productQueryWithoutPlayBillingGivesNoProducts() {
        final AtomicReference<String> result = new AtomicReference<>();
        // The success branch would give the flag and the list, as in "true [...]". It is never
        // expected here because the query fails on Play's own message.
        sdk.queryProductsDetails(Collections.singletonList("gems_100"), new YSMixProductListQueryCallback() {
            @Override
            public void productQuerySuccess(boolean success, List<YSMixProductDetails> products) {
                result.set(success + " " + products);
            }

            @Override
            public void productQueryFailure(String message) {
                result.set("failure " + message);
            }
        });
        assertEquals("failure " + PLAY_ABSENT, MixHost.await(result));
    }

    @Test
    public void pushAliasIsBoundToTheDevicesTokenAndUnbound() throws Exception {
        // FCM's servers can't be had: the device holds a registration token, as a registered one
        // does. Firebase keeps it process-wide, and each test is a new app in the same process, so
        // Firebase starts afresh for this one as in a new process.
        FirebaseApp.clearInstancesForTest();
        // clearStoreForTest is not public, so it is reached by reflection. It is static, so invoke
        // takes null as the target.
        Method clearStore = FirebaseMessaging.class.getDeclaredMethod("clearStoreForTest");
        clearStore.setAccessible(true);
        clearStore.invoke(null);
        Context app = game.getApplicationContext();
        // The versionCode is stored as a string, written into the token entry beside the token and
        // the current time.
        String version = String.valueOf(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode);
        JSONObject token = new JSONObject().put("token", "fcm-token-1").put("appVersion", version).put("timestamp", System.currentTimeMillis());
        // The empty no-backup file and the preference entry are both written before initializeApp,
        // which runs after them. Nothing here changes once Firebase has started.
        new File(app.getNoBackupFilesDir(), "com.google.android.gms.appid-no-backup").createNewFile();
        // The sender number in this key is the same as the "from" of
        // fcmMessageIsShownAndOpensTheGame. commit writes synchronously, so the entry is stored
        // before initializeApp.
        app.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE).edit()
                .putString("|T|123456789012|*", token.toString()).commit();
        FirebaseApp.initializeApp(app);

        // Both alias operations must be reported as supported, each asked on its own BelvaZaPush
        // instance, before they are called through the SDK.
        assertTrue(new BelvaZaPush(game).isSupportMethod("addAlias") && new BelvaZaPush(game).isSupportMethod("removeAlias"));
        sdk.addPushAlias("player-1");
        // The supplier reads the alias's entry in the MixServer's push bindings. Once it is there,
        // it must be the token stored above.
        assertEquals("fcm-token-1", MixHost.await(() -> server.pushBindings().get("player-1")));
        sdk.removePushAlias("player-1");
        // Removing the only alias leaves no bindings at all.
        assertTrue(MixHost.await(() -> server.pushBindings().isEmpty()));
    }

    @Test
    public void fcmMessageIsShownAndOpensTheGame() {
        // The data keys are those FCM puts in a message bundle. The title and body are what the
        // notification should show.
        Bundle data = new Bundle();
        data.putString("from", "123456789012");
        data.putString("gcm.n.e", "1");
        data.putString("gcm.n.title", "Event");
        data.putString("gcm.n.body", "Double drops today");
        // The service is built and created through Robolectric, then handed the message directly,
        // as FCM would deliver it.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage(data));

        NotificationManager manager = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
        // The shadow looks the notification up by id, so the service must post it with id 0.
        Notification shown = shadowOf(manager).getNotification(0);
        assertEquals("Double drops today", shadowOf(shown).getContentText());
        // The saved intent is the one the notification's PendingIntent would start on a tap. It
        // must name the example game activity.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(ExampleGameActivity.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void shareOpensTheChooserAndCompletes() {
        YSMixShareParams params = new YSMixShareParams();
        params.setContent("Join me in the game");
        final AtomicReference<String> done = new AtomicReference<>();
        // done::set serves as the whole callback.
        sdk.share(params, done::set);
        // The callback has already run with an empty string when share returns, so it is read
        // without waiting.
        assertEquals("", done.get());
        // getNextStartedActivity takes the first intent the game started. Here that must be the
        // chooser, with the actual send intent wrapped inside it.
        Intent chooser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Join me in the game", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void eventsReachTheMixServerAndTheChannel() {
        // Event type 1 with one integer property, stage = 1.
        sdk.submitEvent(1, "EVENT_GAME_BEGIN", Collections.<String, Object>singletonMap("stage", 1));
        Map<String, Object> event = MixHost.await(() -> YSMixServerJobsTest.events(server, "EVENT_GAME_BEGIN")).get(0);
        // The server's record holds numbers as doubles, so the stage of 1 reads back as 1.0.
        assertEquals(Collections.singletonMap("stage", 1.0), event.get("properties"));
        // The same event must also reach the channel's EVENT_ADD_PATH. The supplier gives null
        // until the first request there has arrived, and its "type" must be "gameBegin".
        Map<String, String> channelEvent = MixHost.await(() -> AccountServer.get().requests(ApiPaths.EVENT_ADD_PATH).isEmpty()
                ? null : AccountServer.get().requests(ApiPaths.EVENT_ADD_PATH).get(0));
        assertEquals("gameBegin", channelEvent.get("type"));
    }

    @Test
    public void presetPropertiesCarryTheChannel() {
        Map<String, Object> preset = sdk.getAnalyticsPresetProperties();
        // The expected 101 boxes to an Integer, so a channel_id stored as a Long or a String would
        // fail this check.
        assertEquals(101, preset.get("channel_id"));
    }

    @Test
    public void customerServiceOpensTheChannelsHelpPage() {
        sdk.startCustomerService(null);
        // The help page is awaited rather than read at once. Its URI must contain "help", which
        // AccountServer's game configuration gives as helpUrl (BASE_URL + "help").
        Intent help = MixHost.await(() -> shadowOf(game).getNextStartedActivity());
        assertEquals(WebViewActivity.class.getName(), help.getComponent().getClassName());
        // The URI is also the assertion's message, so a failure prints what was opened.
        assertTrue(help.toUri(0), help.toUri(0).contains("help"));
    }

    @Test
    public void downloadOpensTheApkLink() {
        // Port 18432 is not AccountServer's port 18431. Nothing is fetched; the link is only
        // checked as the data of the VIEW intent.
        sdk.downloadApk("http://127.0.0.1:18432/game.apk");
        Intent opened = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://127.0.0.1:18432/game.apk", opened.getDataString());
    }

    @Test
    public void storeReviewIsRequested() {
        // The check is only on the boolean that marketComments returns.
        assertTrue(sdk.marketComments());
    }
}
