/*
 * Runs off the main thread to re-encode one image file as a JPEG in the cache directory,
 * optionally first stamping a text watermark of device, app, seller and location details.
 * onPreExecute shows the progress bar, doInBackground decodes, optionally watermarks, compresses
 * and writes the file, and onPostExecute hides the bar and hands the resulting ImgEntity to the
 * listener. The user is loaded once in the constructor, so a watermark shows whoever was stored
 * when the task was built.
 */
package com.elvelin.framework.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import androidx.core.widget.ContentLoadingProgressBar;

import com.elvelin.framework.ixsania.activity.newtask.entity.ImgEntity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;

import app.util.BitmapUtil;
import app.util.PackageInfoUtil;
import app.util.PrefsManager;
import app.util.DateUtils;
import app.util.AppUtil;
import app.util.BitmapFileUtils;
import app.util.UserEntityStore;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.apache.commons.io.FileUtils;

public class ImageConvertTask extends AsyncTask<String, Integer, ImgEntity> {

    public ContentLoadingProgressBar progressBar;
    public Context context;
    public boolean watermark;
    /**
     * Result callback, run on the main thread; when null the result is dropped.
     */
    public OnResponseListener listener;
    /**
     * Read only when watermark is true; if the store returns null, the watermark step throws and
     * the catch sets imgPath to null.
     */
    public UserEntity user;

    public interface OnResponseListener {
        void onResponse(ImgEntity entity);
    }

    public ImageConvertTask(Context context, ContentLoadingProgressBar progressBar, boolean watermark, OnResponseListener listener) {
        this.context = context;
        this.progressBar = progressBar;
        this.watermark = watermark;
        this.listener = listener;
        this.user = UserEntityStore.loadUserEntity();
    }

    @Override
    public ImgEntity doInBackground(String... strings) {
        ImgEntity imgEntity = null;
        try {
            imgEntity = new ImgEntity();
            String path = strings[0];

            String create_time = null;
            // Only a second argument of exactly "1" adds the time: ("a.jpg","1") sets create_time
            // from BitmapFileUtils.getLastAccessTime, formatted to minutes, while ("a.jpg") or
            // ("a.jpg","0") leaves it null.
            if (strings.length >= 2) {
                String isObtainCreateTime = strings[1];
                //1为获取创建时间
                if ("1".equals(isObtainCreateTime)) {
                    create_time = DateUtils.formatDate("yyyy-MM-dd HH:mm", BitmapFileUtils.getLastAccessTime(path));

                    imgEntity.create_time = create_time;
                }
            }

            BitmapFactory.Options opt = new BitmapFactory.Options();
            // RGB_565 uses two bytes per pixel instead of four, halving memory for large photos at
            // the cost of alpha and some colour depth.
            opt.inPreferredConfig = Bitmap.Config.RGB_565;
            Bitmap bitmap;
            if (watermark) {
                //加工图片添加水印
                bitmap = BitmapFactory.decodeFile(path, opt);

                String brand = android.os.Build.BRAND;
                String manufacturer = android.os.Build.MANUFACTURER;
                String model = android.os.Build.MODEL;
                String product = android.os.Build.PRODUCT;
                String release = android.os.Build.VERSION.RELEASE;
                String versionName = PackageInfoUtil.getVersionName();
                String versionCode = String.valueOf(PackageInfoUtil.getVersionCode());
                int seller_id = user.seller_id;
                String seller_name = user.seller_name;
                String mobile = user.mobile;
                // Falls back to an empty string when nothing has been stored under this key.
                String location = PrefsManager.getInstance().getPrefs().getString("addrLoaction", "");
                String time = DateUtils.currentDateTime();
                StringBuilder text = new StringBuilder();
                // Every field is followed by a single space, so the text ends with a trailing
                // space; a null value is appended as the text "null".
                text.append(brand).append(" ").append(manufacturer).append(" ").append(model).append(" ").append(product).append(" ").append(release).append(" ").append(versionName).append(" ").append(versionCode).append(" ").append(seller_id).append(" ").append(seller_name).append(" ").append(mobile).append(" ").append(location).append(" ").append(time).append(" ");
                // create_time goes after the current time, and only when it was requested and is
                // non-empty.
                if (!TextUtils.isEmpty(create_time)) {
                    text.append(create_time).append(" ");
                }
                bitmap = BitmapUtil.addTextWatermark(context, bitmap, text.toString());
            } else {
                //不加工图片
                bitmap = BitmapFactory.decodeFile(strings[0], opt);
            }

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // JPEG at quality 50 trades detail for a much smaller file; any alpha channel is lost.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
            byte[] buffer = baos.toByteArray();

            // The name is generated on each call and given a .jpg suffix to match the JPEG
            // encoding.
            imgEntity.imgname = AppUtil.generateUuid() + ".jpg";
            File file = BitmapFileUtils.getCacheDirectory();
            imgEntity.imgPath = new File(file, imgEntity.imgname).getAbsolutePath();
            // imgPath is set before this write, so a failed write relies on the catch to clear it
            // again.
            FileUtils.writeByteArrayToFile(new File(imgEntity.imgPath), buffer);
        } catch (Exception e) {
            e.printStackTrace();
            // Only imgPath is cleared, and create_time may still be set, so a listener must not
            // use other fields to detect failure.
            if (imgEntity != null) imgEntity.imgPath = null;
        }

        return imgEntity;
    }

    @Override
    public void onPostExecute(ImgEntity imgEntity) {
        // Runs on the main thread, so the progress bar can be changed and the listener called
        // here.
        super.onPostExecute(imgEntity);
        if (progressBar != null) progressBar.setVisibility(View.GONE);
        if (listener != null) listener.onResponse(imgEntity);
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCancelled() {
        // After cancellation onPostExecute is not called, so the bar is hidden here and the
        // listener gets no callback.
        super.onCancelled();
        if (progressBar != null) progressBar.setVisibility(View.GONE);
    }
}
