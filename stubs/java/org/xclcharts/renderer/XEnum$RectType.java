// Stand-in for XCL-Charts' XEnum.RectType (XCL-Charts is not served here). The app imports it as
// org.xclcharts.renderer.XEnum$RectType, so it is a top-level type of that name.
package org.xclcharts.renderer;

/** The shape of a legend's border box. */
public enum XEnum$RectType {
    RECT
}
