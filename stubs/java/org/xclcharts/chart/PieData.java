// Stand-in for XCL-Charts' org.xclcharts.chart.PieData (XCL-Charts is not served here).
package org.xclcharts.chart;

/** One slice: its legend key, its label, its share (any positive number) and its colour. */
public class PieData {
    private final String key;
    private final String label;
    private final double percentage;
    private final int color;
    private boolean selected;

    public PieData(String key, String label, double percentage, int color) {
        this.key = key;
        this.label = label;
        this.percentage = percentage;
        this.color = color;
    }

    public String getKey() {
        return key;
    }

    public String getLabel() {
        return label;
    }

    public double getPercentage() {
        return percentage;
    }

    public int getSliceColor() {
        return color;
    }

    /** A selected slice is drawn moved out from the centre. */
    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
