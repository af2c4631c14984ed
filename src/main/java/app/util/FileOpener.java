/*
 * Opens a downloaded file with an external app chosen by its name's suffix, matched against suffix
 * lists kept as string-array resources. openFile tests the lists in a fixed order and starts the
 * intent from the matching FileIntentUtils builder. When nothing matches or the file is null it
 * posts a Chinese notice as message 0 to the application singleton's handler instead.
 */
package app.util;

import android.content.Context;

import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import java.io.File;

public class FileOpener {

    /**
     * 判断名称是否以其中任一后缀结尾
     */
    public static boolean endsWithAny(String name, String[] exts) {
        // The match is case-sensitive and stops at the first suffix found; an empty array gives
        // false.
        for (String ext : exts) {
            if (name.endsWith(ext))
                return true;
        }
        return false;
    }

    //按后缀名选择对应的 Intent 打开文件
    public static void openFile(File file, String name, Context context) {
        if (file != null) {
            // The suffix comes from the name argument, not from the file itself; the first list
            // that matches wins, so a suffix listed twice opens with the earlier type.
            if (endsWithAny(name, context.getResources().getStringArray(R.array.filedownloadImage))) {
                context.startActivity(FileIntentUtils.getImageFileIntent(file));
            } else if (endsWithAny(name, context.getResources().getStringArray(R.array.filedownloadWebText))) {
                context.startActivity(FileIntentUtils.getHtmlFileIntent(file));
            } else if (endsWithAny(name, context.getResources().getStringArray(R.array.filedownloadPackage))) {
                context.startActivity(FileIntentUtils.getApkFileIntent(file));
            } else if (endsWithAny(name, context.getResources().getStringArray(R.array.filedownloadAudio))) {
                context.startActivity(FileIntentUtils.getAudioFileIntent(file));
            } else if (endsWithAny(name, context.getResources().getStringArray(R.array.filedownloadVideo))) {
                context.startActivity(FileIntentUtils.getVideoFileIntent(file));
            } else if (endsWithAny(name, context.getResources().getStringArray(R.array.filedownloadText))) {
                context.startActivity(FileIntentUtils.getTextFileIntent(file));
            } else if (endsWithAny(name, context.getResources().getStringArray(R.array.filedownloadPdf))) {
                context.startActivity(FileIntentUtils.getPdfFileIntent(file));
            } else if (endsWithAny(name, context.getResources().getStringArray(R.array.filedownloadWord))) {
                context.startActivity(FileIntentUtils.getWordFileIntent(file));
            } else if (endsWithAny(name, context.getResources().getStringArray(R.array.filedownloadExcel))) {
                context.startActivity(FileIntentUtils.getExcelFileIntent(file));
            } else if (endsWithAny(name, context.getResources().getStringArray(R.array.filedownloadPPT))) {
                context.startActivity(FileIntentUtils.getPptFileIntent(file));
            } else {
                // No list matched, so the user is told to install a suitable app.
                MaisidiApplication.getInstance().handler.obtainMessage(0, "无法打开，请安装相应的软件！").sendToTarget();
            }
        } else {
            // A null file is reported rather than opened.
            MaisidiApplication.getInstance().handler.obtainMessage(0, "对不起，这不是文件！").sendToTarget();
        }
    }
}
