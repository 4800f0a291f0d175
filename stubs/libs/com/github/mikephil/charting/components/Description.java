// Part of the MPAndroidChart replacement: the chart's description; the replacement draws none, so only its switch exists.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
