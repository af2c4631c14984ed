/*
 * Resizes a view once its image has loaded so that it spans the screen width divided by scale and
 * keeps the image's aspect ratio. The view must already have layout params, because they are read,
 * edited in place and set back.
 */
package app.common.ui;

import android.graphics.drawable.Animatable;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.imagepipeline.image.ImageInfo;

import com.facebook.drawee.controller.BaseControllerListener;
import app.util.AppUtil;

public class AspectRatioImageListener extends BaseControllerListener<ImageInfo> {

    public View targetView;
    public float scale = 1.0f;
    public AspectRatioImageListener(View targetView) {
        this.targetView = targetView;
    }


    @Override
    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
        ViewGroup.LayoutParams p = targetView.getLayoutParams();
        p.width = (int)(AppUtil.getScreenSize()[0] * 1.0f / scale);
        // Example: screen width 1080 and scale 2 give width 540; for an 800x600 image the height
        // is 540 / 800 * 600 = 405.
        p.height = (int)((1.0f * p.width) / imageInfo.getWidth() * imageInfo.getHeight()); //keep proportion
        targetView.setLayoutParams(p);
    }

}
