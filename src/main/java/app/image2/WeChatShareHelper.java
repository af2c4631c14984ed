/*
 * Builds share requests and sends them through the WeChat open SDK's IWXAPI. init stores the URL
 * and text fields. With no usable image URL, it sends a webpage card with the bundled logo right
 * away. Otherwise it loads the image with Universal Image Loader, then sends a mini-program card
 * if userName and path are both set, or a webpage card with that image if not. Webpage cards go to
 * the timeline when type is 1 and to a chat session otherwise. Mini-program cards always go to the
 * timeline.
 */
package app.image2;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.share.task.ShareStateChangeTask;
import app.share.task.TotalTaskFinishTask;
import app.util.PrefsManager;
import app.util.ImageUtils;

// 微信分享辅助类
public class WeChatShareHelper {
    public String title;
    public String description;
    public String webpageUrl;
    /**
     * userName and path are not set by the constructor or by init. The listener reads them only
     * when the image finishes loading, so they must be assigned before then for a mini-program
     * card to be chosen.
     */
    public String userName;
    public String path;
    public Activity activity;

    public IWXAPI api;

    /**
     * Construction starts the share at once; there is no separate send call.
     */
    public WeChatShareHelper(Activity activity, String imageUrl, IWXAPI api, String shareUrl, String title, String description, final int type) {
        init(activity, imageUrl, api, shareUrl, title, description, type);
    }

    public final void init(Activity activity, String imageUrl, IWXAPI api, String shareUrl, String title, String description, final int type) {
        this.activity = activity;
        this.api = api;

        this.webpageUrl = shareUrl;
        this.title = title;
        this.description = description;

        // isEmpty covers null and "". The trimmed checks also treat whitespace-only text and the
        // literal text "null" as no image, which sends the logo card synchronously.
        if (TextUtils.isEmpty(imageUrl) || "".equals(imageUrl.trim()) || "null".equals(imageUrl.trim())) {
            sendWebpage(type);
        } else {
            // 异步加载分享图片
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImage(imageUrl, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // 根据userName，path来判断创建小程序卡片，或者网页卡片
                    if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(path)) {
                        onMiniProgramImageLoaded(WeChatShareHelper.this, loadedImage);
                    } else {
                        onWebpageImageLoaded(WeChatShareHelper.this, loadedImage, type);
                    }
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // When the image fails to load, nothing is shared. The failure type's name is
                    // posted as message 0 to the application handler instead.
                    MaisidiApplication.getInstance().handler.obtainMessage(0, failReason.getType().toString()).sendToTarget();
                }

            });
        }

        // 活动名称字符串
        String activityName = activity.getClass().getName();
        // The caller's class name is stored under "bounty_activityname" every time, whether or not
        // a share is eventually sent.
        PrefsManager.getInstance().putString2("bounty_activityname", activityName);
    }

    /**
     * 异步加载图片完成，分享小程序卡片
     */
    public static void onMiniProgramImageLoaded(WeChatShareHelper helper, Bitmap bitmap) {
        helper.sendMiniProgram(bitmap);
    }

    /**
     * 异步加载图片完成，分享网页卡片
     */
    public static void onWebpageImageLoaded(WeChatShareHelper helper, Bitmap bitmap, int type) {
        helper.sendWebpageWithImage(bitmap, type);
    }

    /**
     * 构建事务(transaction)字符串，提供独一无二
     */
    public final String buildTransaction(final String type) {
        // Appends the current millis to the prefix: "webpage" at 1700000000000 gives
        // "webpage1700000000000". A null or "" prefix gives the digits alone. Two calls with the
        // same prefix in the same millisecond produce equal values.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * 分享小程序卡片
     */
    public final void sendMiniProgram(Bitmap bitmap) {
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        // Marks the target as the release build of the mini-program.
        miniProgramObj.miniprogramType = miniProgramObj.MINIPTOGRAM_TYPE_RELEASE;
        miniProgramObj.webpageUrl = webpageUrl;
        miniProgramObj.userName = userName;
        miniProgramObj.path = path;

        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = this.description;
        msg.description = this.description;

        byte[] bytes = ImageUtils.toPngBytesUnder32k(bitmap);
        msg.thumbData = bytes;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("miniprogram");
        req.message = msg;
        // The scene is fixed to the timeline here; this path has no type parameter.
        req.scene = SendMessageToWX.Req.WXSceneTimeline;

        api.sendReq(req);
    }

    /**
     * 网页分享到微信时候的文字图片
     */
    public final void sendWebpage(int type) {
        try {
            WXWebpageObject wxWebpageObject = new WXWebpageObject();
            wxWebpageObject.webpageUrl = this.webpageUrl;

            WXMediaMessage wxMediaMessage = new WXMediaMessage(wxWebpageObject);

            wxMediaMessage.title = this.title;
            wxMediaMessage.description = this.description;

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // An empty prefix makes the transaction just the timestamp.
            req.transaction = this.buildTransaction("");
            req.message = wxMediaMessage;
            // Only type 1 selects the timeline; type 0, 2 or any other value goes to a chat
            // session.
            req.scene = (type == 1) ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

            // The logo is decoded from resources on each call. Any exception from here or from
            // sendReq is only printed, so the caller learns nothing of a failed share.
            byte[] logo = ImageUtils.toPngBytesUnder32k(BitmapFactory.decodeResource(activity.getResources(), R.drawable.logo));
            wxMediaMessage.thumbData = logo;

            api.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 网页分享到微信时候推送的卡片图片和文字
     */
    public final void sendWebpageWithImage(Bitmap bitmap, int type) {
        try {
            WXWebpageObject wxWebpageObject = new WXWebpageObject();
            wxWebpageObject.webpageUrl = this.webpageUrl;

            WXMediaMessage wxMediaMessage = new WXMediaMessage(wxWebpageObject);

            // 分享到朋友圈，仅显示 title
            // 该 title 仅在朋友圈的信息流中可见
            if (type == 1) {
                // With title "A" and description "B", the timeline title becomes "A\nB".
                wxMediaMessage.title = this.title + "\n" + this.description;
            } else {
                wxMediaMessage.title = this.title;
            }
            wxMediaMessage.description = this.description;

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = this.buildTransaction("webpage");
            req.message = wxMediaMessage;
            req.scene = (type == 1) ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

            byte[] bytes = ImageUtils.toPngBytesUnder32k(bitmap);
            wxMediaMessage.thumbData = bytes;

            api.sendReq(req);

            // Both tasks start only after sendReq returns without throwing. The logo-only and
            // mini-program paths never start them.
            new TotalTaskFinishTask().execute(new String[0]);
            new ShareStateChangeTask().execute(new String[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
