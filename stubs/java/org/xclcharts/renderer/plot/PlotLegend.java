// Stand-in for XCL-Charts' org.xclcharts.renderer.plot.PlotLegend (XCL-Charts is not served here):
// a row of colour marks with the slices' keys, drawn only after show().
package org.xclcharts.renderer.plot;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import org.xclcharts.renderer.XEnum$HorizontalAlign;
import org.xclcharts.renderer.XEnum$LegendType;
import org.xclcharts.renderer.XEnum$VerticalAlign;

import java.util.List;

public class PlotLegend {
    private final LegendBox box = new LegendBox();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean shown;
    private boolean boxShown;
    private XEnum$HorizontalAlign horizontalAlign = XEnum$HorizontalAlign.CENTER;
    private XEnum$VerticalAlign verticalAlign = XEnum$VerticalAlign.BOTTOM;

    public void show() {
        shown = true;
    }

    /** Items are laid out in a row, the one type here. */
    public void setType(XEnum$LegendType type) {
    }

    public void setHorizontalAlign(XEnum$HorizontalAlign align) {
        horizontalAlign = align;
    }

    public void setVerticalAlign(XEnum$VerticalAlign align) {
        verticalAlign = align;
    }

    public void showBox() {
        boxShown = true;
    }

    public LegendBox getBox() {
        return box;
    }

    public boolean isShown() {
        return shown;
    }

    public boolean isAtTop() {
        return verticalAlign == XEnum$VerticalAlign.TOP;
    }

    /** The height the legend takes for a given text size. */
    public float height(float textSize) {
        return shown ? textSize * 2.2f : 0;
    }

    /** Draws the row of keys and colours in the band from top to top + height(textSize). */
    public void render(Canvas canvas, float left, float right, float top, float textSize,
                       List<String> keys, List<Integer> colors) {
        if (!shown || keys.isEmpty()) {
            return;
        }
        paint.setTextSize(textSize);
        paint.setStyle(Paint.Style.FILL);
        float mark = textSize * 0.8f;
        float gap = textSize * 0.8f;
        float width = 0;
        for (String key : keys) {
            width += mark + gap / 2 + paint.measureText(key) + gap;
        }
        width -= gap;
        float x;
        switch (horizontalAlign) {
            case LEFT:
                x = left + gap;
                break;
            case RIGHT:
                x = right - width - gap;
                break;
            default:
                x = (left + right - width) / 2;
        }
        float centreY = top + height(textSize) / 2;
        if (boxShown) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.LTGRAY);
            canvas.drawRect(new RectF(x - gap / 2, top + 2, x + width + gap / 2, top + height(textSize) - 2), paint);
            paint.setStyle(Paint.Style.FILL);
        }
        for (int i = 0; i < keys.size(); i++) {
            paint.setColor(colors.get(i));
            canvas.drawRect(x, centreY - mark / 2, x + mark, centreY + mark / 2, paint);
            x += mark + gap / 2;
            paint.setColor(Color.DKGRAY);
            canvas.drawText(keys.get(i), x, centreY + textSize / 3, paint);
            x += paint.measureText(keys.get(i)) + gap;
        }
    }
}
