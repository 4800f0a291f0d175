// Replacement for MPAndroidChart's RadarChart (com.github.mikephil.charting), not served by a registry here: draws
// the web (one spoke per entry, one ring per y-axis value), each data set as a polygon (filled if asked), the
// formatted spoke labels and the y-axis values on Canvas.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.data.RadarEntry;

/**
 * Only drawing is done here; MPAndroidChart's RadarChart also offers touch rotation, highlighting,
 * animation, a legend and a description. getLegend and getDescription return objects that onDraw
 * never reads. Ring values run evenly from the y-axis minimum to the largest entry, and at least
 * to minimum + 1, rather than the rounded steps MPAndroidChart picks. With labelCount 6, minimum 0
 * and a largest entry of 80, the five rings stand for 16, 32, 48, 64 and 80. Entry values are
 * printed with String.valueOf, so 80 shows as 80.0.
 */
public class RadarChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis yAxis = new YAxis();
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RadarData data;
    private int webColor = Color.rgb(122, 122, 122), webColorInner = Color.rgb(122, 122, 122), webAlpha = 150;
    private boolean drawWeb = true;

    public RadarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null) return;
        int count = 0;
        float max = yAxis.getAxisMinimum();
        for (RadarDataSet set : data.getDataSets()) {
            count = Math.max(count, set.getEntries().size());
            for (RadarEntry entry : set.getEntries()) max = Math.max(max, entry.getY());
        }
        if (count == 0) return;
        float min = yAxis.getAxisMinimum();
        if (max <= min) max = min + 1;
        float density = getResources().getDisplayMetrics().density;
        float labelSize = xAxis.getTextSize() * density;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) - labelSize * 2.5f;
        if (radius <= 0) return;
        int rings = yAxis.getLabelCount() - 1;

        paint.setStyle(Paint.Style.STROKE);
        if (drawWeb) {
            paint.setColor(webColor);
            paint.setAlpha(webAlpha);
            paint.setStrokeWidth(1.5f * density);
            for (int i = 0; i < count; i++) canvas.drawLine(cx, cy, x(cx, radius, i, count), y(cy, radius, i, count), paint);
            paint.setColor(webColorInner);
            paint.setAlpha(webAlpha);
            paint.setStrokeWidth(0.75f * density);
            for (int j = 1; j <= rings; j++) {
                float ring = radius * j / rings;
                canvas.drawPath(polygon(cx, cy, count, i -> ring), paint);
            }
        }

        for (RadarDataSet set : data.getDataSets()) {
            final float low = min, range = max - min;
            Path path = polygon(cx, cy, count, i -> i < set.getEntries().size()
                    ? radius * Math.max(0, set.getEntries().get(i).getY() - low) / range : 0);
            if (set.isDrawFilledEnabled()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getFillColor());
                paint.setAlpha(set.getFillAlpha());
                canvas.drawPath(path, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.getFillColor());
            paint.setStrokeWidth(density);
            canvas.drawPath(path, paint);
            if (set.isDrawValuesEnabled()) {
                text(9 * density, Color.BLACK);
                for (int i = 0; i < set.getEntries().size(); i++) {
                    float value = set.getEntries().get(i).getY(), r = radius * Math.max(0, value - low) / range;
                    canvas.drawText(String.valueOf(value), x(cx, r, i, count), y(cy, r, i, count) - 2 * density, paint);
                }
            }
        }

        if (xAxis.isEnabled() && xAxis.getTextSize() > 0) {
            text(labelSize, xAxis.getTextColor());
            for (int i = 0; i < count; i++) {
                float r = radius + labelSize;
                canvas.drawText(xAxis.getValueFormatter().getFormattedValue(i), x(cx, r, i, count),
                        y(cy, r, i, count) + labelSize / 3, paint);
            }
        }
        if (yAxis.isEnabled() && yAxis.getTextSize() > 0) {
            text(yAxis.getTextSize() * density, yAxis.getTextColor());
            int last = yAxis.isDrawTopYLabelEntryEnabled() ? rings : rings - 1;
            for (int j = 0; j <= last; j++) {
                canvas.drawText(yAxis.getValueFormatter().getFormattedValue(min + (max - min) * j / rings),
                        cx + 4 * density, cy - radius * j / rings, paint);
            }
        }
    }

    private void text(float size, int color) {
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(size);
        paint.setColor(color);
    }

    /** Spoke i of count starts at the top and goes clockwise. */
    private static float x(float cx, float r, int i, int count) {
        return cx + r * (float) Math.cos(Math.toRadians(270 + 360.0 * i / count));
    }

    private static float y(float cy, float r, int i, int count) {
        return cy + r * (float) Math.sin(Math.toRadians(270 + 360.0 * i / count));
    }

    private interface Radius {
        float of(int spoke);
    }

    private static Path polygon(float cx, float cy, int count, Radius radius) {
        Path path = new Path();
        for (int i = 0; i < count; i++) {
            float r = radius.of(i);
            if (i == 0) path.moveTo(x(cx, r, i, count), y(cy, r, i, count));
            else path.lineTo(x(cx, r, i, count), y(cy, r, i, count));
        }
        path.close();
        return path;
    }

    public int getWebColor() {
        return webColor;
    }

    public void setWebColor(int color) {
        webColor = color;
    }

    public int getWebColorInner() {
        return webColorInner;
    }

    public void setWebColorInner(int color) {
        webColorInner = color;
    }

    public int getWebAlpha() {
        return webAlpha;
    }

    public void setWebAlpha(int alpha) {
        webAlpha = alpha;
    }

    public void setDrawWeb(boolean draw) {
        drawWeb = draw;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getYAxis() {
        return yAxis;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public RadarData getData() {
        return data;
    }

    public void setData(RadarData data) {
        this.data = data;
        invalidate();
    }
}
