/*
 * Sets up an indeterminate ProgressBar whose drawable is a SmoothProgressDrawable with three fixed
 * colours and a 4 dp stroke. Two methods reach into that drawable, one to set its background and
 * one to stop it. Both casts throw ClassCastException if the indeterminate drawable has been
 * replaced.
 */
package com.ns.planine.splash.smooth_progressbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

/**
 * Nedolocena vrstica napredka s premikajocimi se barvnimi pasovi (SmoothProgressDrawable).
 */
public class SmoothProgressBar extends ProgressBar {

    public SmoothProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 4 dp converted to pixels for the screen density, for example 8 px at density 2.
        float debelina = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        setIndeterminateDrawable(new SmoothProgressDrawable(
                new int[]{Color.rgb(0x2E, 0x7D, 0x32), Color.rgb(0xF9, 0xA8, 0x25), Color.rgb(0x15, 0x65, 0xC0)}, debelina));
        setIndeterminate(true);
    }

    public void setSmoothProgressDrawableBackgroundDrawable(Drawable drawable) {
        ((SmoothProgressDrawable) getIndeterminateDrawable()).setBackgroundDrawable(drawable);
    }

    // ustavi premikanje pasov; ostane le ozadje
    public void progressiveStop() {
        ((SmoothProgressDrawable) getIndeterminateDrawable()).stop();
    }
}
