/*
 * Shows a shop card built from a ShopData passed in the launching Intent under "data", and lets
 * the user save the card to the gallery or close it. onCreate inflates the layout and binds the
 * views, then initView prepares the cover gradient, white background and services grid adapter,
 * and only then does updateView fill the views. That order matters because updateMajorView calls
 * adapter.setData. With no "data" extra the whole scroll container is hidden, and the code image
 * is loaded separately from the other fields.
 */
package com.elvelin.framework.myshop.card;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.custom.bussiness_card.ServicesAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.rms.R;

import app.image2.ImageLoader2;
import app.util.ToastUtils;

public class LocalShopCardActivity extends SuperActivity {

    @BindView(R.id.sv) public View sv;
    @BindView(R.id.content) public View content;
    @BindView(R.id.img) public SimpleDraweeView img;
    @BindView(R.id.cover) public View cover;
    @BindView(R.id.name) public TextView name;
    @BindView(R.id.tel) public TextView tel;
    @BindView(R.id.addr) public TextView addr;

    @BindView(R.id.layout2) public View layout2;
    @BindView(R.id.services) public GridView services;
    @BindView(butterknife.R.id.info) public TextView info;

    @BindView(R.id.code) public SimpleDraweeView code;

    /**
     * Null when the Intent has no "data" extra, so each update method checks it before touching
     * any field.
     */
    public ShopCardActivity.ShopData data;
    public ServicesAdapter adapter;

    private void updateCodeView(){
        if (data != null) {
            ImageLoader2.loadUrl(code, data.code);
        }
    }

    /**
     * Copies every display field into its view and shows sv; when data is null it hides sv
     * instead, leaving the views empty.
     */
    private void updateMajorView() {
        if (data != null){
            ImageLoader2.loadUrl(img, data.img);
            name.setText(data.name);
            tel.setText(data.tel);
            addr.setText(data.addr);
            adapter.setData(data.services);
            info.setText(data.info);
            sv.setVisibility(View.VISIBLE);
        }
        else{
            sv.setVisibility(View.GONE);
        }
    }

    private void updateView() {
        updateMajorView();
        updateCodeView();
    }

    @OnClick
    public void close() {
        finish();
    }

    @OnClick
    public void save() {
        try{
            // Writes the drawing cache of content, enabled once in initView, to the gallery under
            // a fixed title and description. The result of insertImage is not checked, so the
            // saved message appears whenever no exception is thrown, and an exception is only
            // printed with no message to the user.
            MediaStore.Images.Media.insertImage(getContentResolver(), content.getDrawingCache(), "DXM_STORE", "门店");
            ToastUtils.showMessage("已保存");
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    public void initView(){
        // save() reads the drawing cache of this view
        content.setDrawingCacheEnabled(true);

        // The gradient runs bottom to top, from transparent_50 at the bottom edge of the cover to
        // transparent_10 at the top.
        GradientDrawable gd1 = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{
                ContextCompat.getColor(this, R.color.transparent_50),
                ContextCompat.getColor(this, R.color.transparent_10)
        });
        cover.setBackground(gd1);
        layout2.setBackgroundColor(Color.WHITE);


        adapter = new ServicesAdapter();
        services.setFocusable(false);
        services.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_shop_card);
        ButterKnife.bind(this);

        initView();

        // The extra must be a serialized ShopCardActivity.ShopData; a missing extra gives null and
        // the card stays hidden.
        data = (ShopCardActivity.ShopData) getIntent().getSerializableExtra("data");
        updateView();
    }
}
