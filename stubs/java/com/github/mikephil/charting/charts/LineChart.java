// Stand-in for MPAndroidChart's com.github.mikephil.charting.charts.LineChart (not served here):
// draws the lines it is given over a value grid, with the x labels below, the value labels on the
// left, an optional description and legend, and animateX() drawing the lines in from the left.
// It has no touch gestures.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineChart extends View {
    private static final int Y_LABELS = 5;

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private LineData data;
    private String description = "Description";
    private boolean drawGridBackground = true;
    /** The share of the x range drawn so far, for animateX. */
    private float phaseX = 1f;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        density = getResources().getDisplayMetrics().density;
    }

    public void setDrawGridBackground(boolean draw) {
        drawGridBackground = draw;
        invalidate();
    }

    public void setDescription(String text) {
        description = text;
        invalidate();
    }

    /**
     * This setter and the three below have empty bodies, since this chart handles no touches at
     * all. In MPAndroidChart they turn touch, dragging, scaling and pinch zoom on or off.
     */
    public void setTouchEnabled(boolean enabled) {
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public void animateX(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseX = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float textSize = 10 * density;
        paint.setTextSize(textSize);
        if (data == null || data.getDataSets().isEmpty()) {
            paint.setColor(Color.GRAY);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        // the value range
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        int count = data.getXVals().length;
        for (ILineDataSet set : data.getDataSets()) {
            for (Entry e : set.getEntries()) {
                min = Math.min(min, e.getVal());
                max = Math.max(max, e.getVal());
                count = Math.max(count, e.getXIndex() + 1);
            }
        }
        if (min == Float.MAX_VALUE) {
            min = 0;
            max = 1;
        }
        if (axisLeft.getAxisMinValue() != null) {
            min = axisLeft.getAxisMinValue();
        }
        if (max <= min) {
            max = min + 1;
        }
        max += (max - min) * 0.1f;

        // the chart area
        float legendHeight = legend.isEnabled() ? 2 * textSize : 0;
        float left = getPaddingLeft() + (axisLeft.isEnabled() ? labelWidth(min, max) + 6 * density : 4 * density);
        float right = getWidth() - getPaddingRight() - 8 * density;
        float top = getPaddingTop() + textSize;
        float bottom = getHeight() - getPaddingBottom() - (xAxis.isEnabled() ? 2 * textSize : 0) - legendHeight;
        if (right <= left || bottom <= top) {
            return;
        }
        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(left, top, right, bottom, paint);
        }
        float step = count > 1 ? (right - left) / (count - 1) : 0;

        // the value grid and labels
        paint.setStrokeWidth(density * 0.7f);
        paint.setTextAlign(Paint.Align.RIGHT);
        // The value labels split the range into five equal steps from min to max. MPAndroidChart
        // picks rounded label intervals instead.
        for (int i = 0; i <= Y_LABELS; i++) {
            float value = min + (max - min) * i / Y_LABELS;
            float y = bottom - (bottom - top) * i / Y_LABELS;
            if (axisLeft.isEnabled() && visible(axisLeft.getGridColor())) {
                paint.setColor(axisLeft.getGridColor());
                canvas.drawLine(left, y, right, y, paint);
            }
            if (axisLeft.isEnabled()) {
                paint.setColor(axisLeft.getTextColor());
                canvas.drawText(format(value), left - 4 * density, y + textSize / 3, paint);
            }
        }
        if (axisLeft.isEnabled() && axisLeft.isDrawZeroLineEnabled() && min < 0 && max > 0) {
            paint.setColor(Color.GRAY);
            float y = bottom - (bottom - top) * (0 - min) / (max - min);
            canvas.drawLine(left, y, right, y, paint);
        }
        if (axisLeft.isEnabled() && visible(axisLeft.getAxisLineColor())) {
            paint.setColor(axisLeft.getAxisLineColor());
            canvas.drawLine(left, top, left, bottom, paint);
        }
        // Only the right axis line is drawn here. MPAndroidChart's right axis is enabled by
        // default and draws its own value labels as well.
        if (axisRight.isEnabled() && visible(axisRight.getAxisLineColor())) {
            paint.setColor(axisRight.getAxisLineColor());
            canvas.drawLine(right, top, right, bottom, paint);
        }

        // the x grid and labels, as many as fit
        if (xAxis.isEnabled()) {
            String[] labels = data.getXVals();
            float widest = 1;
            for (String label : labels) {
                widest = Math.max(widest, paint.measureText(label != null ? label : ""));
            }
            int every = step > 0 ? Math.max(1, (int) Math.ceil((widest + 4 * density) / step)) : 1;
            paint.setTextAlign(Paint.Align.CENTER);
            for (int i = 0; i < count; i += every) {
                float x = left + i * step;
                if (visible(xAxis.getGridColor())) {
                    paint.setColor(xAxis.getGridColor());
                    canvas.drawLine(x, top, x, bottom, paint);
                }
                if (i < labels.length && labels[i] != null) {
                    paint.setColor(xAxis.getTextColor());
                    // X labels are always drawn below the chart area here, while MPAndroidChart
                    // 2.x places the x axis labels above the chart by default.
                    canvas.drawText(labels[i], x, bottom + 1.5f * textSize, paint);
                }
            }
            if (visible(xAxis.getAxisLineColor())) {
                paint.setColor(xAxis.getAxisLineColor());
                canvas.drawLine(left, bottom, right, bottom, paint);
            }
        }

        // the lines
        canvas.save();
        canvas.clipRect(left - 10 * density, 0, left + (right - left) * phaseX + 10 * density, getHeight());
        for (ILineDataSet set : data.getDataSets()) {
            drawSet(canvas, set, left, step, top, bottom, min, max);
        }
        canvas.restore();

        if (legend.isEnabled()) {
            float x = getPaddingLeft() + 4 * density;
            float y = getHeight() - getPaddingBottom() - textSize / 2;
            paint.setTextAlign(Paint.Align.LEFT);
            for (ILineDataSet set : data.getDataSets()) {
                paint.setColor(set.getColor());
                paint.setStrokeWidth(3 * density);
                canvas.drawLine(x, y - textSize / 3, x + 12 * density, y - textSize / 3, paint);
                x += 16 * density;
                String label = set.getLabel() != null ? set.getLabel() : "";
                paint.setColor(Color.DKGRAY);
                canvas.drawText(label, x, y, paint);
                x += paint.measureText(label) + 12 * density;
            }
        }
        if (description != null && !description.isEmpty()) {
            paint.setColor(Color.DKGRAY);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, right, bottom - 4 * density, paint);
        }
    }

    private void drawSet(Canvas canvas, ILineDataSet set, float left, float step, float top, float bottom,
                         float min, float max) {
        List<Entry> entries = set.getEntries();
        if (entries.isEmpty()) {
            return;
        }
        Path path = new Path();
        float[] xs = new float[entries.size()];
        float[] ys = new float[entries.size()];
        for (int i = 0; i < entries.size(); i++) {
            Entry e = entries.get(i);
            xs[i] = left + e.getXIndex() * step;
            ys[i] = bottom - (bottom - top) * (e.getVal() - min) / (max - min);
            if (i == 0) {
                path.moveTo(xs[i], ys[i]);
            } else {
                path.lineTo(xs[i], ys[i]);
            }
        }
        if (set.isDrawFilledEnabled()) {
            Path fill = new Path(path);
            fill.lineTo(xs[xs.length - 1], bottom);
            fill.lineTo(xs[0], bottom);
            fill.close();
            // The fill uses the line's own colour at alpha 60. MPAndroidChart's line data sets
            // have a separate fill colour and a default fill alpha of 85.
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getColor());
            paint.setAlpha(60);
            canvas.drawPath(fill, paint);
            paint.setAlpha(255);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(set.getColor());
        paint.setStrokeWidth(set.getLineWidth() * density);
        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.FILL);
        float radius = set.getCircleRadius() * density;
        for (int i = 0; i < xs.length; i++) {
            paint.setColor(set.getCircleColor());
            canvas.drawCircle(xs[i], ys[i], radius, paint);
            if (set.isDrawCircleHoleEnabled()) {
                paint.setColor(Color.WHITE);
                canvas.drawCircle(xs[i], ys[i], radius / 2, paint);
            }
        }
        if (set.isDrawValuesEnabled()) {
            paint.setTextSize(set.getValueTextSize() * getResources().getDisplayMetrics().scaledDensity);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setColor(Color.DKGRAY);
            for (int i = 0; i < xs.length; i++) {
                canvas.drawText(format(entries.get(i).getVal()), xs[i], ys[i] - radius - 3 * density, paint);
            }
            paint.setTextSize(10 * density);
        }
    }

    private float labelWidth(float min, float max) {
        float widest = 0;
        for (int i = 0; i <= Y_LABELS; i++) {
            widest = Math.max(widest, paint.measureText(format(min + (max - min) * i / Y_LABELS)));
        }
        return widest;
    }

    private static boolean visible(int color) {
        return Color.alpha(color) != 0;
    }

    private static String format(float value) {
        if (Math.abs(value - Math.round(value)) < 0.005f) {
            return String.valueOf(Math.round(value));
        }
        return String.format(java.util.Locale.US, "%.1f", value);
    }
}
