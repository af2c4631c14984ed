// Stand-in for XCL-Charts' plot notes (XCL-Charts is not served here): texts placed around a
// chart's centre.
package org.xclcharts.renderer.info;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.xclcharts.renderer.XEnum$Location;

import java.util.ArrayList;
import java.util.List;

public class PlotAttrInfo {
    private static class Info {
        final XEnum$Location location;
        final String text;
        final float radiusFactor;
        final Paint paint;

        Info(XEnum$Location location, String text, float radiusFactor, Paint paint) {
            this.location = location;
            this.text = text;
            this.radiusFactor = radiusFactor;
            this.paint = paint;
        }
    }

    private final List<Info> infos = new ArrayList<>();

    /** A text at radiusFactor times the chart's radius from its centre, towards location. */
    public void addAttributeInfo(XEnum$Location location, String text, float radiusFactor, Paint paint) {
        infos.add(new Info(location, text, radiusFactor, paint));
    }

    /** Draws the texts around (cx, cy) for a chart of that radius. */
    public void render(Canvas canvas, float cx, float cy, float radius) {
        for (Info info : infos) {
            float distance = radius * info.radiusFactor;
            float x = cx;
            float y = cy;
            switch (info.location) {
                case TOP:
                    y -= distance;
                    break;
                case BOTTOM:
                    y += distance;
                    break;
                case LEFT:
                    x -= distance;
                    break;
                case RIGHT:
                    x += distance;
                    break;
            }
            canvas.drawText(info.text, x, y, info.paint);
        }
    }
}
