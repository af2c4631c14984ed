/*
 * Shows a single image loaded from the address passed in the "url" intent extra and closes when
 * the image is tapped. The shared ImageLoader fetches and decodes the image with memory and disk
 * caching. Its callback enlarges the bitmap through big before placing it in imageView.
 */
package com.elvelin.framework.weiweapon.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.core.widget.ContentLoadingProgressBar;

import com.elvelin.framework.base.SuperActivity;
import com.selberix.rms.R;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import app.util.AppUtil;

/**
 * 显示传入链接的图片，点击图片关闭页面
 */
public class WeaponGridViewItemActivity extends SuperActivity {
    public String urlStr;
    public String url;
    public Button button;
    public ImageButton imageButton;
    public ImageView imageView;
    public ContentLoadingProgressBar progressBar;
    public int screenWidth;
    public int screenHeight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weapon_gridview_item_handle);
        // getData must run before initView, which hands url to the loader, and addListener must
        // run after it, because it uses the imageView that initView looks up.
        getData();
        initView();
        addListener();
    }


    private void getData() {
        Intent intent = this.getIntent();
        url = intent.getStringExtra("url");
    }

    private void initView() {
        imageView = (ImageView) findViewById(R.id.weapon_gridview_item_handle_img);

        // 720 by 360 density-independent pixels converted to device pixels, e.g. 1440 by 720 at
        // density 2.0, used as the size hint for decoding.
        ImageSize targetSize = new ImageSize((int) (AppUtil.getScreenDensity() * 720.0F), (int) (AppUtil.getScreenDensity() * 360.0F));
        com.nostra13.universalimageloader.core.DisplayImageOptions.Builder builder = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        com.nostra13.universalimageloader.core.DisplayImageOptions options = builder.build();
        // The load is asynchronous and bound to no view, so the bitmap reaches imageView only in
        // onLoadingComplete.
        ImageLoader.getInstance().loadImage(url, targetSize, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);

                imageView.setImageBitmap(big(loadedImage));
            }
        });
    }

    // 将图片放大至多三倍，且不超过屏幕尺寸
    private static Bitmap big(Bitmap bm) {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        // Scale is the least of 3 and the two screen-to-bitmap ratios, so the result never exceeds
        // the screen: on a 1080 by 1920 screen a 360 by 240 bitmap gets min(3, 3, 8) = 3, and a
        // 720 by 480 one gets 1.5.
        float scale = Math.min(3f, Math.min((float) dm.widthPixels / bm.getWidth(), (float) dm.heightPixels / bm.getHeight()));
        // A bitmap already as large as the screen in either direction is returned unchanged, so it
        // is never shrunk.
        if (scale <= 1f) {
            return bm;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
    }

    private void addListener() {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
