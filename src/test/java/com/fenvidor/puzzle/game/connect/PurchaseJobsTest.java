package com.fenvidor.puzzle.game.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

/** Purchases as Unity starts them, over the billing stand-in and the game-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseJobsTest {
    private static final String CHECK = "product/googlePurchasesCheck";
    /**
     * Expected Unity messages are this prefix, then the method name and its argument; the trailing
     * space belongs to the prefix, so a failure is awaited as PAYMENT + "PaymentFailure ".
     */
    private static final String PAYMENT = "GameMaster(Clone)/PaymentController ";

    private GameServer server;

    @Before
    public void setUp() throws Exception {
        server = GameServer.start();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        AppHarness.reset();
    }

    private static int packCount() {
        // Reads "iap_pack_count" from the app's player prefs, giving 0 when the key was never
        // written.
        return MyApplication.instance.getPlayerPrefs().getInt("iap_pack_count", 0);
    }

    @Test
    public void purchasesAreCountedAndKeptAcrossRestart() throws Exception {
        ActivityController<UnityPlayerActivity> controller = AppHarness.launch();
        assertFalse(UnityPlayerActivity.getRemoveAdsUnlocked());
        BillingClient.setNextPurchase(new Purchase("diamond_pack_2", "inapp", "tok-1", "GPA.1"));
        UnityPlayerActivity.buyDiamonds("diamond_pack_2", "0");
        AppHarness.waitFor(AppHarness.unityGot(PAYMENT + "PaymentSuccess diamond_pack_2"));
        assertTrue(AppHarness.logs("Facebook").contains("event iap"));
        assertEquals(2, packCount());
        assertTrue(UnityPlayerActivity.getRemoveAdsUnlocked());
        // With "0" as the second argument, no check request is expected at the server.
        assertTrue(server.received(CHECK).isEmpty());
        BillingClient.setNextPurchase(new Purchase("weekly_card", "subs", "tok-w1", "GPA.1w"));
        UnityPlayerActivity.startSubscription("weekly_card", "0");
        AppHarness.waitFor(AppHarness.unityGot(PAYMENT + "PaymentSuccess weekly_card"));
        BillingClient.setNextPurchase(new Purchase("week_card", "subs", "tok-v1", "GPA.1v"));
        UnityPlayerActivity.startSubscription("week_card", "0");
        AppHarness.waitFor(AppHarness.unityGot(PAYMENT + "PaymentSuccess week_card"));
        // The first pack was expected to give 2, and each subscription one more: 2 + 1 + 1 = 4.
        assertEquals(4, packCount());

        // Destroying the activity and launching it again stands for an app restart, with the
        // player prefs kept.
        controller.pause().stop().destroy();
        AppHarness.launch();
        assertTrue(UnityPlayerActivity.getRemoveAdsUnlocked());
        // The store still holds both subscriptions, so the start's query counts them again; the
        // consumed pack is gone from it.
        assertTrue(UnityPlayerActivity.isWeeklyCardAvailable());
        assertTrue(UnityPlayerActivity.isSubscriptionAvailable());
        // 4 before the restart plus the two subscriptions counted again gives 6.
        assertEquals(6, packCount());
    }

    @Test
    public void unpaidStoreEndsThePurchaseInFailure() throws Exception {
        AppHarness.launch();
        UnityPlayerActivity.buyDiamonds("diamond_pack_1", "0");
        AppHarness.waitFor(AppHarness.unityGot(PAYMENT + "PaymentFailure "));
        assertEquals(0, packCount());
        assertFalse(UnityPlayerActivity.getRemoveAdsUnlocked());
    }

    @Test
    public void verifiedPurchaseIsConsumedOnlyWhenTheServerFindsItValid() throws Exception {
        AppHarness.launch();
        // A consumptionState of 0 is expected to let the purchase through as paid.
        server.answer(CHECK, "{\"data\":{\"consumptionState\":0}}");
        BillingClient.setNextPurchase(new Purchase("diamond_pack_1", "inapp", "tok-ok", "GPA.2"));
        // "1" asks for the server check, unlike the "0" used in the first test.
        UnityPlayerActivity.buyDiamonds("diamond_pack_1", "1");
        AppHarness.waitFor(AppHarness.unityGot(PAYMENT + "PaymentSuccess diamond_pack_1"));
        // Expected form of the check body: productType 1 for an in-app item, then the product id
        // and the purchase token.
        assertEquals("productType=1&productId=diamond_pack_1&productToken=tok-ok", server.received(CHECK).get(0).body);

        // A consumptionState of 1 is expected to turn the next purchase into a failure.
        server.answer(CHECK, "{\"data\":{\"consumptionState\":1}}");
        BillingClient.setNextPurchase(new Purchase("diamond_pack_3", "inapp", "tok-cheat", "GPA.3"));
        UnityPlayerActivity.buyDiamonds("diamond_pack_3", "1");
        AppHarness.waitFor(AppHarness.unityGot(PAYMENT + "PaymentFailure "));
        assertFalse(AppHarness.unity().contains(PAYMENT + "PaymentSuccess diamond_pack_3"));
        // Only the first, verified pack is counted, so the count is 1.
        assertEquals(1, packCount());
    }

    @Test
    public void serverSilentForFiveSecondsTakesTheTimeoutRule() throws Exception {
        // A server that takes the connection and never answers.
        ServerSocket silent = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        try {
            AppHarness.launch();
            // Port 0 let the system pick a free port, and the backlog of 50 completes connections
            // though accept is never called, so a request sent here waits with no answer; the test
            // expects the app to take its check server from this property.
            System.setProperty("basemodules.server", "http://127.0.0.1:" + silent.getLocalPort());
            BillingClient.setNextPurchase(new Purchase("diamond_pack_1", "inapp", "tok-slow", "GPA.4"));
            UnityPlayerActivity.buyDiamonds("diamond_pack_1", "1");
            // idle runs the main-thread work due now without moving the looper's clock, so a
            // five-second timeout cannot have fired yet.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(AppHarness.unity().contains(PAYMENT + "PaymentSuccess diamond_pack_1"));
            // idleFor moves the paused looper's clock ahead by five seconds and runs what falls
            // due then, such as a runnable posted with that delay.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            // An order id from the store (GPA...) with no cheating seen counts as paid.
            AppHarness.waitFor(AppHarness.unityGot(PAYMENT + "PaymentSuccess diamond_pack_1"));
        } finally {
            // Closed in finally so the port is freed even when an assertion fails.
            silent.close();
        }
    }

    @Test
    public void subscriptionsAreVerifiedByPaymentState() throws Exception {
        AppHarness.launch();
        server.answer(CHECK, "{\"data\":{\"paymentState\":1}}");
        BillingClient.setNextPurchase(new Purchase("weekly_card", "subs", "tok-w", "GPA.5"));
        UnityPlayerActivity.startSubscription("weekly_card", "1");
        AppHarness.waitFor(AppHarness.unityGot(PAYMENT + "PaymentSuccess weekly_card"));
        // Subscriptions are expected to send productType=2.
        assertTrue(server.received(CHECK).get(0).body.startsWith("productType=2&"));
        assertTrue(UnityPlayerActivity.isWeeklyCardAvailable());
        // After weekly_card alone, only the weekly card flag is expected on; week_card is what
        // turns on isSubscriptionAvailable.
        assertFalse(UnityPlayerActivity.isSubscriptionAvailable());

        BillingClient.setNextPurchase(new Purchase("week_card", "subs", "tok-v", "GPA.6"));
        UnityPlayerActivity.startSubscription("week_card", "1");
        AppHarness.waitFor(AppHarness.unityGot(PAYMENT + "PaymentSuccess week_card"));
        assertTrue(UnityPlayerActivity.isSubscriptionAvailable());
    }

    @Test
    public void purchaseBeforeBillingIsReadyFailsAtOnce() throws Exception {
        // Runs right after onCreate, before the billing client's connection answer.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() {
                // No price is expected before the details answer has come.
                assertNull(UnityPlayerActivity.getSkuPrice("diamond_pack_1"));
                BillingClient.setNextPurchase(new Purchase("diamond_pack_1", "inapp", "tok-early", "GPA.7"));
                UnityPlayerActivity.buyDiamonds("diamond_pack_1", "0");
                // Checked with no idling in between, so the failure must be reported within the
                // buyDiamonds call itself.
                assertTrue(AppHarness.unity().contains(PAYMENT + "PaymentFailure "));
            }
        });
        BillingClient.setSkuDetails(Arrays.asList(new SkuDetails("diamond_pack_1", "inapp", "$0.99"),
                new SkuDetails("weekly_card", "subs", "$4.99")));
        AppHarness.launch();
        assertEquals("$0.99", UnityPlayerActivity.getSkuPrice("diamond_pack_1"));
        assertEquals("$4.99", UnityPlayerActivity.getSkuPrice("weekly_card"));
        // A SKU missing from the list is expected to have no price.
        assertNull(UnityPlayerActivity.getSkuPrice("diamond_pack_5"));
        assertEquals(0, packCount());
    }

    @Test
    public void purchasesAreQueriedAgainOnResume() throws Exception {
        ActivityController<UnityPlayerActivity> controller = AppHarness.launch();
        BillingClient.setNextPurchase(new Purchase("weekly_card", "subs", "tok-sub", "GPA.8"));
        UnityPlayerActivity.startSubscription("weekly_card", "0");
        AppHarness.waitFor(AppHarness.unityGot(PAYMENT + "PaymentSuccess weekly_card"));
        assertEquals(1, packCount());

        // The subscription is still owned, so the query on resume finds it again.
        controller.pause().resume();
        // Runs the main-thread work queued by the pause and resume before the count is read.
        shadowOf(Looper.getMainLooper()).idle();
        // 1 from the purchase plus 1 from the query on resume gives 2.
        assertEquals(2, packCount());
    }
}
