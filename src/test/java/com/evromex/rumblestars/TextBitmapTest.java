/*
 * Renders UTF-8 text through NativeInterface.JNI_textAsBitmap and checks the pixels of the
 * resulting bitmap. render fills in the fixed arguments and leaves only text, size, alignment and
 * wrapping to vary. ink finds the bounding box of all non-zero pixels, and the tests compare that
 * box with the bitmap's edges and centre.
 */
package com.evromex.rumblestars;

import static org.junit.Assert.*;
import android.graphics.*;
import engine.EngineCalls;
import java.nio.charset.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

/** Text rendered into a bitmap for the engine (needs Robolectric's native graphics). */
@RunWith(RobolectricTestRunner.class)
public class TextBitmapTest {
    private ActivityController<SmashActivity> game;

    @Before public void launch() { EngineCalls.clear(); game = Robolectric.buildActivity(SmashActivity.class).setup(); }
    @After public void end() { game.pause().stop().destroy(); }

    /**
     * The other arguments are fixed: null, 0f, 1f and the colour 255, 255, 255.
     */
    private static Bitmap render(String text, int w, int h, float size, int halign, int valign, boolean wrap) {
        return NativeInterface.JNI_textAsBitmap(text.getBytes(StandardCharsets.UTF_8), null, w, h, size, 0f, 1f, halign, valign, 255, 255, 255, wrap);
    }

    /** Bounds of the drawn (non-transparent) pixels. */
    private static Rect ink(Bitmap b) {
        // The starting rect is inverted and so empty; the first union with an ink pixel replaces
        // it, and a blank bitmap comes back with negative width.
        Rect r = new Rect(b.getWidth(), b.getHeight(), -1, -1);
        for (int y = 0; y < b.getHeight(); y++)
            for (int x = 0; x < b.getWidth(); x++)
                if (b.getPixel(x, y) != 0) r.union(x, y, x + 1, y + 1);
        return r;
    }

    @Test public void textBecomesBitmapOfTheLockedSize() {
        Bitmap b = render("Score 42", 120, 30, 20f, 0, 0, false);
        assertEquals(120, b.getWidth());
        assertEquals(30, b.getHeight());
        // A box wider than 20 px shows that text was actually drawn into the 120×30 bitmap.
        assertTrue(ink(b).width() > 20);
    }

    @Test public void tooLargeTextShrinksToFitOnOneLineOrWrapped() {
        // A size of 200 cannot fit 100 px, so the ink must end before x = 100 while still being
        // wider than 50 px.
        Rect line = ink(render("WWWWWWWWWW", 100, 40, 200f, 0, 1, false));
        assertTrue(line.toString(), line.right < 100 && line.width() > 50);
        // With wrapping on, the text must stay within 100×100 while spanning more than 40 px of
        // height.
        Rect all = ink(render("one two three four five six", 100, 100, 100f, 0, 0, true));
        assertTrue(all.toString(), all.bottom < 100 && all.right <= 100 && all.height() > 40);
    }

    /** A line-spacing addition of 0 keeps wrapped lines apart: two lines of 16 px text span over 24 px. */
    @Test public void wrappedLinesWithNoExtraSpacingStayApart() {
        // The same call as render, but with 0f in place of render's 1f and a narrow 60 px width
        // that forces wrapping.
        Bitmap b = NativeInterface.JNI_textAsBitmap("one two three".getBytes(StandardCharsets.UTF_8), null, 60, 100, 16f, 0f, 0f, 0, 0, 255, 255, 255, true);
        assertTrue(ink(b).toString(), ink(b).height() > 24);
    }

    /** Codes 0, 1, 2: left/top, right/bottom, centre. */
    @Test public void alignmentCodesPlaceTheText() {
        Rect a = ink(render("Hi", 200, 60, 20f, 0, 0, false));
        assertTrue(a.toString(), a.left < 5 && a.top < 10);
        // Horizontal code 1 with vertical code 2 pushes the ink to the right edge, past x = 195,
        // and down past y = 50.
        Rect b = ink(render("Hi", 200, 60, 20f, 1, 2, false));
        assertTrue(b.toString(), b.right > 195 && b.bottom > 50);
        // Horizontal code 2 with vertical code 1 centres the ink within 3 px of (100, 30), the
        // middle of 200×60.
        Rect c = ink(render("Hi", 200, 60, 20f, 2, 1, false));
        assertTrue(c.toString(), Math.abs(c.centerX() - 100) <= 3 && Math.abs(c.centerY() - 30) <= 3);
    }
}
