// Stand-in for XCL-Charts' org.xclcharts.chart.DountChart (XCL-Charts is not served here): a ring
// chart of the slices it is given, each sized by its share of the total, with a text in the
// middle, notes placed around the centre and a legend row.
package org.xclcharts.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import org.xclcharts.event.click.ArcPosition;
import org.xclcharts.renderer.XEnum$SliceLabelStyle;
import org.xclcharts.renderer.info.PlotAttrInfo;
import org.xclcharts.renderer.plot.PlotLegend;

import java.util.ArrayList;
import java.util.List;

public class DountChart {
    /** The hole's radius as a share of the ring's outer radius. */
    private static final float INNER_RADIUS = 0.6f;
    private static final float TEXT_SIZE = 28f;

    private final PlotAttrInfo plotAttrInfo = new PlotAttrInfo();
    private final PlotLegend plotLegend = new PlotLegend();
    private final Paint centerTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<PieData> dataSource = new ArrayList<>();
    private String centerText = "";
    private XEnum$SliceLabelStyle labelStyle = XEnum$SliceLabelStyle.INSIDE;
    private float width;
    private float height;
    /** Where the last render put the ring, for getPositionRecord. */
    private float cx;
    private float cy;
    private float radius;

    public DountChart() {
        centerTextPaint.setTextAlign(Paint.Align.CENTER);
        centerTextPaint.setTextSize(TEXT_SIZE);
        centerTextPaint.setColor(Color.BLACK);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(TEXT_SIZE * 0.8f);
        labelPaint.setColor(Color.BLACK);
        innerPaint.setColor(Color.WHITE);
        innerPaint.setStyle(Paint.Style.FILL);
    }

    public PlotAttrInfo getPlotAttrInfo() {
        return plotAttrInfo;
    }

    public void setDataSource(List<PieData> data) {
        dataSource = data != null ? data : new ArrayList<PieData>();
    }

    public void setCenterText(String text) {
        centerText = text != null ? text : "";
    }

    public Paint getCenterTextPaint() {
        return centerTextPaint;
    }

    public void setLabelStyle(XEnum$SliceLabelStyle style) {
        labelStyle = style;
    }

    public Paint getLabelPaint() {
        return labelPaint;
    }

    public PlotLegend getPlotLegend() {
        return plotLegend;
    }

    /** The paint of the ring's hole. */
    public Paint getInnerPaint() {
        return innerPaint;
    }

    /** The size of the area the chart is drawn in. */
    public void setChartRange(float width, float height) {
        this.width = width;
        this.height = height;
    }

    /** Whether taps on slices are being listened for; they never are here. */
    public boolean getListenItemClickStatus() {
        return false;
    }

    /** The slice at (x, y) as last drawn, or null. */
    public ArcPosition getPositionRecord(float x, float y) {
        float dx = x - cx;
        float dy = y - cy;
        double distance = Math.sqrt(dx * dx + dy * dy);
        if (radius <= 0 || distance > radius || distance < radius * INNER_RADIUS) {
            return null;
        }
        double angle = (Math.toDegrees(Math.atan2(dy, dx)) + 90 + 360) % 360;
        double total = total();
        double start = 0;
        for (int i = 0; i < dataSource.size(); i++) {
            double sweep = sweep(dataSource.get(i), total);
            if (angle >= start && angle < start + sweep) {
                return new ArcPosition(i);
            }
            start += sweep;
        }
        return null;
    }

    private double total() {
        double total = 0;
        for (PieData d : dataSource) {
            total += Math.max(0, d.getPercentage());
        }
        return total;
    }

    private static double sweep(PieData d, double total) {
        return total > 0 ? 360 * Math.max(0, d.getPercentage()) / total : 0;
    }

    public void render(Canvas canvas) {
        float w = width > 0 ? width : canvas.getWidth();
        float h = height > 0 ? height : canvas.getHeight();
        float legendHeight = plotLegend.height(TEXT_SIZE);
        float top = plotLegend.isAtTop() ? legendHeight : 0;
        float margin = TEXT_SIZE;
        radius = Math.max(0, Math.min(w, h - legendHeight) / 2 - margin);
        cx = w / 2;
        cy = top + (h - legendHeight) / 2;

        double total = total();
        float start = -90;
        float offset = TEXT_SIZE / 2;
        List<String> keys = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        for (PieData d : dataSource) {
            float sweep = (float) sweep(d, total);
            float x = cx;
            float y = cy;
            if (d.getSelected()) {
                double middle = Math.toRadians(start + sweep / 2);
                x += (float) (Math.cos(middle) * offset);
                y += (float) (Math.sin(middle) * offset);
            }
            slicePaint.setColor(d.getSliceColor());
            canvas.drawArc(new RectF(x - radius, y - radius, x + radius, y + radius), start, sweep, true, slicePaint);
            if (labelStyle == XEnum$SliceLabelStyle.INSIDE && sweep > 0 && d.getLabel() != null) {
                double middle = Math.toRadians(start + sweep / 2);
                float r = radius * (1 + INNER_RADIUS) / 2;
                canvas.drawText(d.getLabel(), x + (float) Math.cos(middle) * r, y + (float) Math.sin(middle) * r, labelPaint);
            }
            start += sweep;
            keys.add(d.getKey() != null ? d.getKey() : "");
            colors.add(d.getSliceColor());
        }
        canvas.drawCircle(cx, cy, radius * INNER_RADIUS, innerPaint);
        canvas.drawText(centerText, cx, cy + centerTextPaint.getTextSize() / 3, centerTextPaint);
        plotAttrInfo.render(canvas, cx, cy, radius);
        plotLegend.render(canvas, 0, w, plotLegend.isAtTop() ? 0 : h - legendHeight, TEXT_SIZE, keys, colors);
    }
}
