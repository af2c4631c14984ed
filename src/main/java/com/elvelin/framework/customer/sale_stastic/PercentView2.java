/*
 * Draws a gauge from two concentric arcs: an outer band of short dashes and an inner thin solid
 * line. Both start at the same angle and sweep 180 + 2 × expandDegree degrees. A grey background
 * pair is drawn first. Then a pair in one fixed color is drawn for percent1, and a pair in a
 * second fixed color for percent2, each covering that share of the full sweep. percent2's arcs are
 * painted over percent1's from the same start, so percent1 shows only beyond the end of percent2.
 * setPercent clamps both values to 0..1 and redraws. Both bounding squares are sized from the
 * view's width alone.
 */
package com.elvelin.framework.customer.sale_stastic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import app.util.AppUtil;

public class PercentView2 extends View {

    private Paint paint;
    private DashPathEffect effect;
    public RectF drawRect;
    public RectF drawRect2;

    /**
     * How far each end of the arc reaches below the horizontal; 45 gives a 270-degree sweep.
     */
    public float expandDegree = 45;
    public float percent1;
    public float percent2;
    /**
     * Width of the outer dashed band in pixels (15 dp); strokeWidth2 is the inner line's width (4
     * dp).
     */
    public int strokeWidth;
    public int strokeWidth2;

    public PercentView2(Context context) {
        super(context);
        init(context);
    }

    public PercentView2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PercentView2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        strokeWidth = AppUtil.dpToPx(context, 15);
        strokeWidth2 = AppUtil.dpToPx(context, 4);

        paint = new Paint();
        paint.setAntiAlias(true);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        // A 2 px dash followed by a 20 px gap turns the wide stroke into a row of thin ticks.
        effect = new DashPathEffect(new float[]{2, 20}, 0);

        paint.setStyle(Paint.Style.STROKE);
        drawRect = new RectF();
        drawRect2 = new RectF();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insets keep each stroke inside the view. With strokeWidth 45 px the outer square is
        // inset 22 px and the inner one 66 px, so the inner line runs just inside the dotted band.
        int halfStrokeWidth = strokeWidth / 2;
        int halfStrokeWidth2 = halfStrokeWidth * 3;
        drawRect.set(halfStrokeWidth, halfStrokeWidth, getWidth() - halfStrokeWidth, getWidth() - halfStrokeWidth);
        drawRect2.set(halfStrokeWidth2, halfStrokeWidth2, getWidth() - halfStrokeWidth2, getWidth() - halfStrokeWidth2);

        // With expandDegree 45 the sweep is 270 degrees from a start of -225. That opens the gauge
        // at the bottom, with its ends 45 degrees below each side.
        float defaultAngle = 180 + expandDegree * 2;

        //背景小点
        paint.setColor(Color.LTGRAY);
        paint.setStrokeWidth(strokeWidth);
        paint.setPathEffect(effect);
        // Butt caps keep each dash tick-sized; the solid lines below use round caps to give
        // rounded ends.
        paint.setStrokeCap(Paint.Cap.BUTT);
        canvas.drawArc(drawRect, -(180 + expandDegree), defaultAngle, false, paint);

        //背景粗线
        paint.setStrokeWidth(strokeWidth2);
        paint.setPathEffect(null);
        paint.setStrokeCap(Paint.Cap.ROUND);
        canvas.drawArc(drawRect2, -(180 + expandDegree), defaultAngle, false, paint);

        //百分比小点 - 1
        if (percent1 > 0) {
            paint.setColor(0xffffbf05);
            paint.setStrokeWidth(strokeWidth);
            paint.setPathEffect(effect);
            paint.setStrokeCap(Paint.Cap.BUTT);
            // A percent1 of 0.5 on a 270-degree gauge sweeps 135 degrees.
            canvas.drawArc(drawRect, -(180 + expandDegree), defaultAngle * percent1, false, paint);

            //百分比粗线 - 2
            paint.setStrokeWidth(strokeWidth2);
            paint.setPathEffect(null);
            paint.setStrokeCap(Paint.Cap.ROUND);
            canvas.drawArc(drawRect2, -(180 + expandDegree), defaultAngle * percent1, false, paint);
        }

        // Drawn after percent1, so where both arcs overlap this color is the one visible.
        if (percent2 > 0) {
            paint.setColor(0xff009bde);
            paint.setStrokeWidth(strokeWidth);
            paint.setPathEffect(effect);
            paint.setStrokeCap(Paint.Cap.BUTT);
            canvas.drawArc(drawRect, -(180 + expandDegree), defaultAngle * percent2, false, paint);

            paint.setStrokeWidth(strokeWidth2);
            paint.setPathEffect(null);
            paint.setStrokeCap(Paint.Cap.ROUND);
            canvas.drawArc(drawRect2, -(180 + expandDegree), defaultAngle * percent2, false, paint);
        }
    }

    /**
     * Out-of-range values are clamped, so 1.3 becomes 1 and -0.2 becomes 0.
     */
    public void setPercent(float percent1, float percent2) {
        if (percent1 > 1) percent1 = 1;
        else if (percent1 < 0) percent1 = 0;
        if (percent2 > 1) percent2 = 1;
        else if (percent2 < 0) percent2 = 0;
        this.percent1 = percent1;
        this.percent2 = percent2;
        // Schedules onDraw so the new shares appear.
        invalidate();
    }
}
