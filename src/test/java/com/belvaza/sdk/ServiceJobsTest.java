/*
 * Robolectric tests that drive feedback submission, text and image sharing, and the
 * customer-service page through BelvazaApi against the AccountServer stub. Each test starts from
 * SdkJobHost.initSdk, which supplies the host Activity. Jobs that go to the server are awaited
 * with SdkJobHost.waitFor polling a condition, while share results are read at once from the
 * chooser intent Robolectric records as the next started activity. Server-side effects are checked
 * through the parameter maps the stub records for each API path.
 */
package com.belvaza.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.belvaza.sdk.callback.BelvaZaCallBack;
import com.belvaza.sdk.config.ApiPaths;
import com.belvaza.sdk.ui.screen.webview.WebViewActivity;
import com.belvaza.stub.AccountServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

/** Feedback, share and customer service, as the adapter calls them. */
@RunWith(RobolectricTestRunner.class)
public class ServiceJobsTest {

    private Activity host;

    @Before
    public void setUp() {
        host = SdkJobHost.initSdk();
    }

    @Test
    public void submitFeedBackDataReachesTheServer() {
        // A one-slot array lets the anonymous callback hand back its outcome: success stores the
        // Integer and failure the message, so the wait ends either way and the assertion below
        // tells which one arrived.
        final Object[] answer = new Object[1];
        BelvazaApi.getInstance().submitFeedBackData("Cannot buy", "bug", "The shop closes.", "me@example.com",
                new BelvaZaCallBack<Integer>() {
                    @Override
                    public void onSuccess(Integer data) {
                        answer[0] = data;
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        answer[0] = msg;
                    }
                });
        SdkJobHost.waitFor("feedback answer", () -> answer[0] != null);

        // Expects onSuccess with Integer 0; a failure would leave a String here, which never
        // equals 0.
        assertEquals(0, answer[0]);
        // The first request recorded on the feedback path holds the four form fields under the
        // server's parameter names.
        Map<String, String> sent = AccountServer.get().requests(ApiPaths.FEEDBACK_SUBMIT_PATH).get(0);
        assertEquals("Cannot buy", sent.get("title"));
        assertEquals("bug", sent.get("type"));
        assertEquals("The shop closes.", sent.get("content"));
        assertEquals("me@example.com", sent.get("contactInfo"));
    }

    @Test
    public void shareTextSendsThePlainText() {
        BelvazaApi.getInstance().share(host, "Come and play", null);

        // No wait is needed because share starts the chooser before returning; the real
        // ACTION_SEND intent sits inside it under EXTRA_INTENT.
        Intent chooser = shadowOf(host).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Come and play", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareImageGoesThroughTheFileProvider() throws Exception {
        // Writes a real 4x4 PNG into the app files directory so that the provider has an existing
        // file to serve.
        File image = new File(host.getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Empty text together with an image path takes the image branch of share.
        BelvazaApi.getInstance().share(host, "", image.getAbsolutePath());

        Intent send = shadowOf(host).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("image/*", send.getType());
        // The authority must be the package name plus the provider suffix, and opening the URI
        // through the ContentResolver shows that the provider resolves the file.
        assertEquals(host.getPackageName() + ".ysmixfileprovider", uri.getAuthority());
        assertNotNull(host.getContentResolver().openInputStream(uri));
    }

    @Test
    public void startServiceOpensTheHelpPage() {
        BelvazaApi.getInstance().startService(host);
        // Unlike share, the help page opens asynchronously, so the test waits until a start is
        // pending; peek leaves it queued for the next line.
        SdkJobHost.waitFor("help page", () -> shadowOf(host).peekNextStartedActivity() != null);

        Intent page = shadowOf(host).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The page URL is the server base URL with "help" appended, passed under
        // BundleKeys.KEY_KEY.
        assertEquals(AccountServer.BASE_URL + "help", page.getStringExtra(BundleKeys.KEY_KEY));
    }
}
