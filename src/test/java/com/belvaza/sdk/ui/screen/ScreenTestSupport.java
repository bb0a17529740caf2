package com.belvaza.sdk.ui.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.PopupWindow;

import androidx.fragment.app.DialogFragment;

import com.belvaza.sdk.GameHost;
import com.belvaza.sdk.R;
import com.belvaza.sdk.model.BelvaZaLoginResult;
import com.belvaza.sdk.tools.TokenStore;
import com.belvaza.sdk.ui.BelvaZaOtherActivity;
import com.belvaza.sdk.ui.screen.welcome.WelcomeActivity;
import com.belvaza.stub.AccountServer;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;

/** What the dialog tests add to GameHost: a logged-in player, a dialog by BUNDLE_TYPE, an album pick. */
public final class ScreenTestSupport {

    private ScreenTestSupport() {
    }

    /** The game logs the player in with the token of an earlier session; returns what the game got. */
    public static BelvaZaLoginResult loggedIn(GameHost game, AccountServer.UserRecord user) {
        TokenStore.saveToken(game.server.issueToken(user), "");
        game.login(WelcomeActivity.class);
        GameHost.waitUntil(() -> !game.successes.isEmpty());
        return game.successes.get(0);
    }

    /** BelvaZaOtherActivity started with these extras (BUNDLE_TYPE and the rest), and its dialog. */
    public static <T extends DialogFragment> T open(GameHost game, Bundle extras, Class<T> type) {
        game.activity.startActivity(new Intent(game.activity, BelvaZaOtherActivity.class).putExtras(extras));
        return type.cast(GameHost.dialog(GameHost.launch(BelvaZaOtherActivity.class)));
    }

    /**
     * Clicks a picture slot, then "album" in the popup, and hands back what the album would: the
     * picked picture's Uri in the Activity result.
     */
    public static void pickFromAlbum(DialogFragment dialog, int slot, byte[] picture) throws IOException {
        GameHost.view(dialog, slot).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.tvAlbum).performClick();
        Activity host = dialog.requireActivity();
        Intent chooser = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());

        File file = new File(host.getCacheDir(), "album_" + slot + ".jpg");
        Files.write(file.toPath(), picture);
        shadowOf(host).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        GameHost.idle();
    }

    /** Waits until the dialog's private field is set: the upload client, built on a thread of its own. */
    public static void waitForField(DialogFragment dialog, String field) throws NoSuchFieldException {
        Field f = dialog.getClass().getDeclaredField(field);
        f.setAccessible(true);
        GameHost.waitUntil(() -> {
            try {
                return f.get(dialog) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
    }
}
