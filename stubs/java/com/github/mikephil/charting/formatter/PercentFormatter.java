// Stand-in for MPAndroidChart's PercentFormatter: marks a chart's values as percentages; the stand-in chart
// draws no value text, so it holds nothing. Not the real library.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.charts.PieChart;

public class PercentFormatter {
    public PercentFormatter(PieChart chart) {
    }
}
