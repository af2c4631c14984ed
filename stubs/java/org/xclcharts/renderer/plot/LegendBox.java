// Stand-in for XCL-Charts' legend border (XCL-Charts is not served here).
package org.xclcharts.renderer.plot;

import org.xclcharts.renderer.XEnum$RectType;

/** The border drawn round a legend when the legend's box is shown; RECT is its one shape. */
public class LegendBox {
    public void setBorderRectType(XEnum$RectType type) {
    }
}
