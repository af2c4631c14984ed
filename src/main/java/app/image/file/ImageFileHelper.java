/*
 * Moves image file work off the main thread with AsyncTask and returns a LiveData that receives
 * one value when the work is done. saveImage compresses a file into a JPEG in the cache directory
 * and yields the new path. loadBase64File yields the file's name and Base64 content. A null path
 * or any exception yields null. A null path is set synchronously with setValue, so both methods
 * must be called on the main thread.
 */
package app.image.file;

import android.os.AsyncTask;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.elvelin.framework.evaluate.FileBase64Data;

import app.util.BitmapFileUtils;
import app.util.ImageUtils;

import java.io.File;

public class ImageFileHelper {
    public static LiveData<String> saveImage(String imagePath) {
        MutableLiveData<String> liveData = new MutableLiveData<>();

        if(imagePath == null) {
            liveData.setValue(null);
        } else {
            new AsyncTask<String, String, String>() {
                @Override
                public String doInBackground(String... strings) {
                    File cacheDir = BitmapFileUtils.getCacheDirectory();
                    // The file name comes from the millisecond clock, so two saves in the same
                    // millisecond target the same path.
                    File imageFile = new File(cacheDir, System.currentTimeMillis() + ".jpg");
                    String targetPath = imageFile.getAbsolutePath();

                    try {
                        ImageUtils.compressFileToJpeg(imagePath, targetPath);
                        return targetPath;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return null;
                }

                @Override
                public void onPostExecute(String path) {
                    // Runs on the main thread, so setValue is allowed here; a null path means
                    // compression threw.
                    liveData.setValue(path);
                }
            }.execute();
        }

        return liveData;
    }

    public static LiveData<FileBase64Data> loadBase64File(String filePath) {
        MutableLiveData<FileBase64Data> liveData = new MutableLiveData<>();

        if(filePath == null) {
            liveData.setValue(null);
        } else {
            new AsyncTask<String, FileBase64Data, FileBase64Data>() {
                @Override
                public FileBase64Data doInBackground(String... strings) {
                    String name = filePath;

                    // "/a/b/photo.jpg" becomes "photo.jpg"; a path with no slash is used whole as
                    // the name.
                    int index = name.lastIndexOf("/");
                    if (index >= 0) {
                        name = name.substring(index + 1);
                    }

                    try {
                        return new FileBase64Data(name, ImageUtils.fileToBase64(filePath));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return null;
                }

                @Override
                public void onPostExecute(FileBase64Data fileBase64Data) {
                    liveData.setValue(fileBase64Data);
                }
            }.execute();
        }

        return liveData;
    }
}
