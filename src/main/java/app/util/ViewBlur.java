/*
 * Draws a view group into a bitmap an eighth of its size, blurs it with a two-pass box blur, and
 * adds the result on top of the group as a full-size, clickable ImageView. The overlay is found
 * again by its tag, which lets blurView refuse to stack a second one and lets releaseBlur remove
 * it.
 */
package app.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Blurs a screen's content behind a popup: a blurred picture of the view group is laid over it
 * until {@link #releaseBlur} removes it.
 */
public final class ViewBlur {

    private static final String TAG = "view_blur_overlay";
    /**
     * Downscale factor: a 1080 x 1920 group is drawn into a 135 x 240 bitmap, which cuts the blur
     * work and widens the blur once FIT_XY stretches it back.
     */
    private static final int SCALE = 8;
    private static final int RADIUS = 3;

    private ViewBlur() {
    }

    public static void blurView(Activity activity, ViewGroup group) {
        // Skips groups not laid out yet and groups that already carry an overlay.
        if (group == null || group.getWidth() == 0 || group.getHeight() == 0 || group.findViewWithTag(TAG) != null) {
            return;
        }
        // At least one pixel in each direction, so a group narrower than 8 pixels still gets a
        // valid bitmap.
        int w = Math.max(1, group.getWidth() / SCALE);
        int h = Math.max(1, group.getHeight() / SCALE);
        Bitmap small = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(small);
        canvas.scale(1f / SCALE, 1f / SCALE);
        // White goes under the content so that transparent areas blur to white, not black.
        canvas.drawColor(Color.WHITE);
        group.draw(canvas);
        ImageView overlay = new ImageView(activity);
        overlay.setTag(TAG);
        overlay.setScaleType(ImageView.ScaleType.FIT_XY);
        overlay.setImageBitmap(boxBlur(small, RADIUS));
        // A clickable overlay takes the touches, so the content under it cannot be tapped while
        // blurred.
        overlay.setClickable(true);
        group.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public static void releaseBlur(ViewGroup group) {
        if (group == null) {
            return;
        }
        View overlay = group.findViewWithTag(TAG);
        if (overlay != null) {
            group.removeView(overlay);
        }
    }

    /** Two passes (rows, then columns) of a box blur of the given radius. */
    static Bitmap boxBlur(Bitmap src, int radius) {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] in = new int[w * h];
        int[] out = new int[w * h];
        src.getPixels(in, 0, w, 0, 0, w, h);
        // Rows go from in to out, then columns from out back into in, so in ends up holding the
        // result and two arrays are enough.
        pass(in, out, w, h, radius, true);
        pass(out, in, w, h, radius, false);
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(in, 0, w, 0, 0, w, h);
        return result;
    }

    private static void pass(int[] in, int[] out, int w, int h, int r, boolean rows) {
        int lines = rows ? h : w;
        int len = rows ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the edges and n counts only pixels inside it: with r =
                // 3, i = 0 averages four pixels and i = 10 averages seven.
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int p = rows ? in[line * w + k] : in[k * w + line];
                    // The unsigned shift keeps alpha in 0..255, although the int is negative
                    // whenever alpha is 128 or more.
                    a += p >>> 24;
                    red += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                int v = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
                if (rows) {
                    out[line * w + i] = v;
                } else {
                    out[i * w + line] = v;
                }
            }
        }
    }
}
