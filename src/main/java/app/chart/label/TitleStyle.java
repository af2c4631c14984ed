/*
 * Holds the text, paints and alignment of a title and subtitle, defaulting to empty strings,
 * centre alignment and middle alignment. Each paint is created on its first getter call: the title
 * at size 32 and the subtitle at size 22, both black and anti-aliased. A paint already set is
 * returned as it is.
 */
package app.chart.label;

import android.graphics.Color;
import android.graphics.Paint;

import org.xclcharts.renderer.XEnum$HorizontalAlign;
import org.xclcharts.renderer.XEnum$VerticalAlign;

public class TitleStyle {
    /**
     * Empty strings rather than null, because drawTitle calls length() on both.
     */
    public String title = "";
    public String subtitle = "";

    public Paint titlePaint = null;
    public Paint subtitlePaint = null;
    public XEnum$HorizontalAlign horizontalAlign = XEnum$HorizontalAlign.CENTER;
    public XEnum$VerticalAlign verticalAlign = XEnum$VerticalAlign.MIDDLE;

    public String getSubtitle() {
        return subtitle;
    }

    public Paint getSubtitlePaint() {
        if (subtitlePaint == null) {
            subtitlePaint = new Paint();
            subtitlePaint.setTextSize(22);
            subtitlePaint.setColor(Color.BLACK);
            subtitlePaint.setAntiAlias(true);
        }

        return subtitlePaint;
    }

    public String getTitle() {
        return title;
    }

    public Paint getTitlePaint() {
        if (titlePaint == null) {
            titlePaint = new Paint();
            titlePaint.setTextSize(32);
            titlePaint.setColor(Color.BLACK);
            titlePaint.setAntiAlias(true);
        }

        return titlePaint;
    }

    public XEnum$HorizontalAlign getHorizontalAlign() {
        return horizontalAlign;
    }

    public XEnum$VerticalAlign getVerticalAlign() {
        return verticalAlign;
    }
}
