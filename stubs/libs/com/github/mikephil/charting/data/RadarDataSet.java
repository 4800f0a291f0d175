// Part of the MPAndroidChart replacement: the values of one radar polygon and how it is drawn. The highlight-circle
// settings are kept for the API; the replacement has no touch highlighting.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

/**
 * Only the entries and the drawing switches reach RadarChart. The highlight-circle fields are
 * stored and returned but never drawn. The fill color has a getter, but the highlight-circle fill
 * color has none. The public class's color lists, value formatter and label getter are absent.
 */
public class RadarDataSet {
    private final List<RadarEntry> entries;
    private boolean drawValues = true, drawFilled, drawHighlightCircle;
    private int fillColor = Color.rgb(140, 234, 255), fillAlpha = 85, highlightCircleFillColor, highlightCircleStrokeAlpha;
    private float highlightCircleInnerRadius, highlightCircleOuterRadius;

    /** The label names the set in a legend, which the replacement does not draw. */
    public RadarDataSet(List<RadarEntry> entries, String label) {
        this.entries = entries;
    }

    public List<RadarEntry> getEntries() {
        return entries;
    }

    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public boolean isDrawFilledEnabled() {
        return drawFilled;
    }

    public void setDrawFilled(boolean filled) {
        drawFilled = filled;
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setFillColor(int color) {
        fillColor = color;
    }

    public int getFillAlpha() {
        return fillAlpha;
    }

    public void setFillAlpha(int alpha) {
        fillAlpha = alpha;
    }

    public boolean isDrawHighlightCircleEnabled() {
        return drawHighlightCircle;
    }

    public void setDrawHighlightCircleEnabled(boolean enabled) {
        drawHighlightCircle = enabled;
    }

    public void setHighlightCircleFillColor(int color) {
        highlightCircleFillColor = color;
    }

    public int getHighlightCircleStrokeAlpha() {
        return highlightCircleStrokeAlpha;
    }

    public void setHighlightCircleStrokeAlpha(int alpha) {
        highlightCircleStrokeAlpha = alpha;
    }

    public float getHighlightCircleInnerRadius() {
        return highlightCircleInnerRadius;
    }

    public void setHighlightCircleInnerRadius(float radius) {
        highlightCircleInnerRadius = radius;
    }

    public float getHighlightCircleOuterRadius() {
        return highlightCircleOuterRadius;
    }

    public void setHighlightCircleOuterRadius(float radius) {
        highlightCircleOuterRadius = radius;
    }
}
