/*
 * Shows a bottom share popup and runs the action for the tapped entry: a WeChat chat or Moments
 * share through WeChatShareHelper, a QQ or Qzone share through QqShareHelper, an SMS draft,
 * copying the link, or saving a picture built from the shop logo and the link. The constructor
 * fixes the share address by appending the logo setting and a random number, and show creates the
 * popup and wires it to clickListener. SaveImageTask downloads the logo off the main thread, then
 * passes it with shareUrl to AppUtil.createQrWithLogo and saves the result to the gallery.
 */
package app.image2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.elvelin.framework.activity.TabActivity;
import com.elvelin.framework.myshop.util.SharePopupWindow;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.util.AppLog;
import app.util.AppUtil;
import app.util.PackageInfoUtil;
import app.util.PrefsManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SharePanel
{
    public Activity activity;
    public String shareUrl, title, summary, imageUrl,smsMode; // 分享内容
    public int shareType; // qq分享类型
    public SharePopupWindow popupWindow;
    public IWXAPI wxApi;

    public View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // clickListener uses popupWindow, which only show creates, so show must run before any
            // click arrives.
            popupWindow.dismiss();

            // Only when the panel belongs to TabActivity is this broadcast sent, on every tap,
            // including taps that share nothing.
            if (activity.getClass().getName().equals(TabActivity.class.getName()))
                activity.sendBroadcast(new Intent("com.selberix.rms.ACTION_GUIDE_START3"));
            switch (v.getId())
            {
                // 微信
                case R.id.weixin:
                    // Without the "com.tencent.mm" package installed, no WeChat share is attempted
                    // and the noweixin string goes to the application handler; the two WeChat
                    // cases differ only in the last argument, 0 here and 1 below.
                    if(PackageInfoUtil.isPackageInstalled("com.tencent.mm"))
                        new WeChatShareHelper(activity, imageUrl, wxApi, shareUrl, title, summary, 0);
                    else
                        MaisidiApplication.getInstance().handler.obtainMessage(0,
                                R.string.noweixin).sendToTarget();
                    break;
                // 微信朋友圈
                case R.id.weixinfriend:
                    if(PackageInfoUtil.isPackageInstalled("com.tencent.mm"))
                        new WeChatShareHelper(activity, imageUrl, wxApi, shareUrl, title, summary, 1);
                    else
                        MaisidiApplication.getInstance().handler.obtainMessage(0,
                                R.string.noweixin).sendToTarget();

                    break;
                // QQ分享
                case R.id.qq:
                    // A new helper is built on each tap, carrying the current content and
                    // shareType.
                    new app.image2.QqShareHelper(activity, imageUrl, shareUrl, title, summary, shareType).sendQqShare();
                    break;
                // QQ空间分享
                case R.id.qzoneshare:
                    new app.image2.QqShareHelper(activity, imageUrl, shareUrl, title, summary, shareType).sendQzoneShare();
                    break;

                //保存二维码
                case R.id.checkerweima:
                    // The stored logo address may be missing; a null then makes the URL
                    // constructor in SaveImageTask throw, the exception is caught without report,
                    // and the bundled logo drawable is used instead.
                    String logo = PrefsManager.getInstance().getPrefs().getString("myshop_logo",null);
                    new SaveImageTask().execute(logo);
                    break;

                //短信分享
                case R.id.dunxin:
                    // smsMode "0" and "1" each append a fixed line of text after the link; any
                    // other value sends the link alone.
                    if (smsMode.equals("0"))
                        sendSmsText(SharePanel.this, shareUrl + "这个店铺棒棒哒，快来看看吧~");
                    else if (smsMode.equals("1"))
                        sendSmsText(SharePanel.this, shareUrl + "好货错过不在有，不来瞅瞅会后悔~~");
                    else
                        sendSmsText(SharePanel.this, shareUrl);
                    break;

                case R.id.lianjie:

                    //复制到剪切板
                    ClipboardUtil.copyText(activity, shareUrl);
                    break;

                default:
                    break;

            }
        }
    };

    public SharePanel(Activity context,
                      String imageUrl,
                      IWXAPI wxApi,
                      String url,
                      String title,
                      String summary,
                      int shareType,
                      String smsContent,
                      String smsMode)
    {
        this.activity = context;
        this.imageUrl = imageUrl;
        this.wxApi = wxApi;

        // getLogoSetting gives the stored value, or "1" when none is stored, so "…?id=5" becomes
        // "…?id=5&logo=1&rm=" plus a random double from 0 up to 10000, and each panel gets a
        // different address.
        this.shareUrl = url + "&logo=" + getLogoSetting() + "&rm=" + Math.random() * 10000;
        this.title = title;
        this.summary = summary;
        this.shareType = shareType;

        this.smsMode = smsMode;
    }

    public static void sendSmsText(SharePanel panel, String content)
    {
        panel.sendSms(content);

    }
    public final String getLogoSetting()
    {
        String setting = PrefsManager.getInstance().getPrefs().getString("signboard_setting_logo", null);
        return TextUtils.isEmpty(setting) ? "1" : setting;
    }

    /**
     * 短信内容参数
     * @param content
     */
    public final void sendSms(String content) {
        // "smsto:" has no recipient, so the messaging app opens with only the body filled in.
        Uri smsToUri = Uri.parse("smsto:");
        Intent mIntent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
        mIntent.putExtra("sms_body", content);
        activity.startActivity(mIntent);
    }

    public void show(View parent)
    {
        popupWindow = new SharePopupWindow(activity, clickListener);
        popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public class SaveImageTask extends AsyncTask<String,Integer,Bitmap> {
        /**
         * 后台运行的方法，可以运行非UI线程，可以执行耗时的方法
         */
        @Override
        public Bitmap doInBackground(String... urls) {
            Bitmap bitmap = null;
            HttpURLConnection conn = null;
            InputStream is = null;
            // Any failure leaves bitmap null without report; the finally block closes the stream
            // and the connection either way.
            try {
                URL url = new URL(urls[0]);
                AppLog.info("------------->",""+url);
                //根据图片的url路径获得Bitmap对象
                conn = (HttpURLConnection)url.openConnection();
                conn.connect();
                is = conn.getInputStream();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len = -1;
                // The whole response is buffered in memory before decoding; decodeByteArray gives
                // null for data it cannot decode.
                while ((len = is.read(buffer)) != -1)
                {
                    baos.write(buffer, 0, len);
                }

                byte[] data = baos.toByteArray();
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                is.close();
            }catch(Exception e){
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception ignored) {
                    }
                }
                if (conn != null)
                    conn.disconnect();
            }
            return bitmap;
        }
        @Override
        public void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);

            File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            // A failed download falls back to the bundled logo drawable, so the steps below get a
            // bitmap.
            if (bitmap == null)
                bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.logo);


            Matrix matrix = new Matrix();
            float ratio = 40;
            // Width and height are scaled separately to 80 pixels each, so a 200x100 logo gets
            // factors 0.4 and 0.8 and ends up 80x80 without keeping its aspect ratio.
            matrix.setScale(ratio * 2 / bitmap.getWidth(), ratio * 2 / bitmap.getHeight());
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);

            try {
                // This runs on the main thread; any exception from building or saving is printed
                // and no message is sent.
                bitmap = AppUtil.createQrWithLogo(bitmap,
                        shareUrl);

                AppUtil.saveBitmapToGallery(activity, bitmap);

                // file is used only in this message text.
                MaisidiApplication.getInstance().handler.obtainMessage(0,
                        "保存成功" + file + File.separator + "yng.jpg").sendToTarget();
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }
}
