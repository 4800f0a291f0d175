// Part of the MPAndroidChart replacement: label style and formatter of an axis (text size in dp).
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * Keeps only the label text size, color and formatter; the public AxisBase has many more settings.
 */
public class AxisBase extends ComponentBase {
    private float textSize = 10f;
    private int textColor = Color.BLACK;
    private ValueFormatter valueFormatter = new ValueFormatter();

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setValueFormatter(ValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }
}
