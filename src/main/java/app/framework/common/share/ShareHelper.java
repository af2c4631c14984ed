/*
 * Builds image send intents and starts them from the given context. WeChat targets are aimed at a
 * specific activity by component, while QQ and Qzone targets are aimed by package. images()
 * chooses between a single and a multiple send. start() adds NEW_TASK when the context is not an
 * activity, and turns a failed launch into a toast. shareBySms opens the SMS app with the text
 * filled in and no recipient.
 */
package app.framework.common.share;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.selberix.asdsellerapk.MaisidiApplication;

import java.util.ArrayList;

import app.util.ToastUtils;

/**
 * Shares images and text through the other apps' own share screens (system send intents):
 * WeChat chat or Moments, QQ, Qzone, or an SMS.
 */
public class ShareHelper {

    private static final String WECHAT = "com.tencent.mm";
    private static final String QQ = "com.tencent.mobileqq";
    private static final String QZONE = "com.qzone";

    /**
     * @param scene 0: a WeChat chat, 1: WeChat Moments
     */
    public static void shareImages(ArrayList<Uri> uris, int scene) {
        Context context = MaisidiApplication.getInstance();
        if (scene == 0) {
            shareImagesToWechat(context, uris);
        } else {
            shareToWechatMoments(context, null, uris);
        }
    }

    public static void shareImagesToWechat(Context context, ArrayList<Uri> uris) {
        // Naming the component sends straight to that WeChat screen; if no such activity exists
        // the launch throws and start() shows the toast.
        start(context, images(uris, null).setComponent(new ComponentName(WECHAT, "com.tencent.mm.ui.tools.ShareImgUI")));
    }

    public static void shareToWechatMoments(Context context, String text, ArrayList<Uri> uris) {
        Intent intent = images(uris, text).setComponent(new ComponentName(WECHAT, "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
        // The same text goes under a second extra key, Kdescription, next to the EXTRA_TEXT set in
        // images().
        if (text != null) intent.putExtra("Kdescription", text);
        start(context, intent);
    }

    public static void shareImagesToQq(Context context, ArrayList<Uri> uris) {
        start(context, images(uris, null).setPackage(QQ));
    }

    public static void shareToQzone(Context context, String text, ArrayList<Uri> uris) {
        start(context, images(uris, text).setPackage(QZONE));
    }

    public static void shareBySms(Context context, String text) {
        // smsto: with no number leaves the recipient for the user to fill in, and sms_body fills
        // in the message.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", text);
        start(context, intent);
    }

    private static Intent images(ArrayList<Uri> uris, String text) {
        ArrayList<Uri> list = uris == null ? new ArrayList<Uri>() : uris;
        Intent intent;
        // One image goes as ACTION_SEND with a single stream; zero or several go as
        // ACTION_SEND_MULTIPLE, so a null or empty list still yields an intent, with an empty
        // stream list.
        if (list.size() == 1) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, list.get(0));
        } else {
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, list);
        }
        intent.setType("image/*");
        if (text != null) intent.putExtra(Intent.EXTRA_TEXT, text);
        // Lets the receiving app read the content URIs it is handed.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    private static void start(Context context, Intent intent) {
        // Starting an activity from a context that is not an activity requires NEW_TASK; from an
        // activity context, the flag is left off.
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtils.showToast("分享失败，请确认已安装对应应用");
        }
    }
}
