/*
 * Runs one BelvazaApi.init on a fresh activity in the "test" environment against the local
 * AccountServer. It checks the returned config, the static AppConfig values, the chosen pay
 * plugin, and the fetches init starts without waiting.
 */
package com.belvaza.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.belvaza.googlepaynew.BillingUtils;
import com.belvaza.sdk.config.ApiPaths;
import com.belvaza.sdk.config.AppConfig;
import com.belvaza.sdk.pay.PayManager;
import com.belvaza.sdk.tools.BulletinManager;
import com.belvaza.stub.AccountServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InitJobTest {

    @Test
    public void initLoadsTheEnvironmentFetchesConfigAndLoadsThePayPlugin() throws Exception {
        AccountServer server = AccountServer.start();
        // Starts from the server's reset state, as SdkJobHost.initSdk also does.
        server.reset();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        JSONObject config = new JSONObject(BelvazaApi.init(host, "test", "mix-app-1"));
        // Init's fetches answer through the main looper, which waitFor idles; without these waits
        // the checks below would race them.
        SdkJobHost.waitFor("global config", () -> BulletinManager.getInstance().getGlobalConfig() != null);
        SdkJobHost.waitFor("regions and notice", () -> !server.requests(ApiPaths.REGION_LIST_PATH).isEmpty()
                && !server.requests(ApiPaths.CURRENT_NOTICE_PATH).isEmpty());

        assertEquals(AccountServer.APP_ID, config.getString("BELVAZA_SDK_APPID"));
        // The returned config carries the app id but not the app secret key.
        assertFalse(config.has("BELVAZA_SDK_APP_SECRET"));
        assertEquals(AccountServer.BASE_URL, AppConfig.baseUrl);
        assertEquals(AccountServer.APP_ID, AppConfig.appId);
        assertTrue(PayManager.payPlugin instanceof BillingUtils);
        assertTrue(BulletinManager.getInstance().getGlobalConfig().isEnableFeedback());
    }
}
