// Stand-in for PictureSelector 2.x's picking screen (the library is not served here). It hands the
// pick on to the system's picker (ACTION_GET_CONTENT, else ACTION_PICK), copies each picked image
// into the app's cache, crops and compresses the copy when asked, and returns the list as
// LocalMedia objects that PictureSelector.obtainMultipleResult reads.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PictureSelectorActivity extends Activity {
    static final String EXTRA_RESULT = "com.luck.picture.lib.RESULT";
    static final String EXTRA_MAX = "com.luck.picture.lib.MAX";
    static final String EXTRA_CROP = "com.luck.picture.lib.CROP";
    static final String EXTRA_ASPECT_X = "com.luck.picture.lib.ASPECT_X";
    static final String EXTRA_ASPECT_Y = "com.luck.picture.lib.ASPECT_Y";
    static final String EXTRA_COMPRESS = "com.luck.picture.lib.COMPRESS";
    static final String EXTRA_QUALITY = "com.luck.picture.lib.QUALITY";
    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        boolean multiple = getIntent().getIntExtra(EXTRA_MAX, 1) > 1;
        Intent getContent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple);
        Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple);
        try {
            startActivityForResult(getContent, REQUEST_PICK);
        } catch (ActivityNotFoundException e) {
            try {
                startActivityForResult(pick, REQUEST_PICK);
            } catch (ActivityNotFoundException none) {
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        if (resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        final List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        int max = getIntent().getIntExtra(EXTRA_MAX, 1);
        while (uris.size() > max) {
            uris.remove(uris.size() - 1);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<LocalMedia> result = new ArrayList<>();
                for (Uri uri : uris) {
                    try {
                        result.add(toLocalMedia(uri));
                    } catch (IOException e) {
                        // an image that cannot be read is left out
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setResult(result.isEmpty() ? RESULT_CANCELED : RESULT_OK,
                                new Intent().putExtra(EXTRA_RESULT, result));
                        finish();
                    }
                });
            }
        }, "picture-selector").start();
    }

    private LocalMedia toLocalMedia(Uri uri) throws IOException {
        File dir = new File(getCacheDir(), "picture_selector");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        String name = System.currentTimeMillis() + "_" + Math.abs(uri.hashCode());
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(uri));
        if (ext == null || ext.isEmpty()) {
            ext = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        }
        File copy = new File(dir, name + "." + (ext != null && !ext.isEmpty() ? ext : "jpg"));
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        OutputStream out = new FileOutputStream(copy);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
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
