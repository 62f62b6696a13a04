/*
 * Opens, moves, hides and destroys the engine's embedded WebView through the static
 * NativeInterface calls, and finds the view among the children of the activity's content view.
 * Launch places the view with margins and a size taken from float coordinates, loads the URL and
 * makes the view visible. Close only hides the view, while uninit removes and destroys it, so the
 * next launch builds a new one.
 */
package com.evromex.rumblestars;

import static com.evromex.rumblestars.NativeInterface.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.graphics.*;
import android.view.*;
import android.webkit.*;
import android.widget.*;
import engine.EngineCalls;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

/** The engine's embedded browser over the game. */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {
    private ActivityController<SmashActivity> game;

    @Before public void launch() { EngineCalls.clear(); game = Robolectric.buildActivity(SmashActivity.class).setup(); }
    @After public void end() { game.pause().stop().destroy(); }

    private WebView web() {
        // Returns the first WebView child, or null once none is attached.
        ViewGroup content = game.get().findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++)
            if (content.getChildAt(i) instanceof WebView) return (WebView) content.getChildAt(i);
        return null;
    }

    @Test public void browserShowsUrlAtRectangleThenClosesAndGoes() {
        JNI_initEmbeddedBrowserWindow();
        // The float rectangle becomes integer layout values, so 10.7 ends up as a left margin of
        // 10.
        JNI_launchEmbeddedBrowserWindow("https://news.example/today", 10.7f, 20f, 300f, 200f, false);
        WebView web = web();
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) web.getLayoutParams();
        assertEquals(Arrays.asList(10, 20, 300, 200), Arrays.asList(lp.leftMargin, lp.topMargin, lp.width, lp.height));
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals("https://news.example/today", shadowOf(web).getLastLoadedUrl());
        game.pause();
        // Pausing the activity pauses the WebView, and resuming the activity resumes it.
        assertTrue(shadowOf(web).wasOnPauseCalled());
        game.resume();
        assertTrue(shadowOf(web).wasOnResumeCalled());
        JNI_closeEmbeddedBrowserWindow();
        // Closing hides the view but leaves it attached.
        assertEquals(View.GONE, web.getVisibility());
        JNI_uninitEmbeddedBrowserWindow();
        assertNull(web());
        assertTrue(shadowOf(web).wasDestroyCalled());
    }

    /** Launch makes the view when needed, a closed view is shown again, clear shows the game through. */
    @Test public void launchMakesOneViewAndReusesItUntilUninit() {
        // Launch without a prior init still creates the view, and the last argument true gives it
        // a transparent background.
        JNI_launchEmbeddedBrowserWindow("https://a.example/", 0f, 0f, 50f, 60f, true);
        WebView first = web();
        assertEquals(Color.TRANSPARENT, shadowOf(first).getBackgroundColor());
        JNI_closeEmbeddedBrowserWindow();
        // The same view is shown again with the new URL, and false switches its background to
        // white.
        JNI_launchEmbeddedBrowserWindow("https://b.example/", 5f, 5f, 50f, 60f, false);
        assertSame(first, web());
        assertEquals(View.VISIBLE, first.getVisibility());
        assertEquals(Color.WHITE, shadowOf(first).getBackgroundColor());
        assertEquals("https://b.example/", shadowOf(first).getLastLoadedUrl());
        JNI_uninitEmbeddedBrowserWindow();
        // After uninit, a launch builds a different view.
        JNI_launchEmbeddedBrowserWindow("https://c.example/", 0f, 0f, 50f, 60f, false);
        assertNotSame(first, web());
    }
}
