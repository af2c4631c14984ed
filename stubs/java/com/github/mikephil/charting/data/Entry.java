// Stand-in for MPAndroidChart's com.github.mikephil.charting.data.Entry (not served here).
package com.github.mikephil.charting.data;

/** One value, at the position of an x label. */
public class Entry {
    private final float val;
    private final int xIndex;

    public Entry(float val, int xIndex) {
        this.val = val;
        this.xIndex = xIndex;
    }

    public float getVal() {
        return val;
    }

    public int getXIndex() {
        return xIndex;
    }
}
