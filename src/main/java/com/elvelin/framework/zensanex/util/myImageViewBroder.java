/*
 * Draws the image as AppCompatImageView does, then strokes a rectangle over it inside the view's
 * bounds. setColour and setBorderWidth store their value and invalidate, so the next draw uses it.
 */
package com.elvelin.framework.zensanex.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image with a border drawn inside its edges, in the colour and width (px) set.
 */
public class myImageViewBroder extends AppCompatImageView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int colour = Color.TRANSPARENT;
    private int borderWidth;

    public myImageViewBroder(Context context) {
        super(context);
    }

    public myImageViewBroder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public myImageViewBroder(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setColour(int color) {
        this.colour = color;
        invalidate();
    }

    public void setBorderWidth(int width) {
        this.borderWidth = width;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A width of zero or less, the default, draws no border.
        if (borderWidth <= 0) {
            return;
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(colour);
        paint.setStrokeWidth(borderWidth);
        // The stroke is centred on the rectangle's edges, so insetting by half the width keeps it
        // inside the view. Width 4 gives a rectangle from 2 to getWidth() - 2, painting pixels 0
        // to 4 on the left.
        float half = borderWidth / 2f;
        canvas.drawRect(half, half, getWidth() - half, getHeight() - half, paint);
    }
}
