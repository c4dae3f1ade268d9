/* Stand-in for MPAndroidChart's (old API) ValueFormatter, which no registry here serves. */
package com.github.mikephil.charting.utils;

public interface ValueFormatter {
	String getFormattedValue(float value);
}
