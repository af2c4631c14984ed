/*
 * Holds the content of one share (title, link, text, image URL, share type) and shows a bottom
 * popup whose buttons send it to WeChat, QQ, Qzone, SMS, the clipboard, or a QR code image. The QR
 * option downloads the user's logo from a URL saved in preferences, falls back to the app logo,
 * scales it to a fixed size, embeds it in a QR code of shareUrl and saves the result to the
 * gallery. Every target reads the public fields at click time, so changing them after construction
 * changes what the next click shares.
 */
package app.share.popup;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;

import com.elvelin.framework.zensanex.activity.WeaponPopupWindow;
import com.elvelin.framework.vip.entity.WwqEntity;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.image2.ClipboardUtil;
import app.image2.QqShareHelper;
import app.image2.WeChatShareHelper;
import app.util.AppLog;
import app.util.AppUtil;
import app.util.PackageInfoUtil;
import app.util.PrefsManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 *
 * 分享帮助类，弹窗，以及具体的分享方式
 */
public class ShareHelper {
    public Activity activity;
    public String title, shareUrl, shareText, imageUrl;
    public int shareType;

    /**
     * Passed unchanged to WeChatShareHelper for both WeChat buttons.
     */
    public IWXAPI wxApi;


    public ShareHelper(Activity activity, String title, IWXAPI wxApi, String shareUrl, String shareText, String imageUrl, int shareType, WwqEntity wwqEntity) {
        this.activity = activity;
        this.title = title;
        this.wxApi = wxApi;
        this.shareUrl = shareUrl;
        this.shareText = shareText;
        this.imageUrl = imageUrl;
        this.shareType = shareType;
        this.wwqEntity = wwqEntity;
    }

    /**
     * Assigned in the constructor and handed to the popup window when it is built.
     */
    public WwqEntity wwqEntity;
    public WeaponPopupWindow popupWindow;

    public void showPopup(View parent) {
        // Each call builds a new popup and replaces the stored reference; clicks on it go to
        // clickListener.
        popupWindow = new WeaponPopupWindow(activity, wwqEntity, clickListener);
        popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.weixin:
                    // Both WeChat buttons first check that the WeChat package is installed; their
                    // calls differ only in the last argument, 0 here and 1 for weixinfriend.
                    if (PackageInfoUtil.isPackageInstalled("com.tencent.mm")) {
                        new WeChatShareHelper(activity, title, wxApi, shareUrl, shareText, imageUrl, 0);
                    } else {
                        // Without WeChat installed, the noweixin message goes to the application
                        // handler instead.
                        MaisidiApplication.getInstance().handler.obtainMessage(0, R.string.noweixin).sendToTarget();
                    }
                    break;
                case R.id.weixinfriend:
                    if (PackageInfoUtil.isPackageInstalled("com.tencent.mm")) {
                        new WeChatShareHelper(activity, title, wxApi, shareUrl, shareText, imageUrl, 1);
                    } else {
                        MaisidiApplication.getInstance().handler.obtainMessage(0, R.string.noweixin).sendToTarget();
                    }
                    break;
                case R.id.qq:
                    // The QQ and Qzone buttons do not check for an installed app before sharing.
                    new QqShareHelper(activity, title, shareUrl, shareText, imageUrl, shareType).sendQqShare();
                    break;
                case R.id.qzoneshare:
                    new QqShareHelper(activity, title, shareUrl, shareText,imageUrl, shareType).sendQzoneShare();
                    break;
                case R.id.dunxin:
                    shareBySms(ShareHelper.this, shareUrl);
                    break;
                case R.id.lianjie:
                    ClipboardUtil. copyText(activity, shareUrl);
                    break;
                case R.id.checkerweima:
                    // The saved logo URL may be null; then new URL throws inside doInBackground,
                    // the bitmap stays null and the app logo is used.
                    String user_logo = PrefsManager.getInstance().getPrefs().getString("myUser_logo", null);
                    new LogoLoader().execute(user_logo);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Downloads the logo off the main thread, then builds and saves the QR image in onPostExecute;
     * being an inner class, it reads the outer activity and shareUrl.
     */
    public class LogoLoader extends AsyncTask<String, Integer, Bitmap> {

        @Override
        public Bitmap doInBackground(String... params) {
            Bitmap bitmap = null;
            HttpURLConnection connection = null;
            InputStream is = null;
            try {
                URL url = new java.net.URL(params[0]);
                AppLog.info("------------->", url + "");
                connection = (HttpURLConnection) url
                        .openConnection();
                connection.connect();
                is = connection.getInputStream();

                // The whole body is gathered in 1024-byte chunks, so memory use grows with the
                // size of the download.
                ByteArrayOutputStream bao = new ByteArrayOutputStream();
                byte[] byteBuffer = new byte[1024];
                byte[] byteArray = null;

                int count = 0;
                while ((count = is.read(byteBuffer)) != -1) {
                    bao.write(byteBuffer, 0, count);
                }
                byteArray = bao.toByteArray();

                // 按实际读到的字节数解码，响应可能没有Content-Length
                bitmap = BitmapFactory.decodeByteArray(byteArray, 0,
                        byteArray.length);
                // The finally block closes the stream again and ignores any error from that second
                // close.
                is.close();
            } catch (Exception e) {

            } finally {
                // Any failure here, such as a bad URL or a network error, leaves bitmap null;
                // decodeByteArray also returns null for bytes it cannot decode.
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception ignored) {
                    }
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return bitmap;
        }

        @Override
        public void onPostExecute(Bitmap result) {
            super.onPostExecute(result);

            // This directory is used only to build the text of the success message.
            File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            if (result == null) {
                result = BitmapFactory.decodeResource(activity.getResources(), R.drawable.logo);
            }

            Matrix matrix = new Matrix();
            // Width and height are scaled separately to 80 pixels, ignoring aspect ratio: a
            // 200x100 logo gets factors 0.4 and 0.8 and becomes 80x80.
            float scale = (40 * 2.0f) / result.getWidth(); // 宽和高各自的缩放比例，用于缩放图片
            float scale2 = (40 * 2.0f) / result.getHeight();
            matrix.setScale(scale, scale2);

            Bitmap result1 = Bitmap.createBitmap(result, 0, 0, result.getWidth(),
                    result.getHeight(), matrix, false);

            try {

                // An exception while building or saving the QR image is printed and no message is
                // posted.
                Bitmap dcodeBit = AppUtil.createQrWithLogo(result1, shareUrl);
                AppUtil.saveBitmapToGallery(activity, dcodeBit);

                // The message names the Pictures path plus the fixed name "yng.jpg"; that name is
                // not taken from the save call.
                MaisidiApplication.getInstance().handler.obtainMessage(0, "保存成功" + file + File.separator + "yng" + ".jpg").sendToTarget();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    //短信分享
    public static void shareBySms(ShareHelper shareHelper, String contentString) {
        // Static entry point that only delegates to the given helper's sendSms.
        shareHelper.sendSms(contentString);


    }

    public final void sendSms(String contentString) {
        // "smsto:" carries no recipient, so the messaging app opens with only the body filled and
        // the user picks the recipient; without an app for ACTION_SENDTO, startActivity throws
        // ActivityNotFoundException.
        Uri smsToUri = Uri.parse("smsto:");

        // 创建发送短信的Intent
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);

        // 设置短信内容
        intent.putExtra("sms_body", contentString);

        // 启动Activity
        activity.startActivity(intent);
    }


}
