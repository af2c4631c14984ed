package app.util;

import android.net.Uri;

import java.io.File;

/** The file:// uri of a local file (for image views and pickers). */
public final class FileUriUtils {

    private FileUriUtils() {
    }

    public static Uri toUri(File file) {
        return Uri.fromFile(file);
    }
}
