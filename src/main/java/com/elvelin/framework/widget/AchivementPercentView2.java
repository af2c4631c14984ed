/*
 * Draws an animated horizontal progress bar as two round-capped lines along the top of the view: a
 * gray line across the full width and an orange line covering the fraction percent1 of it.
 * setPercent clamps its input to 0..1 and animates percent1 from 0 to that value over one second,
 * invalidating each frame.
 */
package com.elvelin.framework.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import app.util.AppUtil;

public class AchivementPercentView2 extends View {
    public int gray  = 0xffe6e6e6;
    public int orange  = 0xffffd04b;
    private Paint paint;

    public int strokeWidth;
    public float percent1;


    public AchivementPercentView2(Context context) {
        super(context);
        init(context);
    }

    public AchivementPercentView2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AchivementPercentView2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        // The 16 dp stroke also fixes the line's vertical position, since onDraw places it half a
        // stroke below the top edge.
        strokeWidth = AppUtil.dpToPx(context, 16);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);



    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 画灰色直线
        paint.setColor(gray);
        // Round caps reach half a stroke past each end, so the line runs from strokeWidth / 2 to
        // width - strokeWidth / 2; with width 300 and stroke 40 it spans 20 to 280, and percent1
        // 0.5 puts the orange end at 150.
        int length = getWidth() - strokeWidth;
        int startTop = strokeWidth / 2;
        canvas.drawLine(startTop, startTop, startTop + length, startTop, paint);

        // With a value of 0 no orange line is drawn, because a zero-length line with round caps
        // would still paint a dot.
        if (percent1 > 0) {
            paint.setColor(orange);
            canvas.drawLine(startTop, startTop, startTop + length * percent1, startTop, paint);
        }
    }

    public void setPercent(float percent /*百分比*/) {
        if (percent > 1f) {
            percent = 1f;
        } else if (percent < 0f) {
            percent = 0f;
        }
        {
            // As in the ring view, the previous animation is cancelled and the new one starts
            // again from 0.
            if (valueAnimator != null) {
                valueAnimator.cancel();
            }
            valueAnimator = new ValueAnimator();
            valueAnimator.setFloatValues(0, percent);
            valueAnimator.setDuration(1000);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    percent1 = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            valueAnimator.start();
        }
    }

    public ValueAnimator valueAnimator;
}
