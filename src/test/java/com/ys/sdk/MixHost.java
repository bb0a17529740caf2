package com.ys.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.belvaza.sdk.BelvazaApi;
import com.belvaza.sdk.SdkJobHost;
import com.belvaza.sdk.tools.TokenStore;
import com.belvaza.stub.AccountServer;
import com.ys.sdk.callback.YSMixCallback2;
import com.ys.sdk.callback.YSMixGameUserInfoCallback;
import com.ys.sdk.callback.YSMixInitCallback;
import com.ys.sdk.callback.YSMixLoginCallback;
import com.ys.stub.MixServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

/**
 * The host side of the mix tests: the stand-in servers, a game activity, init as a game calls it,
 * and a bounded wait for answers that come back on the main thread.
 */
public final class MixHost {
    public static final String ENV = "test";

    private MixHost() {
    }

    /** A callback that keeps what it was given: the value, or "failure: " + message. */
    public static final class Answer<T> implements YSMixCallback2<T> {
        public final AtomicReference<Object> got = new AtomicReference<>();

        @Override
        public void onSuccess(T data) {
            got.set(data);
        }

        @Override
        public void onFailure(String message) {
            got.set("failure: " + message);
        }

        /** Waits for the answer. */
        public Object get() {
            return await(got);
        }
    }

    /** An earlier test's requests ended, both stand-ins started and emptied. */
    public static MixServer servers() {
        SdkJobHost.settle();
        AccountServer.start().reset();
        MixServer server = MixServer.start();
        server.reset();
        return server;
    }

    /**
     * Gives the device the stored login a returning player has: an account on the account server
     * and its session token in the SDK's token store, so login signs in without the login screen.
     */
    public static AccountServer.UserRecord returningPlayer() {
        AccountServer.UserRecord user = AccountServer.get().createUser("86", "13800000000", "secret-1");
        user.nickName = "Returning player";
        String token = AccountServer.get().issueToken(user);
        // where the SDK finds it on this device: its preferences, or its token store once running
        RuntimeEnvironment.getApplication().getSharedPreferences("belvaza_preference", Context.MODE_PRIVATE)
                .edit().putString("BELVAZA_SDK_TOKEN_KEY", token).commit();
        if (BelvazaApi.getInstance().getContext() != null) {
            TokenStore.saveToken(token, "");
        }
        return user;
    }

    /** init, then login as a returning player; the login JSON. */
    public static String loggedIn(Activity activity) {
        init(activity);
        returningPlayer();
        final AtomicReference<String> json = new AtomicReference<>();
        YSMixSDK.getInstance().login(new YSMixLoginCallback() {
            @Override
            public void loginSuccess(String loginJson) {
                json.set(loginJson);
            }

            @Override
            public void loginFailed(String message) {
                json.set("failed: " + message);
            }
        });
        String result = await(json);
        // the screens login opened (welcome) are the channel's, not the test's
        while (shadowOf(activity).getNextStartedActivity() != null) {
        }
        return result;
    }

    public static Activity game() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** YSMixSDK.init in the test environment; the environment info the init callback gave (null if none). */
    public static String init(Activity activity) {
        final AtomicReference<String> info = new AtomicReference<>();
        YSMixSDK.getInstance().init(activity, ENV, "Tw", "http://127.0.0.1:18432/game/", "pid-1", new YSMixInitCallback() {
            @Override
            public void onSuccess(String envInfo) {
                info.set(envInfo);
            }

            @Override
            public void onSendGameUserInfo(YSMixGameUserInfoCallback callback) {
                callback.sendGameUserInfo(null);
            }
        });
        return info.get();
    }

    /** Runs the main looper until the value is there (at most 10 s). */
    public static <T> T await(AtomicReference<T> ref) {
        return await(ref::get);
    }

    /** Runs the main looper until the supplier answers non-null/true (at most 10 s). */
    public static <T> T await(Supplier<T> value) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = value.get();
            if ((v != null && !Boolean.FALSE.equals(v)) || System.currentTimeMillis() > end) {
                return v;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return v;
            }
        }
    }
}
