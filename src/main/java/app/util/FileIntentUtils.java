package app.util;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

/** Intents that open a downloaded file in another app, by kind of file. */
public final class FileIntentUtils {

    private FileIntentUtils() {
    }

    private static Intent view(File file, String type) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(Uri.fromFile(file), type);
        return intent;
    }

    public static Intent getImageFileIntent(File file) {
        return view(file, "image/*");
    }

    public static Intent getHtmlFileIntent(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.parse(Uri.fromFile(file).toString()).buildUpon()
                .encodedAuthority("com.android.htmlfileprovider").scheme("content").encodedPath(file.toString()).build(), "text/html");
        return intent;
    }

    public static Intent getApkFileIntent(File file) {
        return view(file, "application/vnd.android.package-archive");
    }

    public static Intent getAudioFileIntent(File file) {
        Intent intent = view(file, "audio/*");
        intent.putExtra("oneshot", 0);
        intent.putExtra("configchange", 0);
        return intent;
    }

    public static Intent getVideoFileIntent(File file) {
        Intent intent = view(file, "video/*");
        intent.putExtra("oneshot", 0);
        intent.putExtra("configchange", 0);
        return intent;
    }

    public static Intent getTextFileIntent(File file) {
        return view(file, "text/plain");
    }

    public static Intent getPdfFileIntent(File file) {
        return view(file, "application/pdf");
    }

    public static Intent getWordFileIntent(File file) {
        return view(file, "application/msword");
    }

    public static Intent getExcelFileIntent(File file) {
        return view(file, "application/vnd.ms-excel");
    }

    public static Intent getPptFileIntent(File file) {
        return view(file, "application/vnd.ms-powerpoint");
    }
}
