// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.XAxis (not served here).
package com.github.mikephil.charting.components;

/** The axis of the x labels; its labels are drawn below the chart. */
public class XAxis extends AxisBase {
    public enum XAxisPosition {
        BOTTOM
    }

    public void setPosition(XAxisPosition position) {
    }
}
