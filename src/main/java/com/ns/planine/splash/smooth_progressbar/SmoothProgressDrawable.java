/*
 * Animates by rescheduling rKorak every 16 ms through scheduleSelf while tece is true. Each step
 * advances zamik and invalidates, and draw uses zamik to shift the colour bands over an optional
 * background drawable. start schedules only when not already running, so repeated calls do not
 * stack callbacks. stop clears the flag, removes the pending step and redraws, so only the
 * background remains.
 */
package com.ns.planine.splash.smooth_progressbar;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * Nedoloceni napredek: barvni pasovi, ki se premikajo po ozadju, dokler se ne ustavi.
 */
public class SmoothProgressDrawable extends Drawable implements Animatable {
    private static final long OSVEZITEV = 16;
    private static final float HITROST = 0.01f;

    private final Paint pBarva = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int[] colors;
    private final float strokeWidth;
    private Drawable ozadje;
    private float zamik = 0;
    private boolean tece = false;

    private final Runnable rKorak = new Runnable() {
        @Override
        public void run() {
            // Steps of 0.01 wrap to 0 after 100 steps, about 1.6 s at 16 ms per step.
            zamik = (zamik + HITROST) % 1f;
            invalidateSelf();
            // A step that runs after stop has cleared tece still advances once but does not queue
            // the next one.
            if (tece)
                scheduleSelf(this, SystemClock.uptimeMillis() + OSVEZITEV);
        }
    };

    public SmoothProgressDrawable(int[] colors, float strokeWidth) {
        this.colors = colors;
        this.strokeWidth = strokeWidth;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setBackgroundDrawable(Drawable ozadje) {
        this.ozadje = ozadje;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect meje = getBounds();
        if (ozadje != null) {
            ozadje.setBounds(meje);
            ozadje.draw(canvas);
        }
        if (!tece)
            return;
        // vsak pas je siroki osmino sirine, pasovi se ponavljajo v barvah in drsijo v desno
        float sirina = meje.width() / 8f, zgoraj = meje.centerY() - strokeWidth / 2;
        // Each slot is an eighth of the width, and the band fills 0.8 of it. x moves right by
        // zamik times eight slots, so zamik 0.5 on a 400 px wide bound shifts every band by 200
        // px.
        for (int i = -1; i < 8; i++) {
            // Adding 8 keeps the index non-negative for i = -1; with three colours, i = -1 uses
            // colors[1].
            pBarva.setColor(colors[(i + 8) % colors.length]);
            float x = meje.left + (i + zamik * 8) * sirina;
            canvas.drawRect(x, zgoraj, x + sirina * 0.8f, zgoraj + strokeWidth, pBarva);
        }
    }

    @Override
    public void start() {
        if (!tece) {
            tece = true;
            scheduleSelf(rKorak, SystemClock.uptimeMillis() + OSVEZITEV);
        }
    }

    @Override
    public void stop() {
        tece = false;
        unscheduleSelf(rKorak);
        invalidateSelf();
    }

    @Override
    public boolean isRunning() {
        return tece;
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and colour filter apply only to the band paint; the background drawable keeps its
        // own.
        pBarva.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        pBarva.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
