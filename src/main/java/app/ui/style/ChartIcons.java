/*
 * Supplies two fixed colours and two factory methods. Each factory returns a drawable that paints
 * one filled, anti-aliased circle in its colour. The circle's centre and radius scale with the
 * screen density, which is read from the given context on every draw. The drawable's bounds play
 * no part. Each drawable builds its own paint once, when it is created, and reports its opacity as
 * unknown.
 */
package app.ui.style;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class ChartIcons {
    public static final int colorAmber = Color.parseColor("#FFBF41");

    public static final int colorBlue = Color.parseColor("#009BDE");

    public static int getColorAmber() {
        return colorAmber;
    }

    public static int getColorBlue() {
        return colorBlue;
    }
    public static Drawable createAmberCircle(final Context context) {
        return new Drawable() {
            public Paint paint;
            {
                // The paint is set up once in the instance initializer and reused on every draw.
                paint = new Paint();
                paint.setAntiAlias(true);
                paint.setColor(getColorAmber());
            }

            @Override
            public void draw(Canvas canvas) {
                // Density is read on each draw, so a context whose display metrics change gives a
                // different size on the next draw.
                float density = context.getResources().getDisplayMetrics().density;
                float x = 25.5f * density;
                // At density 2 the centre is at (51, 51) and the radius is 30, so the circle spans
                // 21 to 81 pixels on both axes.
                canvas.drawCircle(x, x, 15 * density, paint);
            }

            @Override
            public void setAlpha(int i) {
            }

            @Override
            public void setColorFilter(ColorFilter colorFilter) {
            }

            @Override
            public int getOpacity() {
                // PixelFormat.UNKNOWN is reported rather than a computed opacity.
                return PixelFormat.UNKNOWN;
            }
        };

    }
    /**
     * Builds the same circle as createAmberCircle, but with the blue colour.
     */
    public static Drawable createBlueCircle(final Context context) {
        return new Drawable() {
            public Paint paint;
            {
                paint = new Paint();
                paint.setAntiAlias(true);
                paint.setColor(getColorBlue());
            }

            @Override
            public void draw(Canvas canvas) {
                float density = context.getResources().getDisplayMetrics().density;
                float x = 25.5f * density;
                canvas.drawCircle(x, x, 15 * density, paint);
            }

            @Override
            public void setAlpha(int i) {
            }

            @Override
            public void setColorFilter(ColorFilter colorFilter) {
            }

            @Override
            public int getOpacity() {
                return PixelFormat.UNKNOWN;
            }
        };

    }
}
