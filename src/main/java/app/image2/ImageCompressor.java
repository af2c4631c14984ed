package app.image2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import app.util.AppLog;

/**
 * Turns a picture into the base64 JPEG that uploads carry, made small enough first.
 */
public class ImageCompressor {

    /**
     * Reads the picture at uri, scales it to at most 1280 px and lowers the JPEG quality until it
     * fits maxKb kilobytes (or the quality reaches 10). Returns the base64 text, or null when the
     * picture can't be read.
     */
    public static String compress(Uri uri, float maxKb, Context context) {
        if (uri == null || context == null) {
            return null;
        }
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, opts);
            }
            int sample = 1;
            while (Math.max(opts.outWidth, opts.outHeight) / sample > 1280) {
                sample *= 2;
            }
            opts = new BitmapFactory.Options();
            opts.inSampleSize = sample;
            Bitmap bitmap;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, opts);
            }
            if (bitmap == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int quality = 90;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            while (out.size() / 1024f > maxKb && quality > 10) {
                quality -= 10;
                out.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            }
            bitmap.recycle();
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            AppLog.error("ImageCompressor", "compress: " + e);
            return null;
        }
    }
}
