package com.elvelin.framework.weiweapon.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.core.widget.ContentLoadingProgressBar;

import com.elvelin.framework.base.SuperActivity;
import com.selberix.rms.R;

import h.n.a.b.d_2;
import h.n.a.b.i.c_2;
import h.n.a.b.n.a;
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

        c_2 targetSize = new c_2((int) (AppUtil.getScreenDensity() * 720.0F), (int) (AppUtil.getScreenDensity() * 360.0F));
        h.n.a.b.c_2.b_2 builder = new h.n.a.b.c_2.b_2();
        builder.v(true);
        builder.x(true);
        builder.t(Bitmap.Config.RGB_565);
        h.n.a.b.c_2 options = builder.u();
        d_2.h().j(url, targetSize, options, new a() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);

                imageView.setImageBitmap(big(loadedImage));
            }
        });
    }

    // 将图片放大三倍
    private static Bitmap big(Bitmap bm) {
        Matrix matrix = new Matrix();
        matrix.postScale(3f, 3f);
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
