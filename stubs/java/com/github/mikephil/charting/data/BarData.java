/* Stand-in for MPAndroidChart's (old API) BarData: the x labels and the data sets. */
package com.github.mikephil.charting.data;

import java.util.ArrayList;

public class BarData {
	private final ArrayList<String> xVals;
	private final ArrayList<BarDataSet> dataSets;

	public BarData(ArrayList<String> xVals, ArrayList<BarDataSet> dataSets) {
		this.xVals = xVals;
		this.dataSets = dataSets;
	}

	public ArrayList<String> getXVals() {
		return xVals;
	}

	public BarDataSet getDataSetByIndex(int index) {
		return dataSets.get(index);
	}

	public float getYMax() {
		float max = 0;
		for (BarDataSet ds : dataSets)
			for (BarEntry e : ds.getYVals())
				max = Math.max(max, e.getVal());
		return max;
	}
}
