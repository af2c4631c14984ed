/*
 * Draws an animated circular progress ring: a gray full ring, an orange arc that starts at twelve
 * o'clock and sweeps clockwise by the current fraction, and a filled disc behind them once the
 * fraction reaches 1 while the background flag is set. onLayout fits the largest centered square
 * into the view, insets it by half the stroke width and stores it in drawRect, which onDraw reuses
 * for the disc, the ring and the arc. setPercent clamps its input to 0..1 and animates percent1
 * from 0 up to it over one second, invalidating on every frame so onDraw renders each intermediate
 * value.
 */
package com.elvelin.framework.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import app.util.AppUtil;

public class AchivementPercentView extends View {
    public int colorFill = 0xffffebb2;
    public int gray  = 0xffe6e6e6;
    public int orange  = 0xffffd04b;
    private Paint paint;

    public int strokeWidth;
    public RectF drawRect;
    public float percent1;


    public AchivementPercentView(Context context) {
        super(context);
        init(context);
    }

    public AchivementPercentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AchivementPercentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        // The stroke is 4 dp; onLayout insets drawRect by half of it so the stroke stays inside
        // the view bounds.
        strokeWidth = AppUtil.dpToPx(context, 4);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);

        drawRect = new RectF();



    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Both conditions must hold, so the disc appears only while drawBgWhenPercentOne is true
        // and the animated value has reached 1, which happens on the final frame of a setPercent
        // call with 1 or more.
        if (drawBgWhenPercentOne)
        if (percent1 >= 1F) {
            paint.setColor(colorFill);
            // The paint is shared, so its style is switched to FILL for the disc and set back to
            // STROKE before the rings are drawn.
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(drawRect.centerX(), drawRect.centerY(), drawRect.width() / 2, paint);
        }

        // 画灰色圈
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(gray);
        canvas.drawOval(drawRect, paint);

        // 画黄色圈
        if (percent1 > 0) {
            paint.setColor(orange);
            // -90 degrees is the top of the oval; the sweep is 360 * percent1, so 0.25 gives a 90
            // degree arc ending at three o'clock.
            canvas.drawArc(drawRect, -90, 360F * percent1, false, paint);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Example: width 200, height 120 and stroke 8 px give BOUND 120, TOP 0, LEFT 40 and
        // drawRect (44, 4, 156, 116), a 112 px square centered in the view.
        int STROKE_OFFSET = strokeWidth / 2;

        int WIDTH = getWidth();
        int HEIGHT = getHeight();

        int BOUND = Math.min(WIDTH, HEIGHT);

        int TOP = (HEIGHT - BOUND) / 2;
        int LEFT = (WIDTH - BOUND) / 2;

        int BOTTOM = TOP + BOUND;
        int RIGHT = LEFT + BOUND;

        drawRect.set(LEFT + STROKE_OFFSET, TOP + STROKE_OFFSET, RIGHT - STROKE_OFFSET, BOTTOM - STROKE_OFFSET);

    }

    /**
     * Defaults to true and is overwritten by every setPercent call.
     */
    public boolean drawBgWhenPercentOne = true;

    public void setPercent(float percent /*百分比*/, boolean enableFileBg) {
        if (percent > 1f) {
            percent = 1f;
        } else if (percent < 0f) {
            percent = 0f;
        }

        drawBgWhenPercentOne = enableFileBg;

        {
            // Cancelling the previous animator keeps two animations from writing percent1 at once;
            // every call restarts from 0 rather than from the value on screen.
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

    /**
     * Holds the animator of the latest setPercent call; null until the first call.
     */
    public ValueAnimator valueAnimator;
}
