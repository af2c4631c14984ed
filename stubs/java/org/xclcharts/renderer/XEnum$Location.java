// Stand-in for XCL-Charts' XEnum.Location (XCL-Charts is not served here). The app imports it as
// org.xclcharts.renderer.XEnum$Location, so it is a top-level type of that name.
package org.xclcharts.renderer;

/** Where a text is placed around the centre of a chart. */
public enum XEnum$Location {
    TOP, BOTTOM, LEFT, RIGHT
}
