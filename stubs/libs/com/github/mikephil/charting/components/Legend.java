// Part of the MPAndroidChart replacement: the chart's legend; the replacement draws none, so only its switch exists.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
