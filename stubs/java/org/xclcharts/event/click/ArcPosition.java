// Stand-in for XCL-Charts' org.xclcharts.event.click.ArcPosition (XCL-Charts is not served here).
package org.xclcharts.event.click;

/** The slice found at a touched point: its index in the chart's data. */
public class ArcPosition {
    private final int dataId;

    public ArcPosition(int dataId) {
        this.dataId = dataId;
    }

    public int getDataID() {
        return dataId;
    }
}
