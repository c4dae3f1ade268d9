/*
 * Fills equal bands in a strip strokeWidth high, centred vertically in the shape. For example,
 * width 300 with three colours gives bands 0–100, 100–200 and 200–300. The caller's Paint is
 * recoloured and is left set to the last colour.
 */
package com.ns.planine.splash.smooth_progressbar;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.shapes.Shape;

/**
 * Oblika, ki po sirini narise enako siroke pasove podanih barv, visoke toliko kot je debelina crte.
 */
public class ColorsShape extends Shape {
    private final float strokeWidth;
    private final int[] colors;

    public ColorsShape(float strokeWidth, int[] colors) {
        this.strokeWidth = strokeWidth;
        this.colors = colors;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        float sirina = getWidth() / colors.length;
        float zgoraj = (getHeight() - strokeWidth) / 2;
        for (int i = 0; i < colors.length; i++) {
            paint.setColor(colors[i]);
            canvas.drawRect(i * sirina, zgoraj, (i + 1) * sirina, zgoraj + strokeWidth, paint);
        }
    }
}
