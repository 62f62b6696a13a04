package com.evromex.utils;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.Surface;
import android.view.WindowInsets;

import java.util.List;

/**
 * Display cutouts as native code takes them: four ints per cutout, left, top, right, bottom, in
 * pixels of the screen as currently rotated. An empty array means no cutout was found.
 */
public class DisplayCutoutUtil {

    private DisplayCutoutUtil() {
    }

    /**
     * Asks Huawei's notch API through reflection, so devices without it (or without a notch) give
     * an empty array. That API reports only the notch's width and height, for a notch centred at
     * the top of the screen held upright, so the rectangle is placed there and turned with the
     * display's current rotation.
     */
    public static int[] getHuaweiDisplayCutouts(Activity activity) {
        try {
            Class<?> notchUtil = activity.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            boolean hasNotch = (Boolean) notchUtil.getMethod("hasNotchInScreen").invoke(null);
            if (!hasNotch) {
                return new int[0];
            }
            int[] notchSize = (int[]) notchUtil.getMethod("getNotchSize").invoke(null);
            Point screen = new Point();
            activity.getWindowManager().getDefaultDisplay().getRealSize(screen);
            int shortSide = Math.min(screen.x, screen.y);
            int longSide = Math.max(screen.x, screen.y);
            int start = (shortSide - notchSize[0]) / 2;
            int end = start + notchSize[0];
            int depth = notchSize[1];
            switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
                case Surface.ROTATION_90:
                    return new int[] { 0, shortSide - end, depth, shortSide - start };
                case Surface.ROTATION_180:
                    return new int[] { shortSide - end, longSide - depth, shortSide - start, longSide };
                case Surface.ROTATION_270:
                    return new int[] { longSide - depth, start, longSide, end };
                default:
                    return new int[] { start, 0, end, depth };
            }
        } catch (Exception e) {
            return new int[0];
        }
    }

    /**
     * The bounding rectangles of the insets' cutout, available from API 28. Empty below that or
     * when the insets carry no cutout.
     */
    public static int[] getDisplayCutouts(Activity activity, WindowInsets windowInsets) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return new int[0];
        }
        DisplayCutout cutout = windowInsets.getDisplayCutout();
        if (cutout == null) {
            return new int[0];
        }
        List<Rect> rects = cutout.getBoundingRects();
        int[] result = new int[rects.size() * 4];
        int i = 0;
        for (Rect rect : rects) {
            result[i++] = rect.left;
            result[i++] = rect.top;
            result[i++] = rect.right;
            result[i++] = rect.bottom;
        }
        return result;
    }
}
