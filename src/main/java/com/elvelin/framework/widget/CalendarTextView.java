/*
 * Calendar day cell that paints, beneath its text, a horizontal gradient band when selected and a
 * filled circle when it is today. The band is a GradientDrawable backed by two shared arrays;
 * onDraw refills the colors and corner radii from the start and end flags on every frame, then
 * sizes the band. A cell at the start of a range gets a rounded left end centered in the cell, one
 * at the end a rounded right end, and a cell with neither flag spans the full width. None of the
 * setters invalidate, so a redraw has to be requested separately.
 */
package com.elvelin.framework.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import app.util.AppUtil;

public class CalendarTextView extends AppCompatTextView {
    /**
     * 30 dp is the band height and the diameter of both the rounded ends and the today circle.
     */
    public final int drawWidthDp = 30;
    public int drawWidthPx;
    public int halfDrawWidthPx;

    private boolean isLineSelectedStart;
    private boolean isLineSelectedEnd;
    private int startColor;
    private int endColor;
    private boolean isSelected;
    private boolean isToday;

    /**
     * The drawable holds these arrays; onDraw refills them and calls setColors again, but not
     * setCornerRadii.
     */
    public int[] gradientColors = new int[2];
    public float[] gradientCorners = new float[8];
    public GradientDrawable gradientDrawable = new GradientDrawable();

    public Paint paint = new Paint();

    public CalendarTextView(Context context) {
        super(context);
        init(context);
    }

    public CalendarTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CalendarTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Converted once; halfDrawWidthPx becomes the corner radius that turns the band ends into
        // half circles.
        drawWidthPx = AppUtil.dpToPx(context, drawWidthDp);
        halfDrawWidthPx = drawWidthPx / 2;

        gradientDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        gradientDrawable.setColors(gradientColors);
        gradientDrawable.setCornerRadii(gradientCorners);

        paint.setColor(0xfff96062);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (isSelected) {
            gradientColors[0] = startColor;
            gradientColors[1] = endColor;
            gradientDrawable.setColors(gradientColors);

            // Radii come in x and y pairs ordered top-left, top-right, bottom-right, bottom-left;
            // the start flag rounds the left pairs and the end flag the right pairs.
            gradientCorners[0 /* top left x */] = isLineSelectedStart ? halfDrawWidthPx : 0;
            gradientCorners[1 /* top left y */] = isLineSelectedStart ? halfDrawWidthPx : 0;

            gradientCorners[2 /* top right x */] = isLineSelectedEnd ? halfDrawWidthPx : 0;
            gradientCorners[3 /* top right y */] = isLineSelectedEnd ? halfDrawWidthPx : 0;

            gradientCorners[4 /* bottom right x */] = isLineSelectedEnd ? halfDrawWidthPx : 0;
            gradientCorners[5 /* bottom right y */] = isLineSelectedEnd ? halfDrawWidthPx : 0;

            gradientCorners[6 /* bottom left x */] = isLineSelectedStart ? halfDrawWidthPx : 0;
            gradientCorners[7 /* bottom left y */] = isLineSelectedStart ? halfDrawWidthPx : 0;

            // Example: width 100, height 60, band 30 px: top 15, bottom 45; with both flags left
            // is 35 and right 65, a 30 by 30 box that radius 15 turns into a circle; with neither
            // flag it spans 0 to 100.
            gradientDrawable.setBounds(
                    /* left */ isLineSelectedStart ? getWidth() / 2 - halfDrawWidthPx : 0,
                    /* top */ (getHeight() - drawWidthPx) / 2,
                    /* right */ isLineSelectedEnd ? getWidth() - (getWidth() / 2 - halfDrawWidthPx) : getWidth(),
                    /* bottom */ getHeight() - (getHeight() - drawWidthPx) / 2
            );

            gradientDrawable.draw(canvas);
        }

        if (isToday) {
            // Drawn after the band so the circle sits on top of it.
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, halfDrawWidthPx, paint);
        }

        // The text is drawn last so it appears above the band and the circle.
        super.onDraw(canvas);
    }

    public void setLineSelectedStart(boolean isStart) {
        isLineSelectedStart = isStart;
    }

    public void setLineSelectedEnd(boolean isEnd) {
        isLineSelectedEnd = isEnd;
    }

    public void setStartColor(int color) {
        startColor = color;
    }

    public void setEndColor(int color) {
        endColor = color;
    }

    /**
     * super is not called, so only this flag changes; View's own selected state is left as it was.
     */
    @Override
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setToday(boolean today) {
        isToday = today;
    }
}
