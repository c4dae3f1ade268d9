/*
 * Stand-in for MPAndroidChart's (old API) BarChart, which no registry here serves: draws one bar per entry
 * from zero, scaled to the largest value, in the data set's colours, the formatted value over each bar, the
 * x labels under (or over) the bars, and the border and horizontal grid when they are on. The other
 * setters ignore their argument; animateXY draws the end state at once.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.ValueFormatter;
import com.github.mikephil.charting.utils.XLabels;

public class BarChart extends View {
	private final Paint barva = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final XLabels xLabels = new XLabels();
	private BarData data;
	private ValueFormatter valueFormatter;
	private boolean drawYValues = true, drawHorizontalGrid = true, drawBorder;
	private float valueTextSize = 12f;

	public BarChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDrawYValues(boolean enabled) { drawYValues = enabled; }
	/**
	 * Y-axis labels are never drawn here, unlike the library, which draws them when this is on.
	 */
	public void setDrawYLabels(boolean enabled) { }
	/**
	 * Bars always start at zero here; in the library, turning this off lets the axis start near
	 * the lowest value.
	 */
	public void setStartAtZero(boolean enabled) { }
	/**
	 * No description is drawn here, whatever is set, unlike the library, which draws this text on
	 * the chart.
	 */
	public void setDescription(String description) { }
	public void set3DEnabled(boolean enabled) { }
	public void setDrawBarShadow(boolean enabled) { }
	public void setDrawVerticalGrid(boolean enabled) { }
	public void setDrawHorizontalGrid(boolean enabled) { drawHorizontalGrid = enabled; }
	public void setDrawGridBackground(boolean enabled) { }
	public void setValueTextSize(float size) { valueTextSize = size; }
	public void setDrawLegend(boolean enabled) { }
	public void setDrawBorder(boolean enabled) { drawBorder = enabled; }
	public void setTouchEnabled(boolean enabled) { }
	public void setDoubleTapToZoomEnabled(boolean enabled) { }
	public void setDragEnabled(boolean enabled) { }
	public void setScaleEnabled(boolean enabled) { }

	public void setValueFormatter(ValueFormatter formatter) {
		valueFormatter = formatter;
	}

	public XLabels getXLabels() {
		return xLabels;
	}

	public void setData(BarData data) {
		this.data = data;
		invalidate();
	}

	public BarData getData() {
		return data;
	}

	public void animateXY(int durationX, int durationY) {
		invalidate();
	}

	private float sp(float size) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (data == null)
			return;
		float oznake = sp(xLabels.getTextSize()) * 1.5f, vrednosti = sp(valueTextSize) * 1.5f;
		boolean spodaj = xLabels.getPosition() == XLabels.XLabelPosition.BOTTOM;
		float levo = 0, desno = getWidth(), zgoraj = vrednosti + (spodaj ? 0 : oznake);
		float dno = getHeight() - (spodaj ? oznake : 0);
		float max = data.getYMax() > 0 ? data.getYMax() : 1;

		barva.setStyle(Paint.Style.STROKE);
		barva.setColor(Color.LTGRAY);
		if (drawHorizontalGrid)
			for (int i = 0; i <= 4; i++)
				canvas.drawLine(levo, dno - (dno - zgoraj) * i / 4, desno, dno - (dno - zgoraj) * i / 4, barva);
		if (drawBorder) {
			barva.setColor(Color.DKGRAY);
			canvas.drawRect(levo, zgoraj, desno - 1, dno, barva);
		}

		// Only the first data set is drawn, while the library draws every set it holds.
		BarDataSet ds = data.getDataSetByIndex(0);
		int n = Math.max(data.getXVals().size(), 1);
		float sirina = (desno - levo) / n, presledek = sirina * ds.getBarSpacePercent() / 200f;
		barva.setTextAlign(Paint.Align.CENTER);
		for (BarEntry e : ds.getYVals()) {
			float x = levo + sirina * e.getXIndex(), vrh = dno - (dno - zgoraj) * e.getVal() / max;
			barva.setStyle(Paint.Style.FILL);
			barva.setColor(ds.getColor(e.getXIndex()));
			canvas.drawRect(x + presledek, vrh, x + sirina - presledek, dno, barva);
			barva.setColor(Color.BLACK);
			if (drawYValues) {
				barva.setTextSize(sp(valueTextSize));
				String v = valueFormatter != null ? valueFormatter.getFormattedValue(e.getVal()) : String.valueOf(e.getVal());
				canvas.drawText(v, x + sirina / 2, vrh - vrednosti / 4, barva);
			}
		}
		barva.setTextSize(sp(xLabels.getTextSize()));
		for (int i = 0; i < data.getXVals().size(); i++)
			canvas.drawText(data.getXVals().get(i), levo + sirina * (i + 0.5f), spodaj ? getHeight() - oznake / 4 : oznake * 0.75f, barva);
	}
}
