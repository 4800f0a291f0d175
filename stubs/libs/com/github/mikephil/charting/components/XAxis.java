// Part of the MPAndroidChart replacement: the radar's spokes; their labels are the formatted spoke indices.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
}
