/*
 * Drives PurchaseManager through a launched SmashActivity against a BillingClient whose answers
 * are posted to the main looper and whose owned products are static state. Each test grants
 * purchases or marks billing unavailable before launch, then calls PurchaseManager. It then runs
 * frame(), which idles the looper so the store's answers arrive and polls one engine frame,
 * keeping only the billing calls sent to the engine. Setup and teardown clear the recorded engine
 * calls and reset the store, so no purchase or unavailable flag carries over between tests.
 */
package com.evromex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.evromex.rumblestars.SmashActivity;

import engine.EngineCalls;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The engine's purchase calls against the store stand-in, which never charges. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    /**
     * Kept so tearDown can close the activity; stays null when a test never launches.
     */
    private ActivityController<SmashActivity> game;

    @Before
    public void setUp() {
        EngineCalls.clear();
        // Owned products and the unavailable flag live in BillingClient's static fields, which
        // outlive a single test.
        BillingClient.resetForTest();
    }

    @After
    public void tearDown() {
        if (game != null) {
            game.pause().stop().destroy();
        }
        BillingClient.resetForTest();
    }

    /** Launches the game; the engine adds its SKUs on nativeOnCreateDone, before the store answers. */
    private void launch(String... skus) {
        game = Robolectric.buildActivity(SmashActivity.class).create();
        for (String sku : skus) {
            PurchaseManager.addSku(sku);
        }
        game.start().postCreate(null).resume().visible();
    }

    /** Runs the store's answers, then one engine frame; returns the billing calls the frame made. */
    private List<String> frame() {
        // Runs the store's posted setup, query, purchase and consume answers, so PurchaseManager
        // has them before the frame runs.
        shadowOf(Looper.getMainLooper()).idle();
        // Cleared so the list holds only the calls this frame sends.
        EngineCalls.clear();
        SmashActivity.JNI_pollJava();
        List<String> calls = new ArrayList<>();
        for (String call : EngineCalls.all()) {
            if (call.startsWith("billingProduct") || call.startsWith("updateBilling")) {
                // Each JSON object that holds a productId is replaced by that id, e.g.
                // {"productId":"coins_small",...} becomes coins_small; the pattern matches only
                // objects with no nested braces.
                calls.add(call.replaceAll("\\{[^}]*\"productId\":\"(\\w+)\"[^}]*\\}", "$1"));
            }
        }
        return calls;
    }

    @Test
    public void detailsReachTheEngineAndABuyIsAnsweredUnpaid() {
        launch();
        // The duplicate coins_small and gems_unknown, which the catalogue does not sell, both drop
        // out: the details call lists each sold SKU once.
        for (String sku : new String[] {"coins_small", "starter_pack", "gems_unknown", "coins_small"}) {
            PurchaseManager.addSku(sku);
        }
        PurchaseManager.updateDetails();
        assertEquals(Arrays.asList("updateBillingProductDetails([coins_small,starter_pack], , 0)"), frame());
        assertEquals("$9.99", PurchaseManager.getProductDetails("starter_pack"));
        assertEquals("", PurchaseManager.getProductDetails("gems_unknown"));
        assertTrue(PurchaseManager.arePaymentsAvailable());

        PurchaseManager.buyProduct("starter_pack");
        assertTrue(PurchaseManager.isWaitingForTransaction());
        // The purchase flow always answers USER_CANCELED, which reaches the engine as a cancel and
        // ends the wait, and nothing becomes owned.
        assertEquals(Arrays.asList("billingProductCanceled()"), frame());
        assertFalse(PurchaseManager.isWaitingForTransaction());
        assertEquals(0, BillingClient.ownedProductsForTest().size());
    }

    @Test
    public void aGrantedPurchaseIsBoughtThenConsumedByFinishing() {
        // Granted before launch, so the purchase query made at startup finds it already owned.
        String token = BillingClient.grantPurchaseForTest("coins_large", 1);
        launch();
        List<String> calls = frame();
        assertEquals(1, calls.size());
        String bought = calls.get(0);
        // The pattern expects the order id, the product id twice, the package name, the granted
        // token and true.
        assertTrue(bought, bought.matches("billingProductBought\\((GPA[-.\\d]+), coins_large, "
            + "coins_large, com\\.evromex\\.rumblestars, " + token + ", true\\)"));
        assertTrue(PurchaseManager.isWaitingForTransaction());

        PurchaseManager.finishTransaction("GPA.unknown");
        // billingProductBought( is 21 characters long, so the text from index 21 up to the first
        // comma is the order id, e.g. GPA.0123-4567-8901-23456.
        PurchaseManager.finishTransaction(bought.substring(21, bought.indexOf(',')));
        // Runs the posted consume answer, which removes the owned entry with the matching token.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, BillingClient.ownedProductsForTest().size());
        assertFalse(PurchaseManager.isWaitingForTransaction());
        assertEquals(0, frame().size());
    }

    /** Purchase states: 1 bought, 2 pending, 0 failed; an id outside the SKU list fails. */
    @Test
    public void eachPurchaseStateAndUnlistedProductReachesTheEngineItsWay() {
        BillingClient.grantPurchaseForTest("coins_small", 1);
        BillingClient.grantPurchaseForTest("coins_large", 2);
        // State 0 reaches the engine as billingProductFailed with the text Unspecified state.
        BillingClient.grantPurchaseForTest("coins_small", 0);
        BillingClient.grantPurchaseForTest("starter_pack", 1);
        launch("coins_small", "coins_large");
        List<String> calls = frame();
        // The details come first, then the bought coins_small; the other three are compared as a
        // list in the order the engine receives them.
        assertEquals(5, calls.size());
        assertEquals("updateBillingProductDetails([coins_small,coins_large], , 0)", calls.get(0));
        assertTrue(calls.get(1), calls.get(1).startsWith("billingProductBought(GPA."));
        assertEquals(Arrays.asList("billingProductFailed(coins_small, Unspecified state, 0)",
            "billingProductFailed(starter_pack, , 0)", "billingProductPending(coins_large)"),
            calls.subList(2, 5));
    }

    /** Stopped transactions keep purchases queued, details still flow; a restart re-reports unfinished ones. */
    @Test
    public void stoppedTransactionsHoldPurchasesUntilStarted() {
        BillingClient.grantPurchaseForTest("coins_small", 1);
        launch("coins_small");
        // Stopped before the first frame, so the purchase found at launch is held back while the
        // details still go out.
        PurchaseManager.stopBillingTransactions();
        assertEquals(Arrays.asList("updateBillingProductDetails([coins_small], , 0)"), frame());

        PurchaseManager.startBillingTransactions();
        String bought = frame().get(0);
        assertTrue(bought, bought.startsWith("billingProductBought("));
        // A second start with nothing new to report sends nothing.
        PurchaseManager.startBillingTransactions();
        assertEquals(0, frame().size());

        PurchaseManager.stopBillingTransactions();
        // Stopping and starting again resends the unfinished purchase; the exact match shows the
        // same order id and token.
        PurchaseManager.startBillingTransactions();
        assertEquals(Arrays.asList(bought), frame());
    }

    /** Status 3 (billing unavailable): details carry only the code and payments are off. */
    @Test
    public void unavailableBillingSendsOnlyTheStatusCode() {
        // Set before launch, so the setup answer is BILLING_UNAVAILABLE; the reset in tearDown
        // clears it for later tests.
        BillingClient.setUnavailableForTest(true);
        launch("coins_small");
        assertEquals(Arrays.asList("updateBillingProductDetails(, , 3)"), frame());
        assertFalse(PurchaseManager.arePaymentsAvailable());
    }
}
