// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.YAxis (not served here).
package com.github.mikephil.charting.components;

/** A value axis; its labels are drawn beside the chart area. */
public class YAxis extends AxisBase {
    public enum YAxisLabelPosition {
        OUTSIDE_CHART
    }

    private boolean drawZeroLine;

    public void setPosition(YAxisLabelPosition position) {
    }

    /** This chart draws no limit lines, so there are none to remove. */
    public void removeAllLimitLines() {
    }

    /** This chart draws no limit lines. */
    public void setDrawLimitLinesBehindData(boolean behind) {
    }

    public void setDrawZeroLine(boolean draw) {
        this.drawZeroLine = draw;
    }

    public boolean isDrawZeroLineEnabled() {
        return drawZeroLine;
    }
}
