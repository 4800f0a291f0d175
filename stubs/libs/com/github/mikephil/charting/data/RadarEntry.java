// Part of the MPAndroidChart replacement: one value of a radar data set.
package com.github.mikephil.charting.data;

public class RadarEntry {
    private final float value;

    public RadarEntry(float value) {
        this.value = value;
    }

    public float getY() {
        return value;
    }
}
