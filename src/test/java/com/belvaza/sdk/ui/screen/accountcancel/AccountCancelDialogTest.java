package com.belvaza.sdk.ui.screen.accountcancel;

import static com.belvaza.sdk.GameHost.lastToast;
import static com.belvaza.sdk.GameHost.view;
import static com.belvaza.sdk.GameHost.waitUntil;
import static com.belvaza.sdk.ui.screen.ScreenTestSupport.loggedIn;
import static com.belvaza.sdk.ui.screen.ScreenTestSupport.open;
import static com.belvaza.sdk.ui.screen.ScreenTestSupport.pickFromAlbum;
import static com.belvaza.sdk.ui.screen.ScreenTestSupport.waitForField;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.belvaza.sdk.GameHost;
import com.belvaza.sdk.R;
import com.belvaza.sdk.config.ApiPaths;
import com.belvaza.sdk.ui.BelvaZaOtherActivity;
import com.belvaza.stub.AccountServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/** Account cancellation (BUNDLE_TYPE 9): the form, three photos uploaded to the object store, the result page. */
@RunWith(RobolectricTestRunner.class)
public class AccountCancelDialogTest {

    @Test
    public void cancellationNeedsThreePhotosThenIsSubmitted() throws Exception {
        GameHost game = GameHost.start();
        AccountServer.UserRecord user = game.server.createUser("86", "13800000030", "Passw0rd");
        loggedIn(game, user);
        Bundle extras = new Bundle();
        extras.putInt("BUNDLE_TYPE", BelvaZaOtherActivity.TYPE_ACCOUNT_CANCEL);
        AccountCancelDialog cancel = open(game, extras, AccountCancelDialog.class);
        Activity other = cancel.requireActivity();
        waitForField(cancel, "ossUploader");

        ((EditText) view(cancel, R.id.etName)).setText("Li Lei");
        ((EditText) view(cancel, R.id.etIDNum)).setText("110101199001011234");
        ((EditText) view(cancel, R.id.etReason)).setText("I stop playing");
        ((EditText) view(cancel, R.id.etContact)).setText("lilei@example.com");
        ((CheckBox) view(cancel, R.id.btnCheck)).setChecked(true);
        view(cancel, R.id.btnSubmit).performClick();
        assertEquals(other.getString(R.string.ys4funCancelTips2), lastToast());
        assertTrue(game.server.requests(ApiPaths.LOGOFF_SUBMIT_PATH).isEmpty());

        int[] slots = {R.id.img1, R.id.img2, R.id.img3};
        for (int i = 0; i < 3; i++) {
            pickFromAlbum(cancel, slots[i], ("photo " + i).getBytes(StandardCharsets.UTF_8));
            Thread.sleep(1100); // the dialog names its copy of a pick after the second it was made
        }
        view(cancel, R.id.btnSubmit).performClick();

        waitUntil(() -> view(cancel, R.id.tvResult).getVisibility() == View.VISIBLE);
        assertEquals(other.getString(R.string.ys4funAccountCancelResultTitle), ((TextView) view(cancel, R.id.tvTitle)).getText().toString());
        assertEquals("undeal", user.logoffStatus);
        Map<String, String> sent = game.server.requests(ApiPaths.LOGOFF_SUBMIT_PATH).get(0);
        assertEquals("Li Lei", sent.get("realName"));
        assertEquals("110101199001011234", sent.get("cardNo"));
        assertEquals("I stop playing", sent.get("reason"));
        assertEquals("lilei@example.com", sent.get("contactInfo"));
        String[] photos = {"cardFrontUrl", "cardReverseUrl", "cardHoldUrl"};
        for (int i = 0; i < 3; i++) {
            String key = sent.get(photos[i]);
            assertTrue(key, key.startsWith("test/logoffapply/" + user.userId + "_"));
            assertEquals("photo " + i, new String(game.server.objects().get(AccountServer.BUCKET + "/" + key), StandardCharsets.UTF_8));
        }
        view(cancel, R.id.btnConfirm).performClick();
        waitUntil(other::isFinishing);
    }
}
