/*
 * Draws an animated circular progress indicator: a thick dashed outer ring whose coloured part
 * grows clockwise from the bottom of the view, and a thin inner ring that is outlined while
 * progress is partial and becomes a filled disc at full progress. init fixes the stroke sizes from
 * dp values, onLayout sizes both square rectangles from the view width and builds the dash
 * pattern, and onDraw paints from percent1. setPercent clamps its target to 0..1 and animates
 * percent1 from 0 up to it, redrawing on each frame, so onLayout must have run before the first
 * draw.
 */
package com.elvelin.framework.customer.sale_stastic;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import app.util.AppUtil;

public class PercentView3 extends View {
    /**
     * Outer ring paint: a thick stroke that becomes dashed once onLayout sets its path effect.
     */
    private Paint paint;

    /**
     * Inner ring paint; onDraw switches its style between STROKE and FILL, so every branch sets
     * the style it needs before drawing.
     */
    private Paint paint2;
    private DashPathEffect effect;

    /**
     * Progress currently drawn, in 0..1; the animator in setPercent writes it on every frame.
     */
    public float percent1;

    public PercentView3(Context context) {
        super(context);
        init(context);
    }

    public RectF drawRect;
    public RectF drawRect2;
    public int strokeWidth;
    public int strokeWidth2;
    public int indicatorR;
    public int inner;

    /**
     * indicatorR is half the outer stroke, so the stroke, centred on drawRect's edge, stays inside
     * the view; inner equals twice the stroke width, e.g. a 10dp stroke gives a 20dp inset for the
     * inner ring.
     */
    public void init(Context context) {
        strokeWidth = AppUtil.dpToPx(context, 10);
        strokeWidth2 = AppUtil.dpToPx(context, 2);
        indicatorR = strokeWidth / 2;
        inner = indicatorR * 2 * 2;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);

        paint2 = new Paint();
        paint2.setStyle(Paint.Style.STROKE);
        paint2.setAntiAlias(true);
        paint2.setStrokeWidth(strokeWidth2);
        paint2.setStrokeCap(Paint.Cap.ROUND);

        setLayerType(View.LAYER_TYPE_SOFTWARE, paint);

        drawRect = new RectF();
        drawRect2 = new RectF();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The background ring is drawn only below full progress, where the coloured arc does not
        // yet cover it; a start of -270 is the bottom of the oval in Android's clockwise angles,
        // and 359 degrees stops just short of a full turn.
        if (percent1 < 1) {
            paint.setColor(0xffE6E6E6);
            canvas.drawArc(drawRect, -270, 359, false, paint);
        }
        // At zero progress the inner ring is outlined in the background colour.
        if (percent1 <= 0) {
            paint2.setColor(0xffE6E6E6);
            paint2.setStyle(Paint.Style.STROKE);
            canvas.drawArc(drawRect2, -270, 360, false, paint2);
        }
        if (percent1 > 0) {
            paint.setColor(0xffFFD04B);
            paint2.setColor(0xffFFD04B);
            canvas.drawArc(drawRect, -270, 359 * percent1, false, paint);
            // At full progress the inner ring becomes a filled disc of drawRect2's radius; below
            // that it stays an outlined ring in the progress colour.
            if (percent1 >= 1) {
                paint2.setStyle(Paint.Style.FILL);
                canvas.drawCircle(drawRect2.centerX(), drawRect2.centerY(), drawRect2.width() / 2f, paint2);
            } else {
                paint2.setStyle(Paint.Style.STROKE);
                canvas.drawArc(drawRect2, -270, 360, false, paint2);
            }
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Splits the outer ring's circumference (diameter = width minus stroke) into 100 segments,
        // each one sixth dash and five sixths gap; e.g. width 300px and stroke 30px give π·270 ≈
        // 848px, 8.48px per segment, a 1.41px dash and a 7.07px gap.
        double perimeter = Math.PI * (getWidth() - strokeWidth) / 100f / 6;
        effect = new DashPathEffect(new float[]{(float) perimeter, (float) (perimeter * 5)}, 0);
        paint.setPathEffect(effect);

        // Both rectangles use the width for both axes, so they are squares anchored at the
        // top-left, whatever the view's height.
        drawRect.set(indicatorR, indicatorR, getWidth() - indicatorR, getWidth() - indicatorR);
        drawRect2.set(inner, inner, getWidth() - inner, getWidth() - inner);
    }

    public ValueAnimator valueAnimator;

    /**
     * Clamps to 0..1 and cancels any running animation so only one animator writes percent1, then
     * animates from 0, not from the current value, to the target over 1000 ms.
     */
    public void setPercent(float percent) {
        if (percent > 1) {
            percent = 1f;
        } else if (percent < 0) {
            percent = 0f;
        }
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        valueAnimator = new ValueAnimator();
        valueAnimator.setFloatValues(0, percent);
        valueAnimator.setDuration(1000);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                percent1 = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        valueAnimator.start();
    }

    public PercentView3(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PercentView3(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
}
