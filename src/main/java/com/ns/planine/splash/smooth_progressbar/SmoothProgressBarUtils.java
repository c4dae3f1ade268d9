/*
 * Builds a drawable from a color array and stroke width, or returns null when there are no colors.
 */
package com.ns.planine.splash.smooth_progressbar;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;

public final class SmoothProgressBarUtils {

    private SmoothProgressBarUtils() {
    	
    }

    // Creates drawable with specifiedcolors and stroke width.
    public static Drawable generateDrawableWithColors(int[] colors,
            float strokeWidth) {
        // A null or empty array yields null instead of a drawable, so callers must handle null.
        if (colors == null || colors.length == 0) {
            return null;
        }
        return new ShapeDrawable(new ColorsShape(strokeWidth, colors));
    }
}
