/*
 * Renders a string into a new ARGB bitmap of a fixed size, either on one line or wrapped, and
 * shrinks the font only if the text would overflow. renderTextToBitmap sets up one Paint and
 * passes it to drawSingleLineText or drawWrappedText. Each of those tests the requested size first
 * and, on overflow, runs a binary search (fitTextSize or fitWrappedTextSize) that changes that
 * same Paint while probing. The integer codes are shared: for halign, 1 is right, 2 is centre and
 * any other value is left; for valign, 0 is top, 1 is middle and 2 is bottom.
 */
package com.evromex.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

public class TextUtil
{
    /**
     * One Rect that every bounds measurement writes into; its contents are only valid right after
     * a getTextBounds call.
     */
    private static final Rect textBounds;
    
    static {
        textBounds = new Rect();
    }
    
    private TextUtil() {
    }
    
    /**
     * For wrapped text, halign 1 gives ALIGN_OPPOSITE (right-aligned for left-to-right text), 2
     * gives ALIGN_CENTER and every other code gives ALIGN_NORMAL.
     */
    private static Layout.Alignment toLayoutAlignment(final int alignment) {
        switch (alignment) {
            default: {
                return Layout.Alignment.ALIGN_NORMAL;
            }
            case 3: {
                return Layout.Alignment.ALIGN_NORMAL;
            }
            case 2: {
                return Layout.Alignment.ALIGN_CENTER;
            }
            case 0: {
                return Layout.Alignment.ALIGN_NORMAL;
            }
            case 1: {
                return Layout.Alignment.ALIGN_OPPOSITE;
            }
        }
    }
    
    /**
     * The returned value decides whether drawText's x is the string's left end, middle or right
     * end, so drawSingleLineText picks x with the same codes.
     */
    private static Paint.Align toPaintAlign(final int alignment) {
        switch (alignment) {
            default: {
                return Paint.Align.LEFT;
            }
            case 3: {
                return Paint.Align.LEFT;
            }
            case 2: {
                return Paint.Align.CENTER;
            }
            case 0: {
                return Paint.Align.LEFT;
            }
            case 1: {
                return Paint.Align.RIGHT;
            }
        }
    }
    
    /**
     * Text fits only when its advance width, its glyph box width and its glyph box height are all
     * strictly below the limits, so text exactly as wide as the bitmap counts as overflowing;
     * textBounds is filled as a side effect.
     */
    private static boolean fitsTextBounds(final Paint paint, final String text, final int width, final int height) {
        paint.getTextBounds(text, 0, text.length(), TextUtil.textBounds);
        return paint.measureText(text) < width && TextUtil.textBounds.width() < width && TextUtil.textBounds.height() < height;
    }
    
    private static void drawWrappedText(final Canvas canvas, final Bitmap bitmap, final Paint paint, final String text, float textSize, final float spacingAddition, final int halign, final int valign) {
        final Layout.Alignment alignment = toLayoutAlignment(halign);
        final TextPaint textPaint = new TextPaint(paint);
        // Shrink the text only when the wrapped layout does not fit the bitmap height
        if (new StaticLayout(text, textPaint, bitmap.getWidth(), alignment, 1.0f, spacingAddition, true).getHeight() >= bitmap.getHeight()) {
            textSize = fitWrappedTextSize(paint, text, bitmap.getWidth(), bitmap.getHeight(), textSize, spacingAddition, alignment);
        }
        // fitWrappedTextSize leaves paint at its last probed size, so the chosen size is set again
        // and copied into textPaint before the final layout.
        paint.setTextSize(textSize);
        textPaint.set(paint);
        final StaticLayout staticLayout = new StaticLayout(text, textPaint, bitmap.getWidth(), alignment, 1.0f, spacingAddition, true);
        float y;
        // valign 2 puts the layout's bottom on the bitmap's bottom; 1 centres it using integer
        // halving, e.g. bitmap 100 and layout 61 give y = 39 / 2 = 19; any other value keeps it at
        // the top.
        switch (valign) {
            default: {
                y = 0.0f;
                break;
            }
            case 2: {
                y = bitmap.getHeight() - staticLayout.getHeight();
                break;
            }
            case 1: {
                y = (bitmap.getHeight() - staticLayout.getHeight()) / 2;
                break;
            }
            case 0: {
                y = 0.0f;
                break;
            }
        }
        canvas.translate(0.0f, y);
        staticLayout.draw(canvas);
    }
    
    /**
     * fitTextSize runs only if the size already on paint fails, and textSize serves as the
     * search's upper bound.
     */
    private static void drawSingleLineText(final Canvas canvas, final Bitmap bitmap, final Paint paint, final String text, final float textSize, final int halign, final int valign) {
        if (!fitsTextBounds(paint, text, bitmap.getWidth(), bitmap.getHeight())) {
            paint.setTextSize(fitTextSize(paint, text, bitmap.getWidth(), bitmap.getHeight(), textSize));
        }
        float x;
        switch (halign) {
            default: {
                x = 0.0f;
                break;
            }
            case 2: {
                x = bitmap.getWidth() * 0.5f;
                break;
            }
            case 1: {
                x = bitmap.getWidth();
                break;
            }
            case 0: {
                x = 0.0f;
                break;
            }
        }
        paint.setTextAlign(toPaintAlign(halign));
        final Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        paint.getTextBounds(text, 0, text.length(), TextUtil.textBounds);
        // valign 0 sets the baseline at |ascent| so the ascent touches the top, and 2 sets it
        // |descent| above the bottom. valign 1 centres the glyph box, e.g. height 100 with bounds
        // top -30 and bottom 0 gives exactCenterY -15 and baseline 65, so the glyphs span 35 to
        // 65.
        float y;
        switch (valign) {
            default: {
                y = 0.0f;
                break;
            }
            case 2: {
                y = bitmap.getHeight() - Math.abs(fontMetrics.descent);
                break;
            }
            case 1: {
                y = bitmap.getHeight() * 0.5f - TextUtil.textBounds.exactCenterY();
                break;
            }
            case 0: {
                y = Math.abs(fontMetrics.ascent);
                break;
            }
        }
        canvas.drawText(text, x, y, paint);
    }
    
    /**
     * Binary search over whole sizes: start holds a size assumed to fit, beginning at 1, and end
     * drops to mid - 1 on each failure; once end - start is at most 1, start is returned. With
     * textSize 40 and text that fits up to size 17, it probes 20, 10, 14, 16, 17 and 18 and
     * returns 17. A textSize below 3 skips the loop and gives 1.
     */
    private static float fitTextSize(final Paint paint, final String text, final int width, final int height, final float textSize) {
        int startTextSize = 1;
        int endTextSize = (int)textSize;
        while (endTextSize - 1 > startTextSize) {
            final int currentTextSize = (startTextSize + endTextSize) / 2;
            paint.setTextSize((float)currentTextSize);
            if (fitsTextBounds(paint, text, width, height)) {
                startTextSize = currentTextSize;
            }
            else {
                endTextSize = currentTextSize - 1;
            }
        }
        return (float)startTextSize;
    }
    
    /**
     * Same search as fitTextSize, except a size fits when the StaticLayout at that size and width
     * is no taller than height; every probe is copied into one reused TextPaint.
     */
    private static float fitWrappedTextSize(final Paint paint, final String text, final int width, final int height, final float textSize, final float spacingAddition, final Layout.Alignment alignment) {
        int startTextSize = 1;
        int endTextSize = (int)textSize;
        final TextPaint textPaint = new TextPaint(paint);
        while (endTextSize - 1 > startTextSize) {
            final int currentTextSize = (startTextSize + endTextSize) / 2;
            paint.setTextSize((float)currentTextSize);
            textPaint.set(paint);
            if (new StaticLayout(text, textPaint, width, alignment, 1.0f, spacingAddition, true).getHeight() <= height) {
                startTextSize = currentTextSize;
            }
            else {
                endTextSize = currentTextSize - 1;
            }
        }
        return (float)startTextSize;
    }
    
    /**
     * NORMAL and the default branch both give Typeface.DEFAULT; a null type makes the switch throw
     * NullPointerException.
     */
    public static Typeface getDefaultTypeface(final TypefaceType type) {
        switch (type) {
            default: {
                return Typeface.DEFAULT;
            }
            case SERIF: {
                return Typeface.SERIF;
            }
            case SANS_SERIF: {
                return Typeface.SANS_SERIF;
            }
            case NORMAL: {
                return Typeface.DEFAULT;
            }
            case MONOSPACE: {
                return Typeface.MONOSPACE;
            }
            case BOLD: {
                return Typeface.DEFAULT_BOLD;
            }
        }
    }
    
    /**
     * Paint is opaque, built from red, green and blue (each 0–255); textSize is the largest size
     * either drawing path will use.
     */
    public static Bitmap renderTextToBitmap(final String text, final Typeface typeface, final int width, final int height, final float textSize, final float colorRaw, final float spacingAddition, final int halign, final int valign, final int red, final int green, final int blue, final boolean wrap) {
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        final Paint paint = new Paint();
        paint.setTypeface(typeface);
        paint.setTextSize(textSize);
        paint.setARGB(255, red, green, blue);
        // setFlags replaces every flag on the paint, leaving exactly anti-aliasing and synthetic
        // bold.
        paint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
        paint.setStyle(Paint.Style.FILL);
        // The single-line path strips carriage returns before measuring, while the wrapped path
        // keeps the text as given so StaticLayout handles its line breaks.
        if (!wrap) {
            drawSingleLineText(canvas, bitmap, paint, text.replace("\r", ""), textSize, halign, valign);
        }
        else {
            drawWrappedText(canvas, bitmap, paint, text, textSize, spacingAddition, halign, valign);
        }
        return bitmap;
    }
    
    public enum TypefaceType
    {
        NORMAL, 
        BOLD, 
        MONOSPACE, 
        SANS_SERIF, 
        SERIF;
    }
}
