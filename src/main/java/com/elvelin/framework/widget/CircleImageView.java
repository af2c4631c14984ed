/*
 * Draws the ImageView's content cropped to a circle on top of a slightly larger white disc. Every
 * constructor calls init, which sets up the white fill paint and an anti-aliasing draw filter.
 * onDraw builds the clip circle from the measured size, paints the disc, clips to the circle,
 * fills it white and then lets ImageView draw the image inside the clip.
 */
package com.elvelin.framework.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Region;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircleImageView extends ImageView {
    public PaintFlagsDrawFilter mPaintFlagsDrawFilter;
    public Path path;
    public Paint paint;

    public CircleImageView(Context context) {
        super(context);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void init() {
        this.mPaintFlagsDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setColor(Color.WHITE);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Subtracting 3 leaves a 1.5px band per side for the ring. A 100x80 view gives width 97
        // and height 77, so the clip radius is 38.5 around (50, 40), and the ring radius is 40,
        // which exactly reaches the shorter edge.
        float height = getMeasuredHeight() - 3, width = getMeasuredWidth() - 3;
        float cx = getMeasuredWidth() / 2f, cy = getMeasuredHeight() / 2f;
        // The clip path is rebuilt from the current measured size on each draw.
        if (this.path == null) {
            this.path = new Path();
        }
        this.path.reset();
        this.path.addCircle(cx, cy, (float) Math.min(width / 2f, height / 2.0), Path.Direction.CCW);
        this.path.close();
        // white ring behind the clipped image
        canvas.drawCircle(cx, cy, 1.5f + (float) Math.min(width / 2f, height / 2.0), paint);
        // The count is read before save(), so restoreToCount undoes both the save and the circular
        // clip.
        int saveCount = canvas.getSaveCount();
        canvas.save();
        canvas.setDrawFilter(this.mPaintFlagsDrawFilter);
        // INTERSECT combines the circle with any clip set by the parent.
        canvas.clipPath(this.path, Region.Op.INTERSECT);
        canvas.setDrawFilter(this.mPaintFlagsDrawFilter);
        // Filling the clipped circle white first makes transparent parts of the drawable show
        // white.
        canvas.drawColor(Color.WHITE);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
