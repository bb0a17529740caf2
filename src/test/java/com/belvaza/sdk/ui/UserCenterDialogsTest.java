package com.belvaza.sdk.ui;

import static com.belvaza.sdk.GameHost.dialog;
import static com.belvaza.sdk.GameHost.idle;
import static com.belvaza.sdk.GameHost.lastToast;
import static com.belvaza.sdk.GameHost.view;
import static com.belvaza.sdk.GameHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import com.belvaza.sdk.GameHost;
import com.belvaza.sdk.R;
import com.belvaza.sdk.config.ApiPaths;
import com.belvaza.sdk.model.BelvaZaLoginResult;
import com.belvaza.sdk.tools.TokenStore;
import com.belvaza.sdk.ui.screen.welcome.WelcomeActivity;
import com.belvaza.stub.AccountServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The dialogs the user centre and the SDK open by BUNDLE_TYPE for a logged-in account: feedback,
 * account cancellation, the pending-cancellation tips, the third-party phone bind, the camera path.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCenterDialogsTest {
    private GameHost game;
    private AccountServer.UserRecord user;
    /**
     * The activity started by the latest open call. It stays null until open runs, and
     * pickFromAlbum and the camera test need it to catch started activities and return results.
     */
    private BelvaZaOtherActivity host;

    @Before
    public void setUp() {
        // A fresh host per test, so accounts, saved tokens and recorded requests from one test
        // never reach the next.
        game = GameHost.start();
    }

    private BelvaZaLoginResult loggedIn(String phone) {
        user = game.server.createUser("86", phone, "Passw0rd");
        // The token has to be saved before game.login. The test types nothing and only waits for a
        // success.
        TokenStore.saveToken(game.server.issueToken(user), user.nickName);
        game.login(WelcomeActivity.class);
        waitUntil(() -> !game.successes.isEmpty());
        // Index 0 is the only success so far, because setUp started from an empty host.
        return game.successes.get(0);
    }

    private DialogFragment open(int type, Bundle extras) {
        // The extras bundle is changed in place. Callers pass in any parcelables the dialog needs,
        // and the dialog type is added here.
        extras.putInt("BUNDLE_TYPE", type);
        game.activity.startActivity(new Intent(game.activity, BelvaZaOtherActivity.class).putExtras(extras));
        // The intent is started from the game's activity, and GameHost.launch then builds the
        // BelvaZaOtherActivity it asked for. dialog(host) returns the DialogFragment that activity
        // shows.
        host = GameHost.launch(BelvaZaOtherActivity.class);
        return dialog(host);
    }

    private static void type(DialogFragment d, int id, String text) {
        ((EditText) view(d, id)).setText(text);
    }

    /**
     * Taps a picture slot, picks "album", and the host hands back a picture as a content uri. A
     * person's picks are seconds apart, and the dialogs name their copies by the second: so are these.
     */
    private void pickFromAlbum(DialogFragment d, int slot, String name) throws IOException, InterruptedException {
        pickFromAlbum(d, slot, name, true);
    }

    /** As above; a picture that no longer exists can't be opened, and the pick is dropped. */
    private void pickFromAlbum(DialogFragment d, int slot, String name, boolean exists) throws IOException, InterruptedException {
        // Sleeps until the next whole second, so each pick falls in its own second and gets its
        // own copy name. At 12.300 s the sleep lasts 1000 - 300 = 700 ms and ends at 13.000 s.
        Thread.sleep(1000 - System.currentTimeMillis() % 1000);
        view(d, slot).performClick();
        // The slot tap opens a popup of sources. Its tvAlbum row takes the album path, and the
        // test expects that path to start a chooser for a result.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tvAlbum).performClick();
        ShadowActivity.IntentForResult album = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, album.intent.getAction());

        // The picture lives in the host's cache directory. When exists is false nothing is
        // written, so the uri names a file that can't be opened.
        File picture = new File(host.getCacheDir(), name);
        if (exists) {
            try (FileOutputStream out = new FileOutputStream(picture)) {
                // Writes the content "picture " plus the name, which is what pictures() builds
                // when a test compares it with uploaded().
                out.write(("picture " + name).getBytes(StandardCharsets.UTF_8));
            }
        }
        // FileProvider.getUriForFile throws IllegalArgumentException unless a provider with this
        // authority, the package name plus ".ysmixfileprovider", covers the cache directory.
        Uri uri = FileProvider.getUriForFile(host, host.getPackageName() + ".ysmixfileprovider", picture);
        // Hands the picture's uri back as the result of the chooser intent the host started, just
        // as the album would.
        shadowOf(host).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(uri));
        // Runs the work the result posted, so the dialog has taken this pick before the next one
        // starts.
        idle();
    }

    /** The contents of the stand-in's object store. */
    private Set<String> uploaded() {
        // A set ignores upload order. Two objects with the same bytes count once.
        Set<String> contents = new HashSet<>();
        for (byte[] object : game.server.objects().values()) {
            contents.add(new String(object, StandardCharsets.UTF_8));
        }
        return contents;
    }

    private static Set<String> pictures(String... names) {
        Set<String> contents = new HashSet<>();
        for (String name : names) {
            contents.add("picture " + name);
        }
        return contents;
    }

    @Test
    public void feedbackWithThreeAlbumPicturesIsUploadedAndSubmitted() throws IOException, InterruptedException {
        loggedIn("13600000001");
        DialogFragment feedback = open(10, new Bundle());
        // Opens the type picker and chooses suggestion, which reaches the server as "suggest".
        view(feedback, R.id.layType).performClick();
        view(feedback, R.id.tvSuggestion).performClick();
        type(feedback, R.id.etTitle, "Shop");
        type(feedback, R.id.etContent, "The shop page is empty.");
        type(feedback, R.id.etContact, "player@example.com");
        // The first pick into img1 is a missing file and is dropped. img1 therefore stays free for
        // a.jpg, and the object store ends with exactly three pictures.
        pickFromAlbum(feedback, R.id.img1, "gone.jpg", false);
        pickFromAlbum(feedback, R.id.img1, "a.jpg");
        pickFromAlbum(feedback, R.id.img2, "b.jpg");
        pickFromAlbum(feedback, R.id.img3, "c.jpg");
        // Submit waits until the dialog's private ossService field has been set, read by
        // reflection, so the click doesn't race the dialog's setup of it.
        waitUntil(() -> ReflectionHelpers.getField(feedback, "ossService") != null);

        view(feedback, R.id.btnSubmit).performClick();

        waitUntil(() -> !game.server.requests(ApiPaths.FEEDBACK_SUBMIT_PATH).isEmpty());
        Map<String, String> sent = game.server.requests(ApiPaths.FEEDBACK_SUBMIT_PATH).get(0);
        assertEquals("suggest", sent.get("type"));
        assertEquals("Shop", sent.get("title"));
        assertEquals("player@example.com", sent.get("contactInfo"));
        // attachmentUrl is comma-joined, with one entry for each of the three uploaded pictures.
        assertEquals(3, sent.get("attachmentUrl").split(",").length);
        // Only the three real pictures are stored. gone.jpg never reached the object store.
        assertEquals(pictures("a.jpg", "b.jpg", "c.jpg"), uploaded());
        waitUntil(() -> RuntimeEnvironment.getApplication().getString(R.string.ys4funSubmitSuccess).equals(lastToast()));
    }

    @Test
    public void feedbackSentWhileOfflineTellsTheUser() {
        loggedIn("13600000007");
        DialogFragment feedback = open(10, new Bundle());
        type(feedback, R.id.etTitle, "Shop");
        type(feedback, R.id.etContent, "The shop page is empty.");
        game.server.setOffline(true);
        shadowOf((ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        view(feedback, R.id.btnSubmit).performClick();

        String offline = RuntimeEnvironment.getApplication().getString(R.string.ys4funNetError2);
        waitUntil(() -> offline.equals(lastToast()));
    }

    @Test
    public void accountCancellationUploadsItsThreePhotosAndSubmitsTheForm() throws IOException, InterruptedException {
        loggedIn("13600000002");
        // BUNDLE_TYPE 9 is the cancellation form: name, ID number, reason, contact, agreement box
        // and three photo slots.
        DialogFragment cancel = open(9, new Bundle());
        type(cancel, R.id.etName, "Li Lei");
        type(cancel, R.id.etIDNum, "110101199001011234");
        type(cancel, R.id.etReason, "No longer playing");
        type(cancel, R.id.etContact, "13600000002");
        ((android.widget.CheckBox) view(cancel, R.id.btnCheck)).setChecked(true);
        pickFromAlbum(cancel, R.id.img1, "front.jpg");
        pickFromAlbum(cancel, R.id.img2, "back.jpg");
        pickFromAlbum(cancel, R.id.img3, "hold.jpg");
        // Same guard as feedback, but this form's uploader field is named ossUploader.
        waitUntil(() -> ReflectionHelpers.getField(cancel, "ossUploader") != null);

        view(cancel, R.id.btnSubmit).performClick();

        waitUntil(() -> "undeal".equals(user.logoffStatus));
        Map<String, String> sent = game.server.requests(ApiPaths.LOGOFF_SUBMIT_PATH).get(0);
        assertEquals("Li Lei", sent.get("realName"));
        assertEquals("110101199001011234", sent.get("cardNo"));
        // The hold-card photo's URL carries the "logoffapply/" object prefix.
        assertTrue(sent.get("cardHoldUrl").contains("logoffapply/"));
        assertEquals(pictures("front.jpg", "back.jpg", "hold.jpg"), uploaded());
        // After submitting, the form shows its tvResult view.
        waitUntil(() -> view(cancel, R.id.tvResult).isShown());
    }

    @Test
    public void accountCancellationWithoutItsPhotosIsRefused() throws IOException, InterruptedException {
        loggedIn("13600000003");
        DialogFragment cancel = open(9, new Bundle());
        type(cancel, R.id.etName, "Han Meimei");
        // The only pick is a missing file, so the form has no photos at all.
        pickFromAlbum(cancel, R.id.img1, "gone.jpg", false);
        view(cancel, R.id.btnSubmit).performClick();

        // Checked with no wait, because the refusal toast comes straight from the click and
        // nothing is sent.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.ys4funCancelTips2), lastToast());
        assertTrue(game.server.requests(ApiPaths.LOGOFF_SUBMIT_PATH).isEmpty());
    }

    @Test
    public void anAccountWhoseCancellationIsPendingSeesTheTipsAndGoesOn() {
        // Logs in by hand instead of through loggedIn, because logoffStatus and logoffDate must be
        // set on the record before the token login reads the account.
        user = game.server.createUser("86", "13600000004", "Passw0rd");
        user.logoffStatus = "undeal";
        user.logoffDate = System.currentTimeMillis();
        TokenStore.saveToken(game.server.issueToken(user), user.nickName);
        game.login(WelcomeActivity.class);
        waitUntil(() -> !game.successes.isEmpty());
        Bundle extras = new Bundle();
        // The first login result reaches the tips dialog as BUNDLE_PARCELABLE.
        extras.putParcelable("BUNDLE_PARCELABLE", game.successes.get(0));

        DialogFragment tips = open(13, extras);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.textViewValue22),
                ((TextView) view(tips, R.id.tvTitle)).getText().toString());
        // The content must contain the processing-period text the test looks for.
        assertTrue(((TextView) view(tips, R.id.tvContent)).getText().toString().contains("3到7个工作日"));
        view(tips, R.id.btnConfirm).performClick();

        // Confirming lets the login go on, and the game gets a second success.
        waitUntil(() -> game.successes.size() == 2);
    }

    @Test
    public void aThirdPartyAccountBindsAPhoneAndLogsIn() {
        Bundle extras = new Bundle();
        // A phone-less account stands in for the third-party login. Its result is passed as
        // BUNDLE_BIND to dialog type 7.
        extras.putParcelable("BUNDLE_BIND", loggedIn(null));
        DialogFragment bind = open(7, extras);
        type(bind, R.id.etPhone, "13600000005");
        view(bind, R.id.btnSMS).performClick();
        waitUntil(() -> game.server.lastSmsCode("13600000005") != null);
        type(bind, R.id.etCode, game.server.lastSmsCode("13600000005"));
        view(bind, R.id.btnLogin).performClick();

        waitUntil(() -> game.successes.size() == 2);
        // Binding writes the new phone onto the same user record.
        assertEquals("13600000005", user.phone);
    }

    @Test
    public void theCameraAsksForItsPermissionAndWritesThroughTheYs4funProvider() {
        loggedIn("13600000006");
        DialogFragment feedback = open(10, new Bundle());
        view(feedback, R.id.img1).performClick();
        // The same popup as the album path, but its tvCamera row asks for the camera permission
        // first.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tvCamera).performClick();

        // Before any system request, the dialog shows its own explanation dialog, and btnAllow on
        // it goes on to the request.
        Dialog tips = ShadowDialog.getLatestDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.ys4funQuestionPermissionTips),
                ((TextView) tips.findViewById(R.id.tvTips)).getText().toString());
        tips.findViewById(R.id.btnAllow).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(host).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        // The permission is granted in the shadow application, and the result is then handed to
        // the host by hand with the request code the host used.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        host.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // Runs the work the permission result posted, which starts the camera.
        idle();

        ShadowActivity.IntentForResult camera = shadowOf(host).getNextStartedActivityForResult();
        assertNotNull(camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The capture target uses the ys4funfileprovider authority, not the ".ysmixfileprovider"
        // one the album path resolves.
        assertEquals("com.belvaza.sdk.ys4funfileprovider", output.getAuthority());
    }
}
