package com.belvaza.sdk;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.belvaza.sdk.callback.BelvaZaExitCallBack;
import com.belvaza.sdk.callback.BelvaZaLoginCallBack;
import com.belvaza.sdk.model.BelvaZaLoginResult;
import com.belvaza.sdk.tools.AccountManager;
import com.belvaza.sdk.tools.ActivityStack;
import com.belvaza.sdk.tools.BulletinManager;
import com.belvaza.sdk.tools.StorageUtils;
import com.belvaza.stub.AccountServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The game side of the screen tests: a game activity with the SDK started in the "test" environment
 * (the account server stand-in), the game's login and exit callbacks, and the way to open the
 * screens the SDK starts.
 */
public final class GameHost implements BelvaZaLoginCallBack, BelvaZaExitCallBack {
    public final Activity activity;
    public final AccountServer server;
    public final List<BelvaZaLoginResult> successes = new ArrayList<>();
    public final List<String> failures = new ArrayList<>();
    public int reLogins;

    private static final List<ActivityController<?>> CONTROLLERS = new ArrayList<>();

    private GameHost(Activity activity, AccountServer server) {
        this.activity = activity;
        this.server = server;
    }

    /** A fresh server state, the game activity, BelvazaApi.init and its first fetches done. */
    public static GameHost start() {
        CONTROLLERS.clear();
        ActivityStack.finishAll();
        Activity game = SdkJobHost.initSdk();
        AccountServer server = AccountServer.get();
        // Statics outlive a test in the sandbox; the app's storage does not: no saved accounts.
        AccountManager.getInstance().getAccounts().clear();
        // FileProvider keeps each authority's roots in a static cache; every test has new app directories.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        GameHost host = new GameHost(game, server);
        BelvazaApi.getInstance().setExitCallBack(host);
        waitUntil(() -> BulletinManager.getInstance().getGlobalConfig() != null && StorageUtils.loadRegionCache() != null);
        return host;
    }

    /** The game calls login; returns the activity the SDK starts for it. */
    public <T extends Activity> T login(Class<T> screen) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        while (app.getNextStartedActivity() != null) {
            // forget what earlier steps started
        }
        BelvazaApi.getInstance().login(activity, this);
        return launch(screen);
    }

    /** Runs the main looper (and the HTTP answers it receives) until the condition holds, at most 20 s. */
    public static void waitUntil(BooleanSupplier condition) {
        SdkJobHost.waitFor("the screen", condition);
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the SDK to start an activity and creates the one it asked for last (it must be of this class). */
    public static <T extends Activity> T launch(Class<T> screen) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        waitUntil(() -> app.peekNextStartedActivity() != null);
        Intent intent = null;
        for (Intent next; (next = app.getNextStartedActivity()) != null; ) {
            intent = next;
        }
        assertTrue("started " + intent.getComponent(), screen.getName().equals(intent.getComponent().getClassName()));
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        CONTROLLERS.add(controller);
        idle();
        return controller.get();
    }

    /** Runs the rest of the life of an activity that finished itself (Robolectric leaves that to the test). */
    public static void destroyIfFinishing(Activity activity) {
        idle();
        for (ActivityController<?> controller : CONTROLLERS) {
            if (controller.get() == activity && activity.isFinishing()) {
                controller.pause().stop().destroy();
            }
        }
        idle();
    }

    /** The dialog a BelvaZaOtherActivity shows, and its views. */
    public static DialogFragment dialog(FragmentActivity host) {
        idle();
        DialogFragment dialog = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag("dialog");
        assertNotNull("no dialog", dialog);
        return dialog;
    }

    @SuppressWarnings("unchecked")
    public static <V extends View> V view(DialogFragment dialog, int id) {
        V v = (V) dialog.requireView().findViewById(id);
        assertNotNull("no view " + id, v);
        return v;
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Override
    public void loginSuccessed(BelvaZaLoginResult result) {
        successes.add(result);
    }

    @Override
    public void loginFailed(String msg) {
        failures.add(msg);
    }

    @Override
    public void reLogin() {
        reLogins++;
    }

    @Override
    public void exitGame() {
    }
}
