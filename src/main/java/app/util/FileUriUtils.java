package app.util;

import android.net.Uri;

import java.io.File;

/**
 * The file: Uri of a file (for images shown or shared from the app's cache).
 */
public class FileUriUtils {
    public static Uri toUri(File file) {
        return Uri.fromFile(file);
    }
}
