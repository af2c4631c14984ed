/*
 * Full-screen popup that shows the image of the first Data entry in a PopupTypeEntity and routes a
 * tap on it by window_type. The image loads into a temp view first. When the bitmap arrives, the
 * rounded view is sized to 290dp wide at the bitmap's aspect ratio and placed just above vertical
 * center, and the close button is revealed. A tap on the image starts an activity or sends a
 * broadcast, then dismisses. Close broadcasts the popup's id and type before dismissing. Calls to
 * dismiss run the optional listener first.
 */
package com.elvelin.framework.activity.popup;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.elvelin.framework.activity.TabActivity;
import com.elvelin.framework.activity.popup.entity.PopupTypeEntity;
import com.elvelin.framework.bounty.response.ShareInfo;
import com.elvelin.framework.myself.activity.ToMakeMoneyActivity;
import com.elvelin.framework.zensanex.v2.MainActivity;
import com.elvelin.framework.web.WebViewActivity;
import com.elvelin.framework.welcome.wxqq.activity.UserBandPhoneActivity;
import com.makeramen.roundedimageview.RoundedImageView;
import com.selberix.rms.R;

import app.image2.ImageLoader2;
import app.util.AppUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 首页弹窗
 */
public class ImgPopupWindow extends PopupWindow {

    public ImgPopupWindow(final Context context, final PopupTypeEntity entity) {
        super(context);
        View convertView = LayoutInflater.from(context).inflate(R.layout.popup_home_img, null);
        setContentView(convertView);
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        // An empty drawable gives the window a background, which older PopupWindow versions rely
        // on for back-key and outside-touch handling.
        setBackgroundDrawable(new BitmapDrawable());

        // Index 1 of the screen size is used as the height and is read once here, so the margin
        // math in the load callback uses this value.
        final int screenHeight = AppUtil.getScreenSize()[1];
        final ImageView closeView = (ImageView) convertView.findViewById(R.id.close);
        final ImageView tempImage = (ImageView) convertView.findViewById(R.id.img_temp);
        final RoundedImageView imageView = (RoundedImageView) convertView.findViewById(R.id.img);
        // Only the first Data entry is used, so Data must hold at least one entry or construction
        // fails here.
        ImageLoader.getInstance().displayImage(entity.Data.get(0).img, tempImage, ImageLoader2.buildSimpleOptions(R.drawable.transparent, 0), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                // A null bitmap leaves the rounded view and the close button as the layout defines
                // them.
                if (bitmap != null) {
                    int w = (int) (290 * AppUtil.getScreenDensity());
                    // Float math keeps the aspect ratio. With density 3, w = 870 px, and a 600x900
                    // bitmap gives h = 870 * 900 / 600 = 1305 px.
                    int h = (int) ((float) w * bitmap.getHeight() / bitmap.getWidth());

                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    // The top margin is 40% of the free space rather than 50%. For a 1920 px
                    // screen and h = 1305, (615) * 0.4 = 246 px, against 307 for true centering.
                    // An image taller than the screen gives a negative margin.
                    params.setMargins(0, (int) ((screenHeight - h) * 0.8 / 2), 0, 0);
                    imageView.setLayoutParams(params);
                    imageView.setImageDrawable(new BitmapDrawable(bitmap));

                    closeView.setVisibility(View.VISIBLE);
                }
            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // window_type is trimmed and compared against fixed codes, and a null window_type
                // throws. A code that matches no branch does nothing but still dismisses.
                if (entity.window_type.trim().equals("PW3_1")) {// H5页面
                    // The share details come from the first entry and go to the web page together
                    // with its url.
                    ShareInfo shareInfo = new ShareInfo();
                    shareInfo.title = entity.Data.get(0).title;
                    shareInfo.imgUrl = entity.Data.get(0).share_img;
                    shareInfo.shareUrl = entity.Data.get(0).share_url;
                    shareInfo.content = entity.Data.get(0).content;
                    context.startActivity(new Intent(context, WebViewActivity.class)
                            .putExtra("url", entity.Data.get(0).url)
                            .putExtra("shareInfo", shareInfo));
                } else if (entity.window_type.trim().equals("PW3_2")) {//商品详情
                    // The goods page is requested by broadcast, not started directly. The
                    // broadcast carries TabActivity's class name as from and the entry's goods_id
                    // as good_id.
                    context.sendBroadcast(new Intent("com.selberix.rms.ACTION_SCANNER_SUCCESS")
                            .putExtra("from", TabActivity.class.getName())
                            .putExtra("good_id", entity.Data.get(0).goods_id));
                } else if (entity.window_type.trim().equals("PW3_3")) {
                    context.startActivity(new Intent(context, ToMakeMoneyActivity.class));
                } else if (entity.window_type.trim().equals("PW3_4")) {
                    context.startActivity(new Intent(context, UserBandPhoneActivity.class));
                } else if (entity.window_type.trim().equals("PW3_5")) {
                    // These are the same share fields as the web page branch, but delivered by
                    // broadcast instead of opening a page.
                    ShareInfo shareinfo = new ShareInfo();
                    shareinfo.title = entity.Data.get(0).title;
                    shareinfo.imgUrl = entity.Data.get(0).share_img;
                    shareinfo.shareUrl = entity.Data.get(0).share_url;
                    shareinfo.content = entity.Data.get(0).content;
                    context.sendBroadcast(new Intent("com.selberix.rms.ACTIO   N_POPUP_SHARE")
                            .putExtra("shareInfo", shareinfo));
                } else if (entity.window_type.trim().equals("PW3_6")) {
                    context.startActivity(new Intent(context, MainActivity.class));
                } else if (entity.window_type.trim().equals("PW6")) {
                    // PW6 broadcasts a request to move to tab item 1 with smooth scrolling.
                    context.sendBroadcast(new Intent("com.selberix.rms.ACTION_TAB_CURRENTITEM")
                            .putExtra("item", 1).putExtra("smoothScroll", true));
                }

                // This runs after every branch, including an unmatched window_type.
                dismiss();
            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The broadcast names which popup was closed by id and type; tapping the image
                // does not send it.
                context.sendBroadcast(new Intent("com.selberix.rms.ACTION_POPUP_CLOSE")
                        .putExtra("window_type_id", entity.window_type_id)
                        .putExtra("window_type", entity.window_type));

                dismiss();
            }
        });
    }

    /**
     * The listener runs before the platform dismissal, while the window is still showing. It runs
     * on every call, even when the window is already dismissed.
     */
    @Override
    public void dismiss() {
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }

        super.dismiss();
    }

    /**
     * This is separate from PopupWindow.OnDismissListener: the setter below overloads the platform
     * one, and only the overridden dismiss calls this listener.
     */
    public interface OnDismissListener {
        void onDismiss();
    }

    /**
     * Stays null until set, in which case dismiss only performs the platform dismissal.
     */
    private OnDismissListener onDismissListener;

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }
}
