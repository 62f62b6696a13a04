/*
 * Checks the engine's URL calls in NativeInterface and the clipboard helpers in ApplicationUtil
 * against the intents that the activity starts. started() pops the next started intent from the
 * activity shadow, so each assertion consumes one start. assertView expects an ACTION_VIEW intent
 * carrying the given data. Tests register ResolveInfo entries where an intent must resolve, and
 * one test turns on activity checking so that unresolved starts fail.
 */
package com.evromex.rumblestars;

import static com.evromex.rumblestars.NativeInterface.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.content.*;
import android.content.pm.*;
import android.net.*;
import com.evromex.utils.*;
import engine.EngineCalls;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

/** URLs the engine opens, and its clipboard. */
@RunWith(RobolectricTestRunner.class)
public class UrlTest {
    private ActivityController<SmashActivity> game;

    /**
     * Recorded engine calls are cleared before launch, so only this test's calls remain.
     */
    @Before public void launch() { EngineCalls.clear(); game = Robolectric.buildActivity(SmashActivity.class).setup(); }
    @After public void end() { game.pause().stop().destroy(); }

    private Intent started() { return shadowOf(game.get()).getNextStartedActivity(); }

    private void assertView(String data) {
        Intent i = started();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(data, i.getDataString());
    }

    @Test public void canOpenAndOpenUrl() {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://shop.example/deal"));
        // Registering a resolver for this exact view intent is what makes canOpenUrl answer true;
        // the other scheme has no resolver and answers false.
        shadowOf(game.get().getPackageManager()).addResolveInfoForIntent(view, new ResolveInfo());
        assertTrue(JNI_canOpenUrl("https://shop.example/deal"));
        assertFalse(JNI_canOpenUrl("nothing://here"));
        JNI_openUrl("https://shop.example/deal");
        assertView("https://shop.example/deal");
    }

    @Test public void openUrlDispatchesByScheme() {
        JNI_openUrl("market://play.google.com/store/apps/details?id=com.some.game");
        // A store web path under the market scheme is rewritten to the details form, keeping the
        // same id query.
        assertView("market://details?id=com.some.game");
        JNI_openUrl("mailto:help@studio.example");
        assertView("mailto:help@studio.example");
        JNI_openUrl("settings://android.settings.WIFI_SETTINGS");
        // The settings scheme starts an intent whose action is the part after the scheme.
        assertEquals("android.settings.WIFI_SETTINGS", started().getAction());
        JNI_openUrl("studio.example/faq");
        // A URL with no scheme gets an http prefix.
        assertView("http://studio.example/faq");
    }

    @Test public void launchBrowserActivityAndMarketPage() {
        JNI_launchBrowser("http://forum.example/");
        assertView("http://forum.example/");
        // A custom scheme is still opened as a view intent with the URL as its data.
        JNI_launchActivity("game://level/3");
        assertView("game://level/3");
        ApplicationUtil.openMarketURL();
        // The market page is built from the app's own package name.
        assertView("market://details?id=com.evromex.rumblestars");
    }

    /** With no app to take it, a URL is dropped quietly, and mail falls back to a send-to chooser. */
    @Test public void noHandlerIsSwallowedAndMailFallsBackToChooser() {
        // With activity checking on, starting an intent that nothing resolves throws; the three
        // calls below must swallow that.
        shadowOf(game.get().getApplication()).checkActivities(true);
        JNI_openUrl("https://shop.example/");
        JNI_launchBrowser("https://shop.example/");
        ApplicationUtil.openMarketURL();
        // Only the chooser intent resolves, so mail can get through only by that fallback.
        shadowOf(game.get().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_CHOOSER), new ResolveInfo());
        JNI_openUrl("mailto:help@studio.example");
        Intent chooser;
        // Skips whatever intents were recorded before the chooser.
        while (!Intent.ACTION_CHOOSER.equals((chooser = started()).getAction())) { }
        // The typed getParcelableExtra overload needs API 33 or newer.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SENDTO, send.getAction());
        assertEquals("mailto:help@studio.example", send.getDataString());
    }

    private ClipboardManager clipboard() { return game.get().getSystemService(ClipboardManager.class); }

    @Test public void copiedTextIsOnTheClipboardAndPastesBack() {
        // Mixes non-ASCII letters with a character written as a surrogate pair, so the round trip
        // must keep full UTF-16 text.
        String code = "Code: ÄB-12 \uD83C\uDF81";
        ApplicationUtil.copyString(code);
        assertEquals(code, clipboard().getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(code, ApplicationUtil.pasteString());
    }

    @Test public void pasteGivesEmptyWithoutText() {
        clipboard().clearPrimaryClip();
        assertEquals("", ApplicationUtil.pasteString());
        // A clip that holds only an intent has no text, so paste still gives "".
        clipboard().setPrimaryClip(ClipData.newIntent("link", new Intent(Intent.ACTION_MAIN)));
        assertEquals("", ApplicationUtil.pasteString());
    }
}
