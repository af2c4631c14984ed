// Stand-in for PictureSelector 2.x's picking screen (the library is not served here). It picks
// through the system's picker (picker.SystemPickerActivity), crops and compresses each cached copy
// when asked, and returns the list as LocalMedia objects that PictureSelector.obtainMultipleResult
// reads.
package com.luck.picture.lib;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import picker.SystemPickerActivity;

public class PictureSelectorActivity extends SystemPickerActivity<LocalMedia> {
    static final String EXTRA_RESULT = "com.luck.picture.lib.RESULT";
    static final String EXTRA_MAX = "com.luck.picture.lib.MAX";
    static final String EXTRA_CROP = "com.luck.picture.lib.CROP";
    static final String EXTRA_ASPECT_X = "com.luck.picture.lib.ASPECT_X";
    static final String EXTRA_ASPECT_Y = "com.luck.picture.lib.ASPECT_Y";
    static final String EXTRA_COMPRESS = "com.luck.picture.lib.COMPRESS";
    static final String EXTRA_QUALITY = "com.luck.picture.lib.QUALITY";

    @Override
    protected int maxCount() {
        return getIntent().getIntExtra(EXTRA_MAX, 1);
    }

    @Override
    protected String folder() {
        return "picture_selector";
    }

    @Override
    protected Intent resultIntent(ArrayList<LocalMedia> picked) {
        return new Intent().putExtra(EXTRA_RESULT, picked);
    }

    @Override
    protected LocalMedia toResult(File copy) throws IOException {
        File dir = copy.getParentFile();
        String name = copy.getName().replaceFirst("\\.[^.]*$", "");
        int quality = getIntent().getIntExtra(EXTRA_QUALITY, 80);
        String cutPath = null;
        int ax = getIntent().getIntExtra(EXTRA_ASPECT_X, 0);
        int ay = getIntent().getIntExtra(EXTRA_ASPECT_Y, 0);
        if (getIntent().getBooleanExtra(EXTRA_CROP, false)) {
            cutPath = crop(copy, new File(dir, name + "_cut.jpg"), ax, ay, quality);
        }
        String compressPath = null;
        if (getIntent().getBooleanExtra(EXTRA_COMPRESS, false)) {
            File source = cutPath != null ? new File(cutPath) : copy;
            compressPath = writeJpeg(BitmapFactory.decodeFile(source.getPath()), new File(dir, name + "_c.jpg"), quality);
        }
        return new LocalMedia(copy.getPath(), cutPath, compressPath);
    }

    /** Cuts the largest centred rectangle of the ratio ax:ay (a square when no ratio is given). */
    private static String crop(File source, File target, int ax, int ay, int quality) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(source.getPath());
        if (bitmap == null) {
            throw new IOException("not an image: " + source);
        }
        if (ax <= 0 || ay <= 0) {
            ax = 1;
            ay = 1;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int cw = w;
        int ch = w * ay / ax;
        if (ch > h) {
            ch = h;
            cw = h * ax / ay;
        }
        Bitmap cut = Bitmap.createBitmap(bitmap, (w - cw) / 2, (h - ch) / 2, Math.max(1, cw), Math.max(1, ch));
        if (cut != bitmap) {
            bitmap.recycle();
        }
        return writeJpeg(cut, target, quality);
    }

    private static String writeJpeg(Bitmap bitmap, File target, int quality) throws IOException {
        if (bitmap == null) {
            throw new IOException("not an image");
        }
        OutputStream out = new FileOutputStream(target);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } finally {
            out.close();
            bitmap.recycle();
        }
        return target.getPath();
    }
}
