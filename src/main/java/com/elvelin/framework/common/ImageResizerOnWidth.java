/*
 * Fresco controller listener that, once the final image is set, sets the target view's height so
 * the view keeps the image's aspect ratio at its current width. The work runs in ResizeOnLayout,
 * which reposts itself while the view has no width yet, then writes the height into the layout
 * params and tells the optional listener whether a real width was found.
 */
package com.elvelin.framework.common;

import android.graphics.drawable.Animatable;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

/**
 * 根据控件宽度和图片宽高比设置控件高度
 */
public class ImageResizerOnWidth extends BaseControllerListener<ImageInfo> {
    public View targetView;
    public OnCompleteListener completeListener;

    public ImageResizerOnWidth(View targetView, OnCompleteListener completeListener) {
        this.targetView = targetView;
        this.completeListener = completeListener;
    }

    @Override
    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
        new ResizeOnLayout(imageInfo).run();
    }

    public interface OnCompleteListener {
        void onComplete(boolean isTargetViewOnLayout);
    }

    public class ResizeOnLayout implements Runnable {

        public int retryCount;
        public ImageInfo imageInfo;

        public ResizeOnLayout(ImageInfo imageInfo) {
            this.imageInfo = imageInfo;
        }

        @Override
        public void run() {
            // 获取控件宽度，为0时延迟重试
            int targetWidth = targetView.getWidth();
            // The same instance is reposted, so retryCount carries across attempts: after three
            // 500 ms retries (about 1.5 s) the else branch runs even if the width is still 0.
            if (targetWidth <= 0 && retryCount < 3) {
                targetView.postDelayed(this, 500);
                retryCount++;
            } else {
                ViewGroup.LayoutParams layoutParams = targetView.getLayoutParams();
                float x = 1.0f;
                // Multiplying by the float x makes the division floating point: a 600x400 image in
                // a 300 px wide view gives 400 * 1.0 / 600 * 300 = 200. With width 0 the height
                // becomes 0.
                layoutParams.height = (int) (imageInfo.getHeight() * x / imageInfo.getWidth() * targetWidth);
                targetView.setLayoutParams(layoutParams);
                // The flag is false when the view never got a width and the height was set from a
                // zero width.
                if (completeListener != null)
                    completeListener.onComplete(targetWidth > 0);
            }
        }
    }
}
