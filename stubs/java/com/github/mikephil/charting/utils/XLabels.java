/* Stand-in for MPAndroidChart's (old API) XLabels: where and how large the x labels are drawn. */
package com.github.mikephil.charting.utils;

public class XLabels {
	public enum XLabelPosition { TOP, BOTTOM }

	XLabelPosition position = XLabelPosition.TOP;
	float textSize = 10f;

	public void setPosition(XLabelPosition position) {
		this.position = position;
	}

	public XLabelPosition getPosition() {
		return position;
	}

	public void setCenterXLabelText(boolean center) {
	}

	public void setSpaceBetweenLabels(int characters) {
	}

	public void setTextSize(float size) {
		textSize = size;
	}

	public float getTextSize() {
		return textSize;
	}
}
