/*
 * Draws a title and a subtitle onto a canvas inside a box given by coordinates. The vertical
 * alignment picks the starting y, and the horizontal alignment picks x and the text alignment of
 * both paints. Alignments are turned into switch cases through two static tables indexed by enum
 * ordinal (LEFT or TOP to 1, CENTER or MIDDLE to 2, RIGHT or BOTTOM to 3). Each table is built on
 * its first use and then reused. The subtitle is always drawn at the same x as the title, one
 * subtitle height lower.
 */
package app.chart.label;

import android.graphics.Canvas;
import android.graphics.Paint;

import app.chart.draw.TextPainter;

import org.xclcharts.renderer.XEnum$HorizontalAlign;
import org.xclcharts.renderer.XEnum$VerticalAlign;

public class TitleRenderer extends TitleStyle {
    /**
     * The arguments play fixed roles: x1 is the left edge, x2 the x used for right alignment, y2
     * is halved and added to x1 for centring, y1 is the top, y3 the bottom.
     */
    public void drawTitle(float x1, float x2, float y1, float y2, float y3, Canvas canvas) {
        String title = getTitle();
        String subtitle = getSubtitle();
        // Returns without drawing only when both strings are empty; if just one is empty, it is
        // still passed to drawText but adds no height.
        if (title.length() == 0 && subtitle.length() == 0) {
            return;
        }

        float titleHeight = 0;
        float subtitleHeight = 0;
        if (title.length() > 0) {
            titleHeight = TextPainter.getInstance().getFontHeight(getTitlePaint());
        }

        if (subtitle.length() > 0) {
            subtitleHeight = TextPainter.getInstance().getFontHeight(getSubtitlePaint());
        }

        float totalHeight = titleHeight + subtitleHeight;

        // For MIDDLE with y1 = 0, y3 = 100, a title 30 high and a subtitle 20 high, y = round(0 +
        // 50 - 25) = 25.
        float height = Math.abs(y3 - y1);
        float x = x2;
        float y = 0;
        switch (getVerticalAlignMap()[getVerticalAlign().ordinal()]) {
            case 1:
                // TOP puts y one title height below y1; BOTTOM puts it one title height above y3,
                // so the subtitle then lands at y3 - titleHeight + subtitleHeight.
                y = y1 + titleHeight;
                break;
            case 2:
                y = (float) Math.round(y1 + height / 2 - totalHeight / 2);
                break;
            case 3:
                y = y3 - titleHeight;
                break;
        }

        switch (getHorizontalAlignMap()[getHorizontalAlign().ordinal()]) {
            case 1:
                // Setting the alignment changes the stored paints themselves, so it stays on them
                // after this call.
                getTitlePaint().setTextAlign(Paint.Align.LEFT);
                getSubtitlePaint().setTextAlign(Paint.Align.LEFT);
                x = x1;
                break;

            case 2:
                // With x1 = 10 and y2 = 200, x = round(100 + 10) = 110.
                x = (float)Math.round(y2 / 2 + x1);
                getTitlePaint().setTextAlign(Paint.Align.CENTER);
                getSubtitlePaint().setTextAlign(Paint.Align.CENTER);
                break;

            // RIGHT keeps x at its starting value x2.
            case 3:
                getTitlePaint().setTextAlign(Paint.Align.RIGHT);
                getSubtitlePaint().setTextAlign(Paint.Align.RIGHT);
                break;

            // An ordinal without a table entry reads as 0 and lands here, so both texts are drawn
            // at the origin.
            default:
                y = 0;
                x = 0;
                break;
        }

        TextPainter.getInstance().drawText(canvas, getTitlePaint(), title, x, y);
        TextPainter.getInstance().drawText(canvas, getSubtitlePaint(), subtitle, x, y + subtitleHeight);
    }

    // Lazily built lookup from alignment ordinals to the switch cases in drawTitle.
    public static int[] horizontalAlignMap = null;
    /**
     * Each slot starts at 0. Each assignment is wrapped so that a constant missing from the enum
     * at run time leaves its slot at 0 instead of failing.
     */
    public static int[] getHorizontalAlignMap() {
        if (horizontalAlignMap != null)
            return horizontalAlignMap;

        int[] nativeEnums = new int[XEnum$HorizontalAlign.values().length];
        try {
            nativeEnums[XEnum$HorizontalAlign.CENTER.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }

        try {
            nativeEnums[XEnum$HorizontalAlign.LEFT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }

        try {
            nativeEnums[XEnum$HorizontalAlign.RIGHT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }

        horizontalAlignMap = nativeEnums;
        return horizontalAlignMap;
    }

    public static int[] verticalAlignMap = null;
    /**
     * Built the same way as the horizontal table: TOP maps to 1, MIDDLE to 2 and BOTTOM to 3.
     */
    public static int[] getVerticalAlignMap() {
        if (verticalAlignMap != null)
            return verticalAlignMap;

        int[] nativeEnums = new int[XEnum$VerticalAlign.values().length];
        try {
            nativeEnums[XEnum$VerticalAlign.BOTTOM.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }

        try {
            nativeEnums[XEnum$VerticalAlign.MIDDLE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }

        try {
            nativeEnums[XEnum$VerticalAlign.TOP.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }

        verticalAlignMap = nativeEnums;
        return verticalAlignMap;
    }
}
