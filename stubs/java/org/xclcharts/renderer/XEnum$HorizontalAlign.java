// Stand-in for XCL-Charts' XEnum.HorizontalAlign (XCL-Charts is not served here). The app imports it as
// org.xclcharts.renderer.XEnum$HorizontalAlign, so it is a top-level type of that name.
package org.xclcharts.renderer;

/** Horizontal placement of a legend or title. */
public enum XEnum$HorizontalAlign {
    LEFT, CENTER, RIGHT
}
