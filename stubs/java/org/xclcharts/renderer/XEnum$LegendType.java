// Stand-in for XCL-Charts' XEnum.LegendType (XCL-Charts is not served here). The app imports it as
// org.xclcharts.renderer.XEnum$LegendType, so it is a top-level type of that name.
package org.xclcharts.renderer;

/** How legend items are laid out: ROW puts them side by side. */
public enum XEnum$LegendType {
    ROW
}
