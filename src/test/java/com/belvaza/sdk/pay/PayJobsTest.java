/*
 * Robolectric tests for paying and for product queries through PayManager, the Google Play billing
 * plugin and the AccountServer stub. Each test starts with the SDK initialised and a user logged
 * in by stored token. With no Play store under Robolectric, pay ends in payFailed, so the later
 * stages are driven directly: PayManager.placeOrder places the order,
 * BillingManager.onPurchasesUpdated delivers a purchase, and a replaced PayManager.payPlugin
 * records the periodic order check. Outcomes are checked through the callback lists and the orders
 * the stub records.
 */
package com.belvaza.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.belvaza.googlepaynew.BillingManager;
import com.belvaza.payjar.BelvaZaPluginApi;
import com.belvaza.payjar.ProductInfo;
import com.belvaza.payjar.baseinterface.BelvaZaIPay;
import com.belvaza.payjar.baseinterface.BelvaZaIPayCallBack;
import com.belvaza.payjar.baseinterface.BelvaZaProductQueryListener;
import com.belvaza.payjar.baseinterface.BelvaZaProductListQueryListener;
import com.belvaza.sdk.BelvazaApi;
import com.belvaza.sdk.SdkJobHost;
import com.belvaza.sdk.callback.BelvaZaPayCallBack;
import com.belvaza.sdk.config.AppConfig;
import com.belvaza.sdk.tools.TokenStore;
import com.belvaza.stub.AccountServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Pay and product queries through the Google Play plugin; Play is absent under Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {

    private Activity host;

    @Before
    public void setUp() {
        host = SdkJobHost.initSdk();
        SdkJobHost.loginWithStoredToken(host, AccountServer.get().createUser("886", "912345678", "Secret12"));
    }

    /**
     * Every argument except the order id and the callback is fixed, so tests differ only by id.
     */
    private void pay(String orderId, BelvaZaPayCallBack callBack) {
        // the adapter's order: orderID, productId, prodCount, productName, productDesc, extension,
        // totalFee, roleId, roleName, roleLevel, serverCode, serverId, serverName, currency, orderSign
        BelvazaApi.getInstance().pay(orderId, "gem_60", 1, "60 gems", "a bag of gems", "ext-1", 199,
                "role-7", "Knight", "12", "s1", "1001", "Server 1", "USD", "sign-1", host, callBack);
    }

    /**
     * Keeps each outcome in arrival order, so tests can count failures and check that nothing was
     * paid.
     */
    private static final class PayResult implements BelvaZaPayCallBack {
        final List<String> failed = new ArrayList<>();
        final List<String> paid = new ArrayList<>();

        @Override
        public void paySuccessed(String data, String payChannel) {
            paid.add(data);
        }

        @Override
        public void payFailed(String msg) {
            failed.add(msg);
        }
    }

    @Test
    public void payEndsUnpaidWithoutPlay() {
        PayResult result = new PayResult();
        pay("game-order-1", result);
        // Without Play the pay ends in payFailed and no order reaches the server, so the order
        // count below covers only the order placed by hand.
        SdkJobHost.waitFor("payFailed", () -> !result.failed.isEmpty());
        assertTrue(result.paid.isEmpty());

        // Had Play given the price, the order would be placed and handed to Play's purchase flow.
        PayManager.placeOrder("game-order-1", "gem_60", 1, "60 gems", "a bag of gems", "ext-1", "199", "role-7",
                "Knight", "12", "s1", "1001", "Server 1", "USD", "199", "USD", "sign-1", host);
        // The Play purchase flow cannot start, so the failure arrives on the callback that pay
        // registered, as its second entry.
        SdkJobHost.waitFor("second payFailed", () -> result.failed.size() == 2);
        List<AccountServer.OrderRecord> orders = AccountServer.get().orders();
        // The order exists on the server with the game's id as outOrderNo, but it stays unpaid.
        assertEquals(1, orders.size());
        assertEquals("game-order-1", orders.get(0).params.get("outOrderNo"));
        assertFalse(orders.get(0).paid);
        assertTrue(result.paid.isEmpty());
    }

    @Test
    public void secondPayWithinOneSecondIsDropped() throws Exception {
        Thread.sleep(1000); // the window is the SDK's, so let an earlier test's pay pass first
        PayResult first = new PayResult();
        PayResult second = new PayResult();
        pay("game-order-1", first);
        // This pay comes within one second of the first one, so it is dropped: it neither replaces
        // the registered callback nor calls its own.
        pay("game-order-2", second);
        assertEquals(first, BelvazaApi.getInstance().getPayCallBack());
        SdkJobHost.waitFor("first payFailed", () -> !first.failed.isEmpty());
        // The dropped pay's callback never hears anything.
        assertTrue(second.failed.isEmpty() && second.paid.isEmpty());

        // Once the window has passed, a pay is accepted again and its callback becomes the
        // registered one.
        Thread.sleep(1000);
        PayResult third = new PayResult();
        pay("game-order-3", third);
        assertEquals(third, BelvazaApi.getInstance().getPayCallBack());
    }

    @Test
    public void aPurchasePlayReportsIsVerifiedWithTheServer() throws Exception {
        // Places the order directly, skipping Play's price lookup.
        PayManager.placeOrder("game-order-1", "gem_60", 1, "60 gems", "", "", "199", "role-7", "Knight", "12",
                "s1", "1001", "Server 1", "USD", "199", "USD", "sign-1", host);
        SdkJobHost.waitFor("order", () -> !AccountServer.get().orders().isEmpty());
        String orderNo = AccountServer.get().orders().get(0).orderNo;

        // test-made paid: Play's purchase update for the order, as the store would send it
        String json = "{\"orderId\":\"GPA.1\",\"packageName\":\"com.belvaza.sdk\",\"productId\":\"gem_60\","
                + "\"purchaseState\":0,\"purchaseToken\":\"play-token\",\"obfuscatedAccountId\":\"" + orderNo + "\"}";
        // A BillingManager built with the app id and the current token receives the update as
        // Play's listener would; response code OK with one purchase leads to verification with the
        // server.
        new BillingManager(host, AppConfig.appId, TokenStore.getToken()).onPurchasesUpdated(
                BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                Arrays.asList(new Purchase(json, "play-signature")));
        SdkJobHost.waitFor("verified order", () -> AccountServer.get().orders().get(0).paid);

        // The server keeps the purchase JSON exactly as it was sent.
        assertEquals(json, AccountServer.get().orders().get(0).purchaseJson);
    }

    @Test
    public void queryProductListFailsWithoutPlay() {
        final List<String> failures = new ArrayList<>();
        // Two product ids; without Play the listener gets productQueryFailed with a non-null
        // message rather than isNonSupport.
        BelvazaApi.getInstance().queryProductList(host, Arrays.asList("gem_60", "gem_300"), new BelvaZaProductListQueryListener() {
            @Override
            public void productQuerySuccess(List<ProductInfo> products) {
            }

            @Override
            public void productQueryFailed(String message) {
                failures.add(message);
            }

            @Override
            public void isNonSupport() {
            }
        });
        SdkJobHost.waitFor("productQueryFailed", () -> !failures.isEmpty());
        assertNotNull(failures.get(0));
    }

    @Test
    public void onResumeChecksOrdersEveryCheckTimeUntilStop() {
        List<String> checks = new ArrayList<>();
        // Replaces the Play plugin with a recorder; only initQuery matters here, and it logs
        // appId/token for each order check.
        PayManager.payPlugin = new BelvaZaIPay() {
            @Override
            public void initQuery(Activity activity, String appId, String token) {
                checks.add(appId + "/" + token);
            }

            @Override
            public void pay(Activity activity, String appId, String data, String prodId, String token, boolean repay, BelvaZaIPayCallBack callBack) {
            }

            @Override
            public void queryProduct(Activity activity, String productId, int fee, String currency, BelvaZaProductQueryListener callBack) {
            }

            @Override
            public void queryProductList(Activity activity, List<String> ids, BelvaZaProductListQueryListener callBack) {
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
            }
        };
        BelvazaApi.getInstance().onResume();
        // onResume schedules the check on the main looper; idling for five seconds runs it once,
        // with the configured app id and the current token.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(Arrays.asList(AccountServer.APP_ID + "/" + TokenStore.getToken()), checks);

        // Advancing by one check interval runs exactly one more check.
        ShadowLooper.idleMainLooper(BelvaZaPluginApi.BELVAZA_CHECK_TIME, TimeUnit.MILLISECONDS);
        assertEquals(2, checks.size());

        BelvazaApi.getInstance().onStop();
        // After onStop no further check runs, even across ten minutes of looper time.
        ShadowLooper.idleMainLooper(10, TimeUnit.MINUTES);
        assertEquals(2, checks.size());
    }
}
