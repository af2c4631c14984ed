package app.chart.label;

import android.graphics.Paint;

/**
 * The look of a chart legend's box: the paint of its border.
 */
public interface LegendStyle {
    Paint getBorderPaint();
}
