/*
 * Shows a share popup and carries out whichever target the user taps: WeChat with scene 0 or 1,
 * QQ, Qzone, SMS, copying the text, or saving a QR code. The constructor stores the share content
 * and the activity. showSharePopup must run before any click, because the listener dismisses the
 * popupWindow it creates. For the QR option, SaveLogoImageTask downloads the user's avatar URL
 * from preferences, falls back to the bundled logo, scales it, embeds it in a QR code of shareText
 * and saves the result to the gallery.
 */
package app.share.ui;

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

import com.elvelin.framework.bounty.util.BountySharePopupWindow;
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
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BountyShareController {

    /**
     * Every branch first dismisses the popup. When WeChat is not installed, the noweixin string
     * resource id is sent as the obj of message 0 to the application handler.
     */
    public View.OnClickListener shareClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            popupWindow.dismiss();
            Integer resourceId = R.string.noweixin;
            switch (v.getId()) {
                case R.id.weixin:    // 微信分享（场景0）
                    if (PackageInfoUtil.isPackageInstalled("com.tencent.mm")) {
                        new WeChatShareHelper(activity, imageUrl, wxApi,
                                shareText, shareTitle, shareLink, 0);
                    } else {
                        MaisidiApplication.getInstance().handler.obtainMessage(0, resourceId).sendToTarget();
                    }
                    break;
                case R.id.weixinfriend:    // 微信分享（场景1）
                    if (PackageInfoUtil.isPackageInstalled("com.tencent.mm")) {
                        new WeChatShareHelper(activity, imageUrl, wxApi,
                                shareText, shareTitle, shareLink, 1);
                    } else {
                        MaisidiApplication.getInstance().handler.obtainMessage(0, resourceId).sendToTarget();
                    }
                    break;
                case R.id.qq:    // QQ分享
                    // QQ and Qzone pass shareScene through, while the WeChat branches use the
                    // fixed scenes 0 and 1 instead.
                    QqShareHelper helper = new QqShareHelper(activity, imageUrl, shareText, shareTitle, shareLink, shareScene);
                    helper.sendQqShare();
                    break;
                case R.id.qzoneshare:    // QQ空间分享
                    helper = new QqShareHelper(activity, imageUrl, shareText, shareTitle, shareLink, shareScene);
                    helper.sendQzoneShare();
                    break;
                case R.id.dunxin:    // 短信分享
                    // activityType must be non-null for this branch; type "1" appends an
                    // invitation sentence to the SMS body.
                    if (activityType.equals("1")) {
                        shareBySms(BountyShareController.this, shareText+"诚邀您一起来创业，一起赚钱！");
                    } else {
                        shareBySms(BountyShareController.this, shareText);
                    }
                    break;
                case R.id.lianjie:    // 复制链接
                    ClipboardUtil.copyText(activity, shareText);
                    break;
                case R.id.checkerweima:    // 保存二维码
                    // Read on each tap. A missing preference passes null, the URL constructor then
                    // throws, the exception is caught, and the default logo is used.
                    myUserLogo = PrefsManager.getInstance().getPrefs().getString("myUser_logo", null);//用户头像
                    new SaveLogoImageTask().execute(myUserLogo);
                    break;
            }
        }
    };
    /**
     * 微信分享
     */
    public IWXAPI wxApi;
    /**
     * 分享弹窗
     */
    public BountySharePopupWindow popupWindow;
    /**
     * Host activity, used for starting intents, reading resources and saving to the gallery.
     */
    public Activity activity;
    /**
     * Avatar URL last read by the QR option.
     */
    public String myUserLogo;

    public String imageUrl;
    public String shareText;
    public String shareTitle;
    public String shareLink;
    public int shareScene ;
    public String shareLogo;
    public String activityType;

    public BountyShareController(Activity activity, String imageUrl, IWXAPI wxApi, String shareText, String shareTitle, String shareLink, int shareScene, String shareLogo, String activityType) {
        this.activity = activity;
        this.imageUrl = imageUrl;
        this.wxApi = wxApi;
        this.shareText = shareText;
        this.shareTitle = shareTitle;
        this.shareLink = shareLink;
        this.shareScene = shareScene;
        this.shareLogo = shareLogo;
        this.activityType = activityType;
    }

    /**
     * Static entry used by the click listener; it only forwards to sendSms on the given
     * controller, so app must not be null.
     */
    public static void shareBySms(BountyShareController app, String smsBody) {
        app.sendSms(smsBody);
    }

    /**
     * Opens an SMS composer with an empty smsto: recipient and the body prefilled under
     * "sms_body"; startActivity throws ActivityNotFoundException if no app handles ACTION_SENDTO
     * for that URI.
     */
    public final void sendSms(String smsBody) {
        Uri smsToUri = Uri.parse("smsto:");
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        intent.putExtra("sms_body", smsBody);
        activity.startActivity(intent);
    }

    /**
     * Creates a new popup on each call and anchors it bottom-centre in parent's window with no
     * offset, replacing the popupWindow that the listener later dismisses.
     */
    public void showSharePopup(View parent) {
        popupWindow = new BountySharePopupWindow(activity, shareClickListener, shareText, shareLogo);
        popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Inner (non-static) task, so onPostExecute can use the controller's activity and shareText.
     */
    public class SaveLogoImageTask extends AsyncTask<String, Integer, Bitmap> {

        @Override
        public Bitmap doInBackground(String... params) {
            // Exactly one URL is expected as the first execute argument.
            String imageurl = params[0];
            Bitmap bitmap = null;
            HttpURLConnection conn = null;
            InputStream is = null;
            try {
                //imageurl为网络图片的url
                URL url = new URL(imageurl);
                AppLog.info("------------->", url + "");
                //图片需要同网络请求获得
                conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                //获取流
                is = conn.getInputStream();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Reads the whole response into memory in 1024-byte chunks before decoding.
                byte[] buffer = new byte[1024];
                int len1 = 0;
                while ((len1 = is.read(buffer)) != -1) {
                    baos.write(buffer, 0, len1);
                }
                byte[] bytes = baos.toByteArray();
                //这里就可以转化为bitmap
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                is.close();
            } catch (Exception e) {
                //若网络图片加载失败，加载本地图片
            } finally {
                // The stream is closed and the connection dropped whether or not the download
                // failed.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException ignored) {
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
            // Null after any download or decode failure.
            return bitmap;

        }

        @Override
        public void onPostExecute(Bitmap result) {
            super.onPostExecute(result);

            // Used only to build the success message; the image itself is saved by
            // AppUtil.saveBitmapToGallery.
            File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);//获取系统的Pictures目录

            // Null from a failed download or decode switches to the bundled R.drawable.logo.
            if (result == null) {
                result = BitmapFactory.decodeResource(activity.getResources(), R.drawable.logo);//默认logo
            }
            Bitmap logobitmap = result;
            Matrix matrix = new Matrix();
            // Scales both axes to 80 pixels. For example, a 200×100 image gets factors 0.4 and
            // 0.8, giving an 80×80 logo whatever the aspect ratio.
            matrix.setScale(2 * 40 / (float) logobitmap.getWidth(), 2 * 40 / (float) logobitmap.getHeight());//缩放
            logobitmap = Bitmap.createBitmap(logobitmap, 0, 0, logobitmap.getWidth(), logobitmap.getHeight(), matrix, false);

            Bitmap qrcodeBitmap;
            try {
                // shareText is the QR content; any exception from building or saving skips the
                // success message and is only printed.
                qrcodeBitmap = AppUtil.createQrWithLogo(logobitmap, shareText);
                // 保存图片到相册
                AppUtil.saveBitmapToGallery(activity, qrcodeBitmap);
                // The handler text joins "保存成功", the Pictures directory path and the fixed name
                // yng.jpg.
                MaisidiApplication.getInstance().handler.obtainMessage(0, "保存成功" + file + File.separator + "yng.jpg").sendToTarget();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
