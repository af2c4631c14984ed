package app.share.wechat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import app.share.task.NewerTaskApplyTask;
import app.share.task.TotalTaskFinishTask;
import app.util.ImageUtils;
import app.util.PrefsManager;

public class WeChatShare {

    public IWXAPI api;
    public String defaultTitle;
    public String altTitle;

    @SuppressLint("NewApi")
    public WeChatShare(Activity activity, String appKey, IWXAPI api, String appHashKey, String defaultTitle, String altTitle, int type, Bitmap bitmap) {
        this.api = api;
        this.defaultTitle = defaultTitle;
        this.altTitle = altTitle;
        shareImage(bitmap, type);
        PrefsManager.getInstance().putString2("bounty_activityname", activity.getClass().getName());
    }

    public final String createTransaction(String s) {
        return s == null ? String.valueOf(System.currentTimeMillis()) : s + System.currentTimeMillis();
    }

    public void shareImage(Bitmap bitmap, int type) {
        try {
            WXImageObject obj = new WXImageObject(bitmap);
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = obj;
            msg.thumbData = ImageUtils.toPngBytesUnder32k(bitmap);

            if (type == SendMessageToWX.Req.WXSceneTimeline) {
                msg.title = altTitle;
            } else {
                msg.title = defaultTitle;
            }

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = createTransaction("");
            req.message = msg;
            req.scene = type == SendMessageToWX.Req.WXSceneTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            api.sendReq(req);
            new TotalTaskFinishTask().execute();
            new NewerTaskApplyTask().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
