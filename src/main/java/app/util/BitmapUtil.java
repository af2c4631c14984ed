package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Base64;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/** Bitmaps of views, watermarks, and saving or encoding bitmaps. */
public final class BitmapUtil {

    private BitmapUtil() {
    }

    /** The view as drawn on screen (laid out first when it has no size yet). */
    public static Bitmap captureView(View view) {
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    /** Writes the bitmap as JPEG (quality 100) to path; true when written. */
    public static boolean saveJpeg(Bitmap bitmap, String path) {
        if (bitmap == null || path == null) {
            return false;
        }
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            AppLog.error("BitmapUtil", "saveJpeg: " + e);
            return false;
        }
    }

    /** Writes the bitmap as JPEG (quality 80, for uploads) to path. */
    public static void saveBitmap(Bitmap bitmap, String path) {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (Exception e) {
            AppLog.error("BitmapUtil", "saveBitmap: " + e);
        }
    }

    /** A copy of the bitmap with the text (one line per '\n') at its bottom left. */
    public static Bitmap addTextWatermark(Context context, Bitmap bitmap, String text) {
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        float density = context.getResources().getDisplayMetrics().density;
        float size = Math.max(12 * density, result.getWidth() / 30f);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(size);
        paint.setShadowLayer(2f, 1f, 1f, Color.BLACK);
        String[] lines = text == null ? new String[0] : text.split("\n");
        float y = result.getHeight() - size * 0.6f - (lines.length - 1) * size * 1.2f;
        for (String line : lines) {
            canvas.drawText(line, size * 0.6f, y, paint);
            y += size * 1.2f;
        }
        return result;
    }

    public static String toBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
