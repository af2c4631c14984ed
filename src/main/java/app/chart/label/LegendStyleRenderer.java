/*
 * Supplies the border paint for legend boxes, built on the first call and reused afterwards.
 */
package app.chart.label;

import android.graphics.Color;
import android.graphics.Paint;

/**
 * The default legend box: a thin grey border.
 */
public class LegendStyleRenderer implements LegendStyle {

    private Paint borderPaint;

    @Override
    public Paint getBorderPaint() {
        // The same Paint object is returned every time, so a caller that changes it changes every
        // later legend drawn by this renderer.
        if (borderPaint == null) {
            borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setColor(Color.GRAY);
            borderPaint.setStrokeWidth(1);
        }
        return borderPaint;
    }
}
