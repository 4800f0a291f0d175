// Part of the MPAndroidChart replacement (see charts.RadarChart): turns an axis or data value into its label.
package com.github.mikephil.charting.formatter;

public class ValueFormatter {
    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }
}
