/*
 * Draws a filled circle behind the image and then lets ImageView draw the drawable on top. The
 * circle's colour depends on the pressed state. Without a drawable, the content description is
 * written in white in the middle instead.
 */
package com.ns.planine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

/**
 * Okrogel gumb: slika (ali, ce je ni, opis vsebine) na polnem krogu, ki je med pritiskom temnejsi.
 */
public class CircleButton extends ImageView {
	private final Paint pKrog = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint pBesedilo = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		setFocusable(true);
		setScaleType(ScaleType.CENTER_INSIDE);
		pBesedilo.setColor(Color.WHITE);
		pBesedilo.setTextAlign(Paint.Align.CENTER);
		pBesedilo.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// Forces onDraw to run again, so the circle colour picked from isPressed follows the new
		// state.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// med pritiskom je krog temnejsi
		pKrog.setColor(isPressed() ? Color.rgb(0x1B, 0x5E, 0x20) : Color.rgb(0x43, 0xA0, 0x47));
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		// The radius is the smaller half-size, so on a 100x60 view the circle has radius 30 and
		// touches the top and bottom edges.
		canvas.drawCircle(cx, cy, Math.min(cx, cy), pKrog);
		super.onDraw(canvas);
		// The text baseline is cy minus half of ascent plus descent, so the middle of the glyphs
		// sits on cy.
		if (getDrawable() == null && getContentDescription() != null)
			canvas.drawText(getContentDescription().toString(), cx, cy - (pBesedilo.descent() + pBesedilo.ascent()) / 2, pBesedilo);
	}
}
