/*
 * Appends one JSON object, given as the first argument, to a JSON array kept in a text file. It
 * runs on a background thread. There is one file per seller and per day, inside an "AnnualMeeting"
 * folder under BitmapFileUtils.getFilesDirectory(). The whole file is read as GBK, parsed,
 * extended and written back. Both the saved field and the return value become true only after that
 * write finishes, and any exception leaves them false.
 */
package h.a.a.annualmeeting;

import android.os.AsyncTask;
import android.text.TextUtils;

import app.util.AppUtil;
import app.util.BitmapFileUtils;
import app.util.DateUtils;
import app.util.PrefsManager;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class AnnualMeetingSaveTask extends AsyncTask<String, Integer, Boolean> {

    public boolean saved = false;

    @Override
    public Boolean doInBackground(String... strings) {

        try {
            String path = BitmapFileUtils.getFilesDirectory().getPath();
            path += File.separator + "AnnualMeeting" + File.separator;
            File pathFile = new File(path);
            pathFile.mkdirs();

            // The file name joins the "seller_id" preference, today's date as yyyyMMdd and
            // AppUtil.getBlankValue() with underscores, then adds ".txt". A missing seller id
            // becomes 0.
            path += PrefsManager.getInstance().getPrefs().getInt("seller_id", 0)
                        + "_" + DateUtils.formatDate("yyyyMMdd", System.currentTimeMillis()) + "_"
                    + AppUtil.getBlankValue() + ".txt";
            File file = new File(path);
            if (!file.exists()) {
                file.createNewFile();
            }

            String reads = FileUtils.readFileToString(file, "gbk");
            JSONArray array;

            // A newly created file reads as empty and starts a fresh array. Content that is not a
            // JSON array throws, and then nothing is written.
            if (TextUtils.isEmpty(reads)) {
                array = new JSONArray();
            } else {
                array = new JSONArray(reads);
            }
            // strings[0] must be JSON object text, otherwise the existing file is left untouched.
            array.put(new JSONObject(strings[0]));
            FileUtils.write(file, array.toString(), "gbk");
            saved = true;

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return saved;
    }

}
