/*
 * Copies each existing local image listed in a list of ImgEntity into the public Pictures
 * directory on a background thread, then on the main thread posts a success or error message and
 * asks the media scanner to index each copy. doInBackground fills the files list and onPostExecute
 * reads it afterwards, so the list only holds results once the background step has run.
 */
package app.bounty.save;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import com.elvelin.framework.ixsania.activity.newtask.entity.ImgEntity;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class ImageSaver extends AsyncTask<List<ImgEntity>, Integer, Boolean> {

    /**
     * Paths of the copies made in the current run; null until doInBackground starts, then replaced
     * by an empty list on each run.
     */
    public List<String> files = null;

    @Override
    public Boolean doInBackground(List<ImgEntity>... params) {
        try {
            // Only the first list passed to execute is read; a null list throws inside the try and
            // is reported as failure.
            List<ImgEntity> data = params[0];
            files = new ArrayList<String>();
            for (int i = 0; i < data.size(); i++) {
                ImgEntity pictureEntity = data.get(i);
                // Entries that are null, have an empty path, or name a missing file are skipped
                // without counting as failure.
                if (pictureEntity != null && !TextUtils.isEmpty(pictureEntity.imgPath)) {
                    File file = new File(pictureEntity.imgPath);
                    if (file.exists()) {
                        String fileName = file.getName();
                        File dcimDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                        dcimDir.mkdirs();
                        // ".jpg" is appended to the whole original name, so "a.png" becomes
                        // "a.png.jpg"; two sources with the same name map to one target and the
                        // later copy replaces the earlier.
                        String newPath = dcimDir.getPath() + File.separator + fileName + ".jpg";
                        // The true flag keeps the source's last-modified time on the copy.
                        FileUtils.copyFile(file, new File(newPath), true);
                        files.add(newPath);
                    }
                }
            }
        } catch (Exception e) {
            // One failing item ends the whole run; copies already made stay on disk but are never
            // scanned, because scanning happens only on success.
            return false;
        }
        return true;
    }

    @Override
    public void onPostExecute(Boolean success) {
        super.onPostExecute(success);
        if (success) {
            // Success is announced even when no file was copied.
            MaisidiApplication.getInstance().handler.obtainMessage(0, R.string.save_success).sendToTarget();
            if (files == null || files.size() == 0) {
                return;
            }
            for (int i = 0; i < files.size(); i++) {
                Uri uri = Uri.parse("file://" + files.get(i));
                // 通知图库更新
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                MaisidiApplication.getInstance().sendBroadcast(intent);
            }
        } else {
            MaisidiApplication.getInstance().handler.obtainMessage(0, R.string.save_err).sendToTarget();
        }
    }
}
