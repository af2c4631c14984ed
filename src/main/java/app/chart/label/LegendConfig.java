/*
 * Holds the settings of one chart legend: visibility, offsets, margins, item spacing, layout type,
 * alignment and a style object, plus three flags that mark layout, measurement and redraw as
 * pending. The text paint is built lazily on the first getTextPaint call. hide drops the text
 * paint, so the next read gives a fresh default. requestLayout raises all three flags;
 * requestMeasure and requestRedraw each raise only their own, and cancelRedraw clears the redraw
 * flag.
 */
package app.chart.label;

import android.graphics.Color;
import android.graphics.Paint;

import org.xclcharts.renderer.XEnum$HorizontalAlign;
import org.xclcharts.renderer.XEnum$LegendType;
import org.xclcharts.renderer.XEnum$VerticalAlign;

public class LegendConfig {
    public float itemSpacing = 10;
    public Paint textPaint = null;

    public boolean shown = false;
    public float offsetX = 0;
    public float offsetY = 0;
    public float marginX = 10;
    public float marginY = 10;

    public XEnum$LegendType type = XEnum$LegendType.ROW;
    public XEnum$HorizontalAlign horizontalAlign = XEnum$HorizontalAlign.LEFT;
    public XEnum$VerticalAlign verticalAlign = XEnum$VerticalAlign.TOP;

    public boolean needsLayout = true;
    public boolean needsMeasure = true;
    public boolean needsRedraw = true;

    public LegendStyleRenderer style = new LegendStyleRenderer();

    /**
     * A default paint (black, anti-aliased, text size 15) is created only while textPaint is null,
     * so a paint assigned directly to the field is returned unchanged.
     */
    public Paint getTextPaint() {
        if (textPaint == null) {
            textPaint = new Paint();
            textPaint.setColor(Color.BLACK);
            textPaint.setAntiAlias(true);
            textPaint.setTextSize(15);
        }
        return textPaint;
    }

    public XEnum$HorizontalAlign getHorizontalAlign() { return horizontalAlign; }
    public XEnum$LegendType getType() {
        return type;
    }
    public XEnum$VerticalAlign getVerticalAlign() {return verticalAlign; }
    public boolean isShown() {  return shown; }

    /**
     * Dropping textPaint throws away any customised paint; after show, getTextPaint hands out a
     * new default one.
     */
    public void hide() {
        shown = false;
        if (textPaint != null) {
            textPaint = null;
        }
    }
    public void show() {
        shown = true;
    }
    public void requestMeasure() {
        needsMeasure = true;
    }
    /**
     * A layout change implies a new measurement and a redraw, so all three flags are set;
     * requestMeasure alone leaves needsRedraw as it was.
     */
    public void requestLayout() {
        needsLayout = true;
        requestMeasure();
        requestRedraw();
    }
    public void requestRedraw() { needsRedraw = true; }
    public void cancelRedraw() { needsRedraw = false; }

    public void setHorizontalAlign(XEnum$HorizontalAlign align) { this.horizontalAlign = align; }
    public void setType(XEnum$LegendType type) {this.type = type; }
    public void setVerticalAlign(XEnum$VerticalAlign align) { this.verticalAlign = align; }

    /**
     * Returns the same style instance each time, so changes made through it persist on this
     * config.
     */
    public LegendStyle getStyle() { return style; }
}
