// Stand-in for XCL-Charts' XEnum.SliceLabelStyle (XCL-Charts is not served here). The app imports it as
// org.xclcharts.renderer.XEnum$SliceLabelStyle, so it is a top-level type of that name.
package org.xclcharts.renderer;

/** Where slice labels go: INSIDE the slice, or HIDE them. */
public enum XEnum$SliceLabelStyle {
    INSIDE, HIDE
}
