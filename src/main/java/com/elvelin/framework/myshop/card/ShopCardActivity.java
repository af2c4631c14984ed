/*
 * Shows the current shop's card with logo, name, phone, address, services and a mini-program code,
 * and lets the user enlarge the code, save the card as an image, share it as a mini program or
 * close it. onCreate binds the views, runs initView and loads the user. If ShopData was saved in
 * the instance state, it redraws from that; otherwise initData sends two independent requests, one
 * for shop info and one for the code image. Each callback creates or updates the shared data and
 * redraws only its own part, so either may arrive first. Save and share both capture the first
 * child of sv as a drawing-cache bitmap.
 */
package com.elvelin.framework.myshop.card;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.activity.ImageDetailActivity;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.ixsania.activity.newtask.entity.ImgEntity;
import com.elvelin.framework.cashier.response.ShopInfoResponse;
import com.elvelin.framework.cashier.response.entity.ShopInfoEntity;
import com.elvelin.framework.cashier.v2.response.entity.ShopsEntity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.custom.bussiness_card.BusinessCardFragment;
import com.elvelin.framework.myself.custom.bussiness_card.BussinessCardUtils;
import com.elvelin.framework.myself.custom.bussiness_card.ServicesAdapter;
import com.elvelin.framework.repository.bean.response.GetBussinessCardRes;
import com.elvelin.framework.repository.bean.response.GetShareInfoRes;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.image2.ImageLoader2;
import app.util.ImageUtils;
import app.util.JsonUtils;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.util.UserEntityStore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopCardActivity extends SuperActivity{

    @BindView(R.id.sv) public ViewGroup sv;
    @BindView(butterknife.R.id.actions) public View actions;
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
     * Created at the end of onCreate and used only by share.
     */
    private IWXAPI api;
    public ShopData data;
    public ServicesAdapter adapter;
    /**
     * Loaded in onCreate before initData runs, because both requests and share read seller_id from
     * it.
     */
    private UserEntity userEntity;

    private void initData() {
        // The shop is read once from application-wide data, and both requests send its
        // shopkeeperid.
        ShopsEntity shop = ((MaisidiApplication) getApplication()).getGlobalData().getShop().getValue();

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("RewardTaskAction", "getshopinfo");
            jsonObject.put("seller_id", userEntity.seller_id);
            jsonObject.put("tsp_shopid", shop.shopkeeperid);

            AsyncHttpUtils.getInstance().post2(jsonObject.toString(), ApiConstants.API_HOST, ApiConstants.SHOP_INFO_API, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int code, String body, Throwable error) {
                    ShopInfoResponse res = JsonUtils.fromJson(body, ShopInfoResponse.class);
                    // A network error or an unparsable body shows a failure toast.
                    if (res == null) {
                        ToastUtils.showMessage("加载失败");
                    } else if (!res.isSuccess()) {
                        ToastUtils.showMessage(res.Message);
                    } else {
                        // If the code response came first, data already exists holding only code;
                        // setData then fills the other fields and keeps that code.
                        if (data == null) data = new ShopData(res.Data);
                        else data.setData(res.Data);
                        updateMajorView();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("RewardTaskAction", "get_smallprogramcode");
            jsonObject.put("shopId", shop.shopkeeperid);
            jsonObject.put("salesId", userEntity.seller_id);

            AsyncHttpUtils.getInstance().post2(jsonObject.toString(), ApiConstants.API_HOST, ApiConstants.MINI_PROGRAM_API, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int i, String s, Throwable throwable) {
                    ShopCodeRes res = JsonUtils.fromJson(s, ShopCodeRes.class);
                    // A null result from the code request is ignored without a message, leaving
                    // the code view empty.
                    if (res == null) {

                    } else if (!res.isSuccess()) {
                        ToastUtils.showMessage(res.Message);
                    } else {
                        String imgurl = res.Data.imgurl;
                        // If shop info has not arrived, a ShopData holding only the code is
                        // created. updateCodeView touches only the code view, so the rest of the
                        // card waits for the info response.
                        if (data == null) data = new ShopData(imgurl);
                        else data.setCode(imgurl);
                        updateCodeView();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void updateCodeView(){
        if (data != null) {
            // The URL is passed straight to the drawee view rather than through ImageLoader2,
            // unlike the logo.
            code.setImageURI(data.code);
        }
    }

    private void updateMajorView() {
        if (data != null){
            ImageLoader2.loadUrl(img, data.img);
            name.setText(data.name);
            tel.setText(data.tel);
            addr.setText(data.addr);
            adapter.setData(data.services);
            info.setText(data.info);
            sv.setVisibility(View.VISIBLE);
            actions.setVisibility(View.VISIBLE);
        }
        else{
            sv.setVisibility(View.GONE);
            actions.setVisibility(View.GONE);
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
    public void code() {
        // Does nothing until a non-empty code URL is known.
        if (data != null && StringUtils.isNotEmpty(data.code)){
            // The one-element list is built lazily and reused on later taps; setCode clears it, so
            // a new URL rebuilds it.
            if (data.codeArray == null) {
                data.codeArray = new ArrayList<>(1);
                data.codeArray.add(new ImgEntity(data.code, false));
            }

            // Opens the image viewer on the single code image at index 0, with saving allowed
            // there.
            startActivity(new Intent(this, ImageDetailActivity.class)
                    .putExtra("list", (Serializable) data.codeArray)
                    .putExtra("position", 0)
                    .putExtra("savable", true));
        }
    }

    @OnClick
    public void save() {
        if (data != null) {
            try {
                // The first child of sv is the card content. Its cache is enabled only for this
                // capture and released afterwards, on both the success and the exception path.
                View v = sv.getChildAt(0);
                v.setDrawingCacheEnabled(true);
                // insertImage returns null when the gallery insert fails, which selects the
                // failure message below.
                String url = MediaStore.Images.Media.insertImage(getContentResolver(), v.getDrawingCache(), "DXM_STORE", "门店");
                v.destroyDrawingCache();
                v.setDrawingCacheEnabled(false);
                ToastUtils.showMessage(url != null ? "已保存" : "保存失败");
            }
            catch (Exception e){
                e.printStackTrace();
                // The cleanup is repeated here so a failed capture does not leave the cache
                // enabled; the null check covers an empty sv.
                View v = sv.getChildAt(0);
                if (v != null) {
                    v.destroyDrawingCache();
                    v.setDrawingCacheEnabled(false);
                }
                ToastUtils.showMessage("保存失败");
            }
        }
    }

    @OnClick
    public void share() {
        if (data != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                // The share details come from the server; the card bitmap is captured only after a
                // successful reply.
                jsonObject.put("RewardTaskAction", "share_yngshop");
                jsonObject.put("seller_id", userEntity.seller_id);
                // The shop id is read from application-wide data again rather than taken from
                // data.
                jsonObject.put("shop_id", ((MaisidiApplication)getApplication()).getGlobalData().getShop().getValue().shopkeeperid);

                AsyncHttpUtils.getInstance().post2(jsonObject.toString(), ApiConstants.API_HOST, ApiConstants.MINI_PROGRAM_API, new AsyncHttpUtils.OnResponseListener() {
                    @Override
                    public void onResponse(int code, String body, Throwable error) {
                        GetShareInfoRes share = JsonUtils.fromJson(body, GetShareInfoRes.class);
                        if (share == null) {

                        } else if (!share.isSuccess()) {
                            ToastUtils.showMessage(share.Message);
                        } else {
                            // An empty share URL falls back to a fixed download page, and empty
                            // content falls back to the shop name.
                            if (StringUtils.isEmpty(share.Data.url)) share.Data.url = "http://www.store.example/download.html";
                            if (StringUtils.isEmpty(share.Data.content)) share.Data.content = data.name;

                            View v = sv.getChildAt(0);
                            v.setDrawingCacheEnabled(true);
                            // A white cache background keeps transparent areas, such as the
                            // rounded corners, white in the shared bitmap.
                            v.setDrawingCacheBackgroundColor(ContextCompat.getColor(ShopCardActivity.this, R.color.white));
                            // The bitmap is handed to shareMiniProgram before the cache is
                            // destroyed on the next line.
                            BussinessCardUtils.shareMiniProgram(api, share.Data, v.getDrawingCache());
                            v.destroyDrawingCache();
                            v.setDrawingCacheEnabled(false);
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void initView(){
        // The radii array holds x and y pairs for the top-left, top-right, bottom-right and
        // bottom-left corners. Only the first four values are roundPx, so the top corners are
        // rounded and the bottom corners stay square.
        int roundPx = ImageUtils.dpToPx(img.getContext(), 10f);
        GenericDraweeHierarchy hierarchy = img.getHierarchy();
        RoundingParams params = new RoundingParams();
        params.setCornersRadii(new float[]{
                roundPx, roundPx, roundPx, roundPx, 0, 0, 0, 0
        });
        hierarchy.setRoundingParams(params);

        // The cover gradient gets the same radii as the image, so its rounded top lines up with
        // the logo's.
        GradientDrawable gd1 = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{
                ContextCompat.getColor(this, R.color.transparent_50),
                ContextCompat.getColor(this, R.color.transparent)
        });
        gd1.setCornerRadii(new float[]{
                roundPx, roundPx, roundPx, roundPx, 0, 0, 0, 0
        });
        cover.setBackground(gd1);

        // The bottom section gets a white drawable whose name suggests rounded bottom corners,
        // completing the card outline.
        layout2.setBackgroundResource(R.drawable.rect_white_r13_bottom);

        adapter = new ServicesAdapter();
        services.setFocusable(false);
        services.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_card);
        ButterKnife.bind(this);

        initView();

        userEntity = UserEntityStore.loadUserEntity();
        // data is restored only after a recreation; on a first launch it stays null and triggers
        // the requests.
        if (savedInstanceState != null) data = (ShopData) savedInstanceState.getSerializable("data");
        if (data == null) initData();
        else updateView();

        api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The whole ShopData is saved, including code and codeArray, so a rotation does not send
        // the requests again.
        outState.putSerializable("data", data);
    }

    /**
     * Holds the values the card displays. There is one constructor for each response, because
     * either response may create it first.
     */
    public static class ShopData implements Serializable{
        public String img;
        public String name;
        public String tel;
        public String addr;
        public List<BusinessCardFragment.Service> services;
        public String info;
        public String code;
        public List<ImgEntity> codeArray;
        /**
         * Leaves every other field null until setData runs.
         */
        public ShopData(String code){ this.code = code; }
        public ShopData(ShopInfoEntity shopinfo){ setData(shopinfo); }

        /**
         * Clears codeArray because it caches an entry built from the old URL.
         */
        public void setCode(String code){
            this.code = code;
            this.codeArray = null;
        }
        /**
         * Overwrites every display field except code and codeArray. For example, province "P", a
         * null city, area "A" and address "1 Rd" give addr "PA1 Rd".
         */
        public void setData(ShopInfoEntity shopinfo){
            img = shopinfo.logo;
            name = shopinfo.name;
            tel = shopinfo.telephone;
            // Joins province, city, area and street with no separators. A null part is left out.
            addr = orEmpty(shopinfo.provincedes) + orEmpty(shopinfo.citydes) + orEmpty(shopinfo.areades) + orEmpty(shopinfo.address);
            GetBussinessCardRes.Entrance entrance = shopinfo.entrance;
            // With no entrance the previous services list is kept, or stays null on a new
            // ShopData.
            if (entrance != null) services = entrance.getServicesList();
            // info is the shop name, then a line break, then a fixed scan prompt.
            info = shopinfo.name + "\n微信扫码或长按识别";
        }

        private static String orEmpty(String s){
            return s == null ? "" : s;
        }
    }
}
