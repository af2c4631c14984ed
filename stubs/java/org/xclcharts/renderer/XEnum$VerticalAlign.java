// Stand-in for XCL-Charts' XEnum.VerticalAlign (XCL-Charts is not served here). The app imports it as
// org.xclcharts.renderer.XEnum$VerticalAlign, so it is a top-level type of that name.
package org.xclcharts.renderer;

/** Vertical placement of a legend or title. */
public enum XEnum$VerticalAlign {
    TOP, MIDDLE, BOTTOM
}
