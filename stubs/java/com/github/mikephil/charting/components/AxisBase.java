// Stand-in for MPAndroidChart's axis settings (MPAndroidChart is not served here).
package com.github.mikephil.charting.components;

import android.graphics.Color;

/** What an axis of a LineChart shows and in which colours; a colour of 0 draws nothing. */
public abstract class AxisBase {
    boolean enabled = true;
    int textColor = Color.BLACK;
    int gridColor = Color.LTGRAY;
    int axisLineColor = Color.GRAY;
    Float axisMinValue;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public void setGridColor(int color) {
        this.gridColor = color;
    }

    public void setAxisLineColor(int color) {
        this.axisLineColor = color;
    }

    /** The lowest value the axis shows, instead of the data's lowest. */
    public void setAxisMinValue(float min) {
        this.axisMinValue = min;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getGridColor() {
        return gridColor;
    }

    public int getAxisLineColor() {
        return axisLineColor;
    }

    /** The set lowest value, or null to follow the data. */
    public Float getAxisMinValue() {
        return axisMinValue;
    }
}
