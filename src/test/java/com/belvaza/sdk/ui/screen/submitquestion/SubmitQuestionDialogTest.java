package com.belvaza.sdk.ui.screen.submitquestion;

import static com.belvaza.sdk.GameHost.lastToast;
import static com.belvaza.sdk.GameHost.view;
import static com.belvaza.sdk.GameHost.waitUntil;
import static com.belvaza.sdk.ui.screen.ScreenTestSupport.loggedIn;
import static com.belvaza.sdk.ui.screen.ScreenTestSupport.open;
import static com.belvaza.sdk.ui.screen.ScreenTestSupport.pickFromAlbum;
import static com.belvaza.sdk.ui.screen.ScreenTestSupport.waitForField;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvaza.sdk.GameHost;
import com.belvaza.sdk.R;
import com.belvaza.sdk.config.ApiPaths;
import com.belvaza.sdk.ui.BelvaZaOtherActivity;
import com.belvaza.stub.AccountServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/** Feedback (BUNDLE_TYPE 10): the form, album pictures uploaded to the object store, the camera's permission. */
@RunWith(RobolectricTestRunner.class)
public class SubmitQuestionDialogTest {
    private GameHost game;
    private AccountServer.UserRecord user;
    private SubmitQuestionDialog feedback;

    @Before
    public void setUp() {
        game = GameHost.start();
        user = game.server.createUser("86", "13800000010", "Passw0rd");
        loggedIn(game, user);
        Bundle extras = new Bundle();
        extras.putInt("BUNDLE_TYPE", BelvaZaOtherActivity.TYPE_SUBMIT_QUESTION);
        feedback = open(game, extras, SubmitQuestionDialog.class);
    }

    @Test
    public void feedbackWithThreeAlbumPicturesIsUploadedAndSubmitted() throws Exception {
        Activity other = feedback.requireActivity();
        waitForField(feedback, "ossService");
        view(feedback, R.id.layType).performClick();
        view(feedback, R.id.tvSuggestion).performClick();
        assertEquals(other.getString(R.string.ys4funQuestionSuggestion), ((TextView) view(feedback, R.id.tvType)).getText().toString());
        ((EditText) view(feedback, R.id.etTitle)).setText("Shop");
        ((EditText) view(feedback, R.id.etContent)).setText("The shop button does nothing");
        ((EditText) view(feedback, R.id.etContact)).setText("player@example.com");
        int[] slots = {R.id.img1, R.id.img2, R.id.img3};
        for (int i = 0; i < 3; i++) {
            pickFromAlbum(feedback, slots[i], ("picture " + i).getBytes(StandardCharsets.UTF_8));
            Thread.sleep(1100); // the dialog names its copy of a pick after the second it was made
        }
        view(feedback, R.id.btnSubmit).performClick();

        waitUntil(other::isFinishing);
        assertEquals(other.getString(R.string.ys4funSubmitSuccess), lastToast());
        Map<String, String> sent = game.server.requests(ApiPaths.FEEDBACK_SUBMIT_PATH).get(0);
        assertEquals("Shop", sent.get("title"));
        assertEquals("suggest", sent.get("type"));
        assertEquals("The shop button does nothing", sent.get("content"));
        assertEquals("player@example.com", sent.get("contactInfo"));
        Set<String> uploaded = new TreeSet<>();
        for (String key : sent.get("attachmentUrl").split(",")) {
            assertTrue(key, key.startsWith("test/feedback/" + user.userId + "_"));
            uploaded.add(new String(game.server.objects().get(AccountServer.BUCKET + "/" + key), StandardCharsets.UTF_8));
        }
        assertEquals(Set.of("picture 0", "picture 1", "picture 2"), uploaded);
    }

    @Test
    public void theCameraAsksForItsPermissionThenShootsIntoTheFileProvider() {
        Activity other = feedback.requireActivity();
        view(feedback, R.id.img1).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tvCamera).performClick();
        Dialog tips = ShadowDialog.getLatestDialog();
        assertEquals(other.getString(R.string.ys4funQuestionPermissionTips), ((TextView) tips.findViewById(R.id.tvTips)).getText().toString());
        tips.findViewById(R.id.btnAllow).performClick();

        ShadowActivity.PermissionsRequest asked = shadowOf(other).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked.requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        other.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

        Intent capture = shadowOf(other).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.belvaza.sdk.ys4funfileprovider", output.getAuthority());
    }
}
