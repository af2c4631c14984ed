/*
 * Shows a full-screen popup with one image fetched from the entity's image URL, and optionally a
 * link behind it. The image is loaded through a hidden helper view. The loading listener then
 * sizes the rounded view to the bitmap, places it and reveals the close button. Tapping the image
 * opens WebViewActivity with explain_url when is_link is 1, and the close button simply dismisses.
 * A separate dismiss(String) overload reports a task id to an optional listener before closing.
 */
package com.elvelin.framework.zensanex.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.elvelin.framework.zensanex.response.ShareMainPopuWindowResponse;
import com.elvelin.framework.web.WebViewActivity;
import com.makeramen.roundedimageview.RoundedImageView;
import com.selberix.rms.R;

import app.image2.ImageLoader2;
import app.util.AppUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class ShareMainPopupWindow extends PopupWindow {
    /**
     * Only dismiss(String) notifies this listener; the click handlers below call the inherited
     * no-argument dismiss(), so closing through them does not reach it.
     */
    private OnDismissListener onDismissListener;
    public ShareMainPopupWindow(final Context context, ShareMainPopuWindowResponse.ShareMainPopuWindowEntity entity) {
        super(context);
        final View view= LayoutInflater.from(context).inflate(R.layout.popup_home_img, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new BitmapDrawable());
        // The screen height is read once here and captured for the vertical offset computed after
        // the bitmap arrives.
        int[] s = AppUtil.getScreenSize();
        final int screenHeight = s[1];
        final ImageView close = (ImageView) view.findViewById(R.id.close);
        ImageView imageView = (ImageView) view.findViewById(R.id.img_temp);
        final RoundedImageView img = (RoundedImageView) view.findViewById(R.id.img);
        // The bitmap is loaded into img_temp with a transparent placeholder; the callback copies
        // it into the rounded view, so the visible image only appears once loading finishes with a
        // non-null bitmap.
        ImageLoader.getInstance().displayImage(entity.getin_image_url, imageView, ImageLoader2.buildSimpleOptions(R.drawable.transparent, 0),new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if(loadedImage!=null){
                    int width = (int) (290*AppUtil.getScreenDensity());
                    // The width is fixed at 290dp and the height follows the bitmap's aspect
                    // ratio, e.g. density 2 and a 600x400 bitmap give width 580 and height
                    // 580*400/600 = 386.
                    int height = (int) (width*(float)loadedImage.getHeight()/loadedImage.getWidth());
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width,height);
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    // The top margin is 40% of the leftover vertical space, which puts the image
                    // slightly above centre, e.g. (1920 - 386) * 0.8 / 2 = 613 pixels.
                    params.setMargins(0,(int)((screenHeight - height)*0.8/2),0,0);
                    img.setLayoutParams(params);
                    img.setImageDrawable(new BitmapDrawable(loadedImage));
                    // The close button is made visible only on this success path, together with
                    // the image.
                    close.setVisibility(View.VISIBLE);
                }
            }
        });
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When is_link is not 1 the tap does nothing and the popup stays open.
                if(entity.is_link==1){
                   context.startActivity(new Intent(context,
                            WebViewActivity.class)
                            .putExtra("url", entity.explain_url));
                    dismiss();
                }
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * The listener runs before the window is removed, and it receives the task id unchanged.
     */
    public void dismiss(String taskId) {
        if(onDismissListener !=null) onDismissListener.onDismiss(taskId);
        super.dismiss();
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    public interface OnDismissListener{
        void onDismiss(String taskId);
    }
}
