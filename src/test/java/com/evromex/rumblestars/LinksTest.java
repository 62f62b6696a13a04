/*
 * Tests links opened from outside the game, and invite links the game creates. Link URLs open a
 * separate link activity that stores the link. It starts the game only when no game is running,
 * and always finishes itself. The engine gets the stored link on its next poll, and only once.
 * Every activity a test builds is kept in a list, so tearDown can destroy all of them.
 */
package com.evromex.rumblestars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;

import engine.EngineCalls;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Deep link and invite link. */
@RunWith(RobolectricTestRunner.class)
public class LinksTest {

    /**
     * Holds both game and link activity controllers, so every activity is torn down even when a
     * test builds several.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() {
        EngineCalls.clear();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : controllers) c.pause().stop().destroy();
    }

    private SmashActivity startGame() {
        ActivityController<SmashActivity> c = Robolectric.buildActivity(SmashActivity.class).setup();
        controllers.add(c);
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    private DynamicLinkActivity open(String url) {
        // A null url gives a VIEW intent with no data, as when a link arrives empty.
        Intent intent = new Intent(Intent.ACTION_VIEW, url == null ? null : Uri.parse(url));
        ActivityController<DynamicLinkActivity> c =
                Robolectric.buildActivity(DynamicLinkActivity.class, intent).setup();
        controllers.add(c);
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    private static List<String> deepLinks() {
        // The deep link is sent only during a poll. The log is cleared so a second call shows
        // whether the link was sent again.
        SmashActivity.JNI_pollJava();
        List<String> found = new ArrayList<>();
        for (String call : EngineCalls.all()) if (call.startsWith("nativeHandleDeepLink")) found.add(call);
        EngineCalls.clear();
        return found;
    }

    @Test
    public void deepLinkStartsGameAndReachesEngineOnce() {
        DynamicLinkActivity links = open("https://rs.page.link/?link=https%3A%2F%2Fgame.example%2Fjoin%3Fref%3D7");
        Intent started = shadowOf(links).getNextStartedActivity();
        assertEquals(SmashActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(links.isFinishing());

        // The game starts after the link was stored, and still gets it on its first poll.
        startGame();
        List<String> expected = new ArrayList<>();
        expected.add("nativeHandleDeepLink(https://game.example/join?ref=7)");
        assertEquals(expected, deepLinks());
        // A second poll gives nothing, so the link is used up after one delivery.
        assertEquals(new ArrayList<String>(), deepLinks());
    }

    @Test
    public void linkWhileGameRunsReturnsToIt() {
        startGame();
        // No data: nothing stored, but the activity still hands over.
        DynamicLinkActivity empty = open(null);
        assertTrue(empty.isFinishing());
        // A plain URL is the link itself; a newer unconsumed link replaces the older one.
        DynamicLinkActivity first = open("https://game.example/a");
        DynamicLinkActivity second = open("https://game.example/b");
        assertTrue(second.isFinishing());
        // With a game already running, none of the three link activities starts a new game
        // activity.
        assertNull(shadowOf(empty).getNextStartedActivity());
        assertNull(shadowOf(first).getNextStartedActivity());
        assertNull(shadowOf(second).getNextStartedActivity());
        List<String> expected = new ArrayList<>();
        expected.add("nativeHandleDeepLink(https://game.example/b)");
        // Only b reaches the engine, because it replaced a, which was never polled.
        assertEquals(expected, deepLinks());
    }

    @Test
    public void onlyLinkDomainAddressesOpenTheGame() {
        startGame();
        // No browser is installed here: only the link activity could take a web address.
        assertTrue(NativeInterface.JNI_canOpenUrl("https://rs.page.link/?link=https%3A%2F%2Fgame.example%2Fa"));
        assertFalse(NativeInterface.JNI_canOpenUrl("https://www.example.com/news"));
    }

    @Test
    public void inviteLinkSharesShortLink() {
        SmashActivity game = startGame();
        // Arguments: target link, link domain, iOS bundle id, iOS store id, Android package,
        // social title, description and image.
        NativeInterface.JNI_createFriendInviteLink("https://game.example/invite?from=42",
                "https://rs.page.link", "com.example.ios", "123456", "com.evromex.rumblestars",
                "Join me", "Play with me", "https://game.example/img.png");
        shadowOf(Looper.getMainLooper()).idle();

        // The test builds its own copy of the expected long link. The afl value is not among the
        // arguments, so the test expects the code to add it.
        Uri longLink = Uri.parse("https://rs.page.link").buildUpon()
                .appendQueryParameter("link", "https://game.example/invite?from=42")
                .appendQueryParameter("apn", "com.evromex.rumblestars")
                .appendQueryParameter("afl", "https://www.fallback.example")
                .appendQueryParameter("ibi", "com.example.ios")
                .appendQueryParameter("isi", "123456")
                .appendQueryParameter("st", "Join me")
                .appendQueryParameter("sd", "Play with me")
                .appendQueryParameter("si", "https://game.example/img.png").build();
        // Asks the same shared instance for the short form, so the shared text can be compared
        // with it.
        String shortLink = FirebaseDynamicLinks.getInstance().createDynamicLink().setLongLink(longLink)
                .buildShortDynamicLink().getResult().getShortLink().toString();

        // Sharing goes through a chooser that wraps one plain-text SEND intent carrying the short
        // link.
        Intent chooser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(shortLink, send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(shortLink.startsWith("https://rs.page.link/"));
    }
}
