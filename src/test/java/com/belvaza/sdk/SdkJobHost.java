package com.belvaza.sdk;

import static org.junit.Assert.fail;

import android.app.Activity;

import com.belvaza.sdk.callback.BelvaZaLoginCallBack;
import com.belvaza.sdk.model.BelvaZaLoginResult;
import com.belvaza.sdk.tools.HttpClient;
import com.belvaza.sdk.tools.LoginManager;
import com.belvaza.sdk.tools.TokenStore;
import com.belvaza.stub.AccountServer;
import com.ys.sdk.utils.YSMixRequestUtils;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import okhttp3.OkHttpClient;

/**
 * Shared steps of the SDK job tests: the account server stand-in, an initialised SDK on a host
 * activity (environment "test"), and waiting for the answers the SDK posts to the main thread.
 */
public final class SdkJobHost {

    private SdkJobHost() {
    }

    /** Server reset, SDK initialised as the adapter does it, logged out. */
    public static Activity initSdk() {
        settle();
        AccountServer.start().reset();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BelvazaApi.init(host, "test", "mix-app-1");
        LoginManager.reset();
        TokenStore.saveToken("", "");
        return host;
    }

    /**
     * Logs in as the game does, with a token stored from an earlier session; returns what the
     * game's loginSuccessed got.
     */
    public static BelvaZaLoginResult loginWithStoredToken(Activity host, AccountServer.UserRecord user) {
        TokenStore.saveToken(AccountServer.get().issueToken(user), "");
        final BelvaZaLoginResult[] result = new BelvaZaLoginResult[1];
        BelvazaApi.getInstance().login(host, new BelvaZaLoginCallBack() {
            @Override
            public void loginSuccessed(BelvaZaLoginResult loginResult) {
                result[0] = loginResult;
            }

            @Override
            public void loginFailed(String msg) {
                fail("login failed: " + msg);
            }
        });
        waitFor("loginSuccessed", () -> result[0] != null);
        return result[0];
    }

    /**
     * Lets the requests an earlier test of this JVM left on their way (the SDK's and the mix layer's
     * clients) end, and runs their answers now: later they would reach this test's singletons.
     */
    public static void settle() {
        Supplier<Integer> inFlight = () -> calls(ReflectionHelpers.getStaticField(HttpClient.class, "client"))
                + calls(ReflectionHelpers.getStaticField(YSMixRequestUtils.class, "client"));
        do {
            waitFor("an earlier test's requests", () -> inFlight.get() == 0);
            ShadowLooper.idleMainLooper();
        } while (inFlight.get() != 0);
    }

    private static int calls(OkHttpClient client) {
        return client == null ? 0 : client.dispatcher().runningCallsCount() + client.dispatcher().queuedCallsCount();
    }

    /** Runs the main looper until the condition holds (at most 20 s). */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                fail("interrupted");
            }
        }
    }
}
