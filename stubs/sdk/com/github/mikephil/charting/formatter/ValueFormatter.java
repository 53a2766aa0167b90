// Stand-in for MPAndroidChart 2.x, which no registry serves: turns a chart value into text.
package com.github.mikephil.charting.formatter;

public interface ValueFormatter {

    String getFormattedValue(float value);
}
