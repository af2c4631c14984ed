/*
 * Builds backgrounds in code: a rounded shape, and a selector that swaps a normal and a pressed
 * drawable.
 */
package app.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

public class DrawableUtils {

    
    public static GradientDrawable createRoundedDrawable(int startColor, int endColor, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // A single color gives a solid fill, so startColor fills the shape and endColor is only
        // the 1-pixel border.
        drawable.setColor(startColor);
        drawable.setStroke(1, endColor);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    
    public static StateListDrawable createStateDrawable(Drawable normaldrawable, Drawable pressDrawable) {
        StateListDrawable bg = new StateListDrawable();
        // The first matching state wins, so pressed comes first and the empty set last catches the
        // disabled case.
        bg.addState(new int[] {android.R.attr.state_pressed, android.R.attr.state_enabled}, pressDrawable);
        bg.addState(new int[] {android.R.attr.state_enabled}, normaldrawable);
        bg.addState(new int[] {}, normaldrawable);
        return bg;
    }
}
