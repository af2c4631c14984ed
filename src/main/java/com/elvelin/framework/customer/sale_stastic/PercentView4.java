/*
 * Draws one curved progress bar on the left or right side of a circle whose diameter follows the
 * view width: onLayout builds a square rectangle centred on the view and the arc's span in
 * degrees, and onDraw paints a background arc plus a coloured arc scaled by percent1. setPosition
 * picks the side and whether the arc is the whole span or its upper or lower half, the halves
 * separated by a gap of space degrees; setColor sets the progress colour. setPercent animates
 * percent1 from 0 to the clamped target. onLayout must run before onDraw, as the Double angle
 * fields are null until then and unboxing them throws.
 */
package com.elvelin.framework.customer.sale_stastic;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import app.util.AppUtil;

public class PercentView4 extends View {
    private Paint paint;
    public float percent1;

    public PercentView4(Context context) {
        super(context);
        init(context);
    }

    public RectF drawRect;
    public int strokeWidth;
    /**
     * Half the stroke width; insets the rectangle so the stroke stays inside the view
     * horizontally.
     */
    public int indicatorR;
    public int color;

    public void init(Context context) {
        strokeWidth = AppUtil.dpToPx(context, 3);
        indicatorR = strokeWidth / 2;
        paint = new Paint();
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        drawRect = new RectF();
    }

    /**
     * Angle in degrees between the two diagonals of the stroke-inset box that open toward its left
     * or right edge; set in onLayout.
     */
    public Double sweepTotalAngle;
    /**
     * sweepTotalAngle plus expandDegree; the span that is actually drawn.
     */
    public Double expandedsweepTotalAngle;
    /**
     * Extra arc length in pixels; while it stays 0, expandDegree is 0 and the drawn span equals
     * sweepTotalAngle.
     */
    public int expand = 0;
    /**
     * Gap in degrees between the two halves when isTwo is set.
     */
    public int space = 10;
    public double expandDegree;
    /**
     * Written only by setPosition: left picks the side, isTwo halves the span, top picks the upper
     * half.
     */
    public boolean left, isTwo, top;

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // start: where the background arc begins; progressStart: where the colored arc begins
        Double start = 0d, progressStart = 0d, space = (expandedsweepTotalAngle - this.space) / 2f;
        // The local space shadows the field and is the length of each half, (expanded span − gap)
        // / 2, e.g. span 51.2° and gap 10 give 20.6°. Left arcs start at 180 − sweep/2, their
        // lower end, and progress starts there too; the upper half begins one half plus the gap
        // later, e.g. lower 154.4°–175°, upper from 185°.
        if (left) {
            if (isTwo) {
                if (top) {
                    start = -(sweepTotalAngle / 2f + 180) + space + this.space;
                } else {
                    start = -(sweepTotalAngle / 2f + 180);
                }
            } else {
                start = -(sweepTotalAngle / 2f + 180);
            }
            progressStart = start;
        } else {
            // Right arcs end at their lower end: -sweep/2 - expandDegree plus the expanded span
            // lands on sweep/2. Progress start moves forward by the unfilled share, so the
            // coloured part stays anchored at the lower end of its segment; the top half is the
            // first segment, and the bottom half begins one half plus the gap later.
            if (isTwo) {
                if (top) {
                    start = -sweepTotalAngle / 2f - expandDegree;
                } else {
                    start = -sweepTotalAngle / 2f - expandDegree + space + this.space;
                }
                progressStart = start + space * (1 - percent1);
            } else {
                start = -sweepTotalAngle / 2f - expandDegree;
                progressStart = start + expandedsweepTotalAngle * (1 - percent1);
            }
        }
        paint.setColor(0xffE6E6E6);
        // The background covers one half when isTwo is set, otherwise the whole expanded span.
        canvas.drawArc(drawRect, start.floatValue(), isTwo ? space.floatValue() : expandedsweepTotalAngle.floatValue(), false, paint);

        if (percent1 > 0) {
            paint.setColor(color);
            canvas.drawArc(drawRect, progressStart.floatValue(), (isTwo ? space.floatValue() : expandedsweepTotalAngle.floatValue()) * percent1, false, paint);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Turns expand pixels of arc length into degrees on a radius of half the view width: 180 /
        // π · expand / (width / 2).
        expandDegree = 180f * ((double) expand / Math.PI) / (1d * getWidth() / 2d);
        // Extends the rectangle above and below by half the width-height difference, making a
        // vertically centred square of side width − stroke; e.g. 200×100 with indicatorR 4 gives
        // top -46 and bottom 146.
        drawRect.set(indicatorR, indicatorR - (getWidth() - getHeight()) / 2, getWidth() - indicatorR,
                getHeight() + (getWidth() - getHeight()) / 2 - indicatorR);

        // Equals 2·atan(h/w) on the inset box, in degrees: for 200×100 with indicatorR 4,
        // atan(192/92) ≈ 64.4°, so the span is 180 − 128.8 ≈ 51.2°.
        sweepTotalAngle = 180f - ((Math.atan(1 * (getWidth() - (indicatorR * 2)) / (double) (getHeight() - indicatorR * 2))) / Math.PI) * 180f * 2f;
        expandedsweepTotalAngle = sweepTotalAngle + expandDegree;
    }

    public ValueAnimator valueAnimator;

    /**
     * Clamps to 0..1, cancels a running animation, and animates percent1 from 0 to the target over
     * 1000 ms, redrawing on every frame.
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

    public PercentView4(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PercentView4(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Only stores the flags; they take effect on the next draw.
     */
    public void setPosition(boolean left, boolean isTwo, boolean top) {
        this.left = left;
        this.isTwo = isTwo;
        this.top = top;
    }

    /**
     * Progress colour as an ARGB int, used only while percent1 is above 0.
     */
    public void setColor(int color) {
        this.color = color;
    }
}
