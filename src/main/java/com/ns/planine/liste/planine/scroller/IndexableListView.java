/*
 * Draws the adapter's section labels in a 24 dp strip along the right edge, one equal-height slot
 * per section, while the fast-scroll flag is on. The setFastScrollEnabled override only stores
 * this flag and does not call super. Touches inside the strip are intercepted and turned into
 * setSelection on the first position of the touched section. sekcije returns null when the flag is
 * off or the adapter is not a SectionIndexer, which turns off both drawing and touch handling.
 */
package com.ns.planine.liste.planine.scroller;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * ListView, ki ob vklopljenem hitrem drsenju ob desnem robu pokaze sekcije adapterja (SectionIndexer)
 * kot kazalo. Dotik crke premakne seznam na zacetek te sekcije.
 */
public class IndexableListView extends ListView {
	private final float sirinaKazala;
	private final Paint pBesedilo = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean kazaloVklopljeno = false;

	public IndexableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		sirinaKazala = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
		pBesedilo.setColor(Color.DKGRAY);
		pBesedilo.setTextAlign(Paint.Align.CENTER);
	}

	// kazalo nadomesti vgrajeno hitro drsenje
	@Override
	public void setFastScrollEnabled(boolean enabled) {
		kazaloVklopljeno = enabled;
		invalidate();
	}

	@Override
	public boolean isFastScrollEnabled() {
		return kazaloVklopljeno;
	}

	private Object[] sekcije() {
		ListAdapter adapter = getAdapter();
		return kazaloVklopljeno && adapter instanceof SectionIndexer ? ((SectionIndexer) adapter).getSections() : null;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		Object[] sekcije = sekcije();
		if (sekcije == null || sekcije.length == 0)
			return;
		float visina = (float) getHeight() / sekcije.length;
		// The text size is capped by both slot height and strip width. For example, 10 sections on
		// a 500 px tall view give 50 px slots, so the size is 40 px unless 0.7 of the strip width
		// is smaller.
		pBesedilo.setTextSize(Math.min(visina * 0.8f, sirinaKazala * 0.7f));
		for (int i = 0; i < sekcije.length; i++) {
			canvas.drawText(sekcije[i].toString(), getWidth() - sirinaKazala / 2, visina * (i + 0.5f) - (pBesedilo.ascent() + pBesedilo.descent()) / 2, pBesedilo);
		}
	}

	private boolean naKazalu(MotionEvent ev) {
		Object[] sekcije = sekcije();
		// Only the x position decides a hit; any height on the strip counts, and an empty section
		// array never matches.
		return sekcije != null && sekcije.length > 0 && ev.getX() >= getWidth() - sirinaKazala;
	}

	// dotik kazala ne pride do vrstice pod njim
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return naKazalu(ev) || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (naKazalu(ev)) {
			Object[] sekcije = sekcije();
			// Maps Y to a slot in proportion to the height and clamps it, so a drag above the top
			// or below the bottom picks the first or last section. For example, Y 260 on a 500 px
			// view with 10 sections gives section 5.
			int sekcija = Math.max(0, Math.min(sekcije.length - 1, (int) (ev.getY() * sekcije.length / getHeight())));
			setSelection(((SectionIndexer) getAdapter()).getPositionForSection(sekcija));
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
