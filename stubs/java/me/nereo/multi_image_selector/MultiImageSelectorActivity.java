// Stand-in for multi_image_selector's me.nereo.multi_image_selector.MultiImageSelectorActivity
// (not served here). It picks through the system's picker (ACTION_GET_CONTENT, else ACTION_PICK),
// copies each picked image into the app's cache and returns their paths under EXTRA_RESULT.
// The system's picker offers its own sources, so EXTRA_SHOW_CAMERA adds nothing here.
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class MultiImageSelectorActivity extends Activity {
    /** boolean: offer the camera. */
    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    /** int: how many images may be picked. */
    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    /** int: 0 picks one image, 1 picks several. */
    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    /** ArrayList<String>: the paths of the picked images. */
    public static final String EXTRA_RESULT = "select_result";
    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        boolean multiple = getIntent().getIntExtra(EXTRA_SELECT_MODE, 1) == 1
                && getIntent().getIntExtra(EXTRA_SELECT_COUNT, 9) > 1;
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
        int max = getIntent().getIntExtra(EXTRA_SELECT_MODE, 1) == 0 ? 1 : getIntent().getIntExtra(EXTRA_SELECT_COUNT, 9);
        while (uris.size() > max) {
            uris.remove(uris.size() - 1);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<String> paths = new ArrayList<>();
                for (Uri uri : uris) {
                    try {
                        paths.add(copy(uri));
                    } catch (IOException e) {
                        // an image that cannot be read is left out
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setResult(paths.isEmpty() ? RESULT_CANCELED : RESULT_OK,
                                new Intent().putStringArrayListExtra(EXTRA_RESULT, paths));
                        finish();
                    }
                });
            }
        }, "multi-image-selector").start();
    }

    private String copy(Uri uri) throws IOException {
        File dir = new File(getCacheDir(), "multi_image_selector");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(uri));
        if (ext == null || ext.isEmpty()) {
            ext = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        }
        File target = new File(dir, System.currentTimeMillis() + "_" + Math.abs(uri.hashCode()) + "." + (ext != null && !ext.isEmpty() ? ext : "jpg"));
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        OutputStream out = new FileOutputStream(target);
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
        return target.getPath();
    }
}
