/*
 * Drives the static AnalyticsManager entry points the engine calls and reads back what the stub
 * Firebase Analytics, Crashlytics and AppsFlyer recorded. Each test clears those records and the
 * engine call log, starts the game activity and turns sending on, so standard events go out unless
 * a test switches sending off. Before sending, spaces in names and values become underscores and
 * colons are dropped, and a comma-separated attribute list is read as key, value pairs. Parameter
 * maps are copied into TreeMaps when printed, so the expected strings list keys alphabetically
 * whatever order the stubs keep.
 */
package com.evromex.rumblestars;

import static com.evromex.rumblestars.AnalyticsManager.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import engine.EngineCalls;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The engine's analytics calls, as Firebase, Crashlytics and AppsFlyer receive them. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    private ActivityController<SmashActivity> game;

    @Before
    public void setUp() {
        EngineCalls.clear();
        FirebaseAnalytics.clearForTest();
        FirebaseCrashlytics.clearForTest();
        AppsFlyerLib.clearForTest();
        game = Robolectric.buildActivity(SmashActivity.class).setup();
        // The flag is static, so every test sets it on instead of relying on whatever an earlier
        // test left.
        JNI_setSendingOk(true);
    }

    @After
    public void tearDown() {
        game.pause().stop().destroy();
    }

    /** Firebase events as "name{key=value, ...}", oldest first. */
    private static List<String> events() {
        // Sorting the parameters by key makes the printed form independent of the stub's own
        // ordering.
        List<String> out = new ArrayList<>();
        for (FirebaseAnalytics.Event e : FirebaseAnalytics.loggedEventsForTest()) {
            Map<String, Object> params = new TreeMap<>();
            for (String key : e.params.keySet()) {
                params.put(key, e.params.get(key));
            }
            out.add(e.name + params);
        }
        return out;
    }

    private static String tracked() {
        List<String> out = new ArrayList<>();
        for (AppsFlyerLib.TrackedEvent e : AppsFlyerLib.trackedEventsForTest()) {
            out.add(e.name + new TreeMap<>(e.values));
        }
        return out.toString();
    }

    @Test
    public void eventsUserAndInstallAreSentAndConversionDataComesBack() {
        // "Lvl 2: Boss" loses its colon and its spaces become underscores, giving Lvl_2_Boss.
        JNI_sendLevelStart("Lvl 2: Boss");
        JNI_appsFlyerTrackEvent("level_up");
        // Neither an empty event name nor a purchase with an empty currency is tracked; only
        // level_up and the USD purchase appear.
        JNI_appsFlyerTrackEvent("");
        JNI_appsFlyerTrackPurchase("coins_small", "inapp", "0.99", "USD");
        JNI_appsFlyerTrackPurchase("coins_small", "inapp", "0.99", "");
        // The identifier goes to Crashlytics as the user id, and the display name goes to Firebase
        // and becomes the AppsFlyer customer id.
        JNI_sendUserIdentifierHelper("u-1", "Player One", true);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(asList("level_start{name=Lvl_2_Boss}"), events());
        assertEquals("[level_up{}, af_purchase{af_content_id=coins_small, af_content_type=inapp, "
            + "af_currency=USD, af_revenue=0.99}]", tracked());
        assertEquals("u-1", FirebaseCrashlytics.userIdForTest());
        assertEquals("Player One", FirebaseAnalytics.userIdForTest());
        assertEquals("Player One", AppsFlyerLib.customerUserIdForTest());
        // The first conversion-data report carries true, and repeating the identifier call yields
        // the same report with false.
        assertTrue(EngineCalls.all().contains("nativeOnAppsFlyerConversionData(true, Organic, , )"));
        EngineCalls.clear();
        JNI_sendUserIdentifierHelper("u-1", "Player One", true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(asList("nativeOnAppsFlyerConversionData(false, Organic, , )"), EngineCalls.all());
    }

    /** Values and attribute keys lose spaces (to "_") and colons; an odd or trailing-comma list adds nothing. */
    @Test
    public void namesAreSanitizedAndAttributesComeInPairs() {
        // The list "mode,ranked,lvl: x,3 4" pairs up as mode=ranked and lvl_x=3_4, and the
        // purchase also adds ok=true.
        JNI_sendPurchase(true, "0.99", "USD", "Coin Pack: Small", "in app", "coins_small", "mode,ranked,lvl: x,3 4");
        // Three entries make an odd list, so no attributes are added; the trailing comma in "a,"
        // below likewise adds nothing.
        JNI_sendAddToCart("0.99", "USD", "Coin Pack", "in app", "coins_small", "a,b,c");
        // With only an attribute list given, the event holds just slot=2.
        JNI_sendAddToCart("slot,2");
        JNI_sendStartCheckout("4.99", "EUR", "a,");
        // A null list adds no attributes, and the login flag does not appear as a parameter.
        JNI_sendLogin("Google Play", true, null);
        JNI_sendSignUp("Face book", false, "k,v");
        // A single value is an odd list and adds nothing.
        JNI_sendLevelEnd("Lvl 3", false, "120");
        JNI_sendContentView("Shop: Main", "from,menu");
        assertEquals(asList(
            "ecommerce_purchase{currency=USD, itemId=coins_small, itemName=Coin_Pack_Small, itemType=in_app, "
                + "lvl_x=3_4, mode=ranked, ok=true, priceDecNumber=0.99}",
            "add_to_cart{currency=USD, itemId=coins_small, itemName=Coin_Pack, itemType=in_app, priceDecNumber=0.99}",
            "add_to_cart{slot=2}",
            "begin_checkout{currency=EUR, priceDecNumber=4.99}",
            "login{name=Google_Play}",
            "sign_up{k=v, name=Face_book}",
            "level_end{name=Lvl_3}",
            "view_item{from=menu, name=Shop_Main}"), events());
    }

    @Test
    public void logsReachUserPropertiesAndCrashlytics() {
        // The state name gets a "State_" prefix and is sanitized for the Firebase event, but it
        // reaches the Crashlytics log as "State Main Menu" with its spaces kept.
        JNI_logActivateStateHelper("Main Menu");
        // The screen also becomes the Crashlytics custom key Screen.
        JNI_logScreenShownHelper("Shop");
        JNI_logLag("frame 80ms");
        JNI_logFullSynced("yes");
        JNI_logFullSyncedInFirstBattles("no");
        // The three counts arrive as a single user property, here 1001006.
        JNI_logIssuesInTutorial(1, 2, 3);
        // An assert is both logged and recorded as an exception with the same message.
        JNI_logAssertHelper("hp >= 0");
        assertEquals(asList("view_item{name=State_Main_Menu}", "view_item{name=Screen_Shop}"), events());
        assertEquals("{FullSync_In_First_Battle=no, Full_Synced=yes, Issues_In_Tutorial=1001006, Lagged=frame 80ms}",
            new TreeMap<>(FirebaseAnalytics.userPropertiesForTest()).toString());
        assertEquals("{Screen=Screen Shop}", FirebaseCrashlytics.customKeysForTest().toString());
        assertEquals(asList("State Main Menu", "Screen Shop", "Assert, Reason: hp >= 0"),
            FirebaseCrashlytics.logsForTest());
        assertEquals("Assert, Reason: hp >= 0", FirebaseCrashlytics.exceptionsForTest().get(0).getMessage());
    }

    /** Without sendingOk only custom events go out; a disabled start also ignores sendingOk, logs and AppsFlyer. */
    @Test
    public void sendingOkGatesStandardEventsAndDisabledGatesAll() {
        // With sending off, level start and content view are dropped, while each custom event goes
        // out with its sanitized name and paired attributes.
        JNI_setSendingOk(false);
        JNI_sendLevelStart("L1");
        JNI_sendContentView("Shop");
        JNI_sendCustomEvent("Shop Opened");
        JNI_sendCustomEvent("Boss: Won", "hp,3");
        JNI_sendCustomEventAndLog("Tutorial Done");
        assertEquals(asList("Shop_Opened{}", "Boss_Won{hp=3}", "Tutorial_Done{}"), events());
        JNI_sendUserIdentifierHelper("u-2", "P2", false);
        // With sending off and false passed, this call leaves the AppsFlyer customer id unset.
        assertNull(AppsFlyerLib.customerUserIdForTest());

        Application app = RuntimeEnvironment.getApplication();
        // A new manager initialized with false disables the shared static state, so the calls
        // below are ignored, and turning sending on has no effect.
        new AnalyticsManager().initialize(app, app, false);
        JNI_setSendingOk(true);
        assertFalse(isSendingOk());
        JNI_appsFlyerTrackEvent("level_up");
        JNI_logLag("slow");
        JNI_logAssertHelper("x");
        assertEquals("[]", tracked());
        assertEquals(0, FirebaseAnalytics.userPropertiesForTest().size());
        assertEquals(0, FirebaseCrashlytics.logsForTest().size());
        // Re-initializing with true restores the enabled state for the other tests.
        new AnalyticsManager().initialize(app, app, true);
    }
}
