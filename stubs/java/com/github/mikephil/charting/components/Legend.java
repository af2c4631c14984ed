// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.Legend (not served here).
package com.github.mikephil.charting.components;

/** The key under a chart: one mark and label per data set. */
public class Legend {
    public enum LegendForm {
        LINE
    }

    private boolean enabled = true;

    /** Marks are drawn as short lines, the only form here. */
    public void setForm(LegendForm form) {
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
