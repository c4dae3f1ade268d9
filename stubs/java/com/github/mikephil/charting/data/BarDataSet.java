/* Stand-in for MPAndroidChart's (old API) BarDataSet: entries, colours and the space between bars. */
package com.github.mikephil.charting.data;

import java.util.ArrayList;

public class BarDataSet {
	private final ArrayList<BarEntry> yVals;
	private int[] colors = {0xFF8CEAFF};
	private float barSpacePercent = 15f;

	/**
	 * The label is ignored here; the library keeps it for the legend.
	 */
	public BarDataSet(ArrayList<BarEntry> yVals, String label) {
		this.yVals = yVals;
	}

	public ArrayList<BarEntry> getYVals() {
		return yVals;
	}

	public void setColors(int[] colors) {
		this.colors = colors;
	}

	public int getColor(int index) {
		return colors[index % colors.length];
	}

	public void setBarSpacePercent(float percent) {
		barSpacePercent = percent;
	}

	public float getBarSpacePercent() {
		return barSpacePercent;
	}
}
