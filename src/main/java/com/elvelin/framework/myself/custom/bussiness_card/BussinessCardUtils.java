/*
 * Helpers for sharing a business card. inflateCard renders the card layout into a bitmap,
 * saveBitmapToFile writes a bitmap as a PNG in the cache directory, and shareMiniProgram sends a
 * bitmap as the thumbnail of a mini-program card to a chat. While rendering, the card view is
 * attached to a container supplied by the caller. When there is an avatar URL the code waits for
 * the image to load; then draw measures, lays out and paints the view, and detaches it before
 * calling back.
 */
package com.elvelin.framework.myself.custom.bussiness_card;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvelin.framework.repository.bean.response.GetShareInfoRes;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.selberix.rms.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import app.util.ImageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 名片分享：把名片画成图片，存到缓存目录，并以小程序卡片分享到微信。
 */
public class BussinessCardUtils {

    public interface OnGenerateBussinessCard {
        void onGenerated(Bitmap bitmap);
    }

    /**
     * 在 temp 中临时放入名片视图，量好后画成图片交给回调，再把视图移走。头像先加载完再画。
     */
    public static void inflateCard(final Context context, final ViewGroup temp, final BussinessCard card, final OnGenerateBussinessCard listener) {
        // The view is inflated with temp as its parent but not attached, so the layout params from
        // the XML are kept. It is added to temp by hand below.
        final View view = LayoutInflater.from(context).inflate(R.layout.bussiness_card_share, temp, false);
        ((TextView) view.findViewById(R.id.card_name)).setText(card.name);
        ((TextView) view.findViewById(R.id.card_job)).setText(card.job);
        ((TextView) view.findViewById(R.id.card_phone)).setText(card.phone);
        ((TextView) view.findViewById(R.id.card_shop)).setText(card.shopName);
        final ImageView img = view.findViewById(R.id.card_img);
        temp.addView(view);
        // A null or blank avatar URL skips the image load and draws at once.
        if (card.img == null || card.img.trim().isEmpty()) {
            draw(temp, view, listener);
            return;
        }
        // Success and failure both lead to draw, so the callback fires either way. On failure the
        // card is drawn without the loaded avatar.
        ImageLoader.getInstance().loadImage(card.img, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View v, Bitmap loadedImage) {
                img.setImageBitmap(loadedImage);
                draw(temp, view, listener);
            }

            @Override
            public void onLoadingFailed(String imageUri, View v, FailReason failReason) {
                draw(temp, view, listener);
            }
        });
    }

    public static void draw(ViewGroup temp, View view, OnGenerateBussinessCard listener) {
        // Uses the layout's fixed width when it is positive. MATCH_PARENT and WRAP_CONTENT are
        // negative values, so they fall back to 500 px. Height is measured as unspecified, so the
        // card takes its natural height.
        int width = view.getLayoutParams() != null && view.getLayoutParams().width > 0 ? view.getLayoutParams().width : 500;
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // Each side is at least 1, since createBitmap rejects zero sizes.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getMeasuredWidth()), Math.max(1, view.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The view is removed before the callback, which leaves the temporary container as it was.
        temp.removeView(view);
        if (listener != null) {
            listener.onGenerated(bitmap);
        }
    }

    /** 存为缓存目录下的 bussiness_card.png，失败时返回 null */
    public static File saveBitmapToFile(Context context, Bitmap bitmap) {
        // The file name is fixed, so each save overwrites the previous card.
        File file = new File(context.getCacheDir(), "bussiness_card.png");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** 以小程序卡片分享给微信好友：小程序原始 id、页面路径来自分享信息 */
    public static void shareMiniProgram(IWXAPI api, GetShareInfoRes.Data share, Bitmap bitmap) {
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        // Targets the release build of the mini program.
        miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
        miniProgramObj.webpageUrl = share.url;
        miniProgramObj.userName = share.user_name;
        miniProgramObj.path = share.password_path;

        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = share.title;
        msg.description = share.content;
        msg.thumbData = ImageUtils.toPngBytesUnder32k(bitmap);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Appending the current time makes the transaction tag differ between calls.
        req.transaction = "miniprogram" + System.currentTimeMillis();
        req.message = msg;
        // WXSceneSession sends the card to a chat session.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }
}
