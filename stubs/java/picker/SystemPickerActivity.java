// Shared by the picker stand-ins (PictureSelector 2.x and multi_image_selector, not served here):
// it hands the pick on to the system's picker (ACTION_GET_CONTENT, else ACTION_PICK), copies each
// picked image into the app's cache on a worker thread and returns what the subclass makes of the
// copies.
package picker;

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

/**
 * This stub passes the pick to the system's picker instead of showing the in-app gallery grid that
 * PictureSelector and multi_image_selector provide, so there is no camera entry and no selection
 * limit inside a grid here.
 */
public abstract class SystemPickerActivity<T> extends Activity {
    private static final int REQUEST_PICK = 1;

    /** How many images may be picked. */
    protected abstract int maxCount();

    /** The folder under the cache that takes the copies. */
    protected abstract String folder();

    /** What the caller gets for one copied image (called on the worker thread). */
    protected abstract T toResult(File copy) throws IOException;

    /** The result intent for the picked images. */
    protected abstract Intent resultIntent(ArrayList<T> picked);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        boolean multiple = maxCount() > 1;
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
        int max = maxCount();
        // The system picker does not enforce maxCount(), so images picked beyond it are dropped
        // from the end of the list instead of being refused while picking.
        while (uris.size() > max) {
            uris.remove(uris.size() - 1);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<T> picked = new ArrayList<>();
                for (Uri uri : uris) {
                    try {
                        picked.add(toResult(copy(uri)));
                    } catch (IOException e) {
                        // an image that cannot be read is left out
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setResult(picked.isEmpty() ? RESULT_CANCELED : RESULT_OK, resultIntent(picked));
                        finish();
                    }
                });
            }
        }, folder()).start();
    }

    private File copy(Uri uri) throws IOException {
        File dir = new File(getCacheDir(), folder());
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
        return target;
    }
}
