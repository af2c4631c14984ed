package com.elvelin.framework.belvonia.ui.v2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewpager.widget.ViewPager;

import cn.bleu.widget.slidedetails.SlideDetailsLayout;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.couponcenter.entity.CouponCenterDetailEntity;
import com.elvelin.framework.couponcenter.response.CouponCenterDetailResponse;
import com.elvelin.framework.group.GroupDetailActivity;
import com.elvelin.framework.group.entity.GrouponEntity;
import com.elvelin.framework.http.JsonStringRequest;
import com.elvelin.framework.http.response.StringResponse;
import com.elvelin.framework.http.task.CommonTask;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.ui.ShopHomeActivity;
import com.elvelin.framework.belvonia.ui.SearchActivity;
import com.elvelin.framework.belvonia.ui.v2.entity.GoodsEntity;
import com.elvelin.framework.belvonia.ui.v2.entity.PostageInfoEntity;
import com.elvelin.framework.belvonia.ui.v2.entity.ProductCartInfoEntity;
import com.elvelin.framework.belvonia.ui.v2.entity.ProductEntity;
import com.elvelin.framework.belvonia.ui.v2.entity.PromotionEntity;
import com.elvelin.framework.belvonia.ui.v2.entity.SpecEntity;
import com.elvelin.framework.belvonia.ui.v2.entity.SpecInfoEntity;
import com.elvelin.framework.belvonia.ui.v2.entity.TrolleyV2Entity;
import com.elvelin.framework.belvonia.ui.v2.response.CartResponse;
import com.elvelin.framework.belvonia.ui.v2.response.ShareGoodsResponse;
import com.elvelin.framework.belvonia.ui.v2.response.SpecInfoResponse;
import com.elvelin.framework.stage.StageSelectActivity;
import com.elvelin.framework.stage.entity.InstallmentNumEntity;
import com.elvelin.framework.stage.entity.StageAmountEntity;
import com.elvelin.framework.stage.entity.StageEntity;
import com.elvelin.framework.stage.response.StageAdResponse;
import com.elvelin.framework.store.StoreDetailActivity;
import com.elvelin.framework.store.StoreMainActivity;
import com.elvelin.framework.store.response.StoreSearchResponse;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.web.WebViewActivity;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.smarttop.library.bean.City;
import com.smarttop.library.bean.County;
import com.smarttop.library.bean.Province;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.asdsellerapk.wxapi.WXEntryActivity;
import com.selberix.rms.R;

import app.util.ViewBlur;
import app.util.PrefsManager;
import app.util.DateUtils;
import app.util.AppUtil;
import app.util.SellerUtils;
import app.util.JsonUtils;
import app.util.UserEntityStore;
import app.ActivityStack;
import app.api.ApiConstants;
import app.address.adapter.BannerAdapter;
import app.address.dialog.PopupTextDialogFragment;
import app.image2.ClipboardUtil;
import app.image2.ImageLoader2;
import app.image2.AvatarLoader;
import app.dialog.ShareDialog;
import app.qrcode.ProgressDialogHelper;
import app.webutil.WebViewSetup;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoodsDetailActivity extends SuperActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private RadioGroup radioGroup;
    private SlideDetailsLayout mSlideDetailsLayout;
    private WebView webView;
    private WebView webView_detail;

    RelativeLayout pager_parent;
    ViewPager mViewPager;
    LinearLayout llyt_dots;
    TextView name;
    TextView caption;
    TextView special_price;
    private TextView cost_price;
    private TextView market_price;

    LinearLayout countdown_progress_layout;
    LinearLayout progress_layout;
    private TextView countdown_day;
    private TextView countdown_hour;
    private TextView countdown_minute;
    private TextView countdown_second;
    ContentLoadingProgressBar progress;
    TextView progress_txt;

    private LinearLayout total_layout;
    LinearLayout tax_layout;
    TextView tax_remark;
    ImageView tax_arrow;

    private LinearLayout stage_v2_layout;
    private TextView profile;
    private ImageView stage_v2_logo;
    private TextView stage_v2_arrow;
    private LinearLayout stage_v2_num_layout;
    private LinearLayout stage_v2_num_content;
    private TextView stage_v2_num;
    private TextView stage_v2_num_desc;
    private TextView stage_v2_profile;
    private TextView stage_v2_jd_desc;
    private TextView stage_v2_amount;

    private LinearLayout groupon_play_layout;
    private ImageView groupon_play_step;

    private LinearLayout groupon_layout;
    private LinearLayout groupon_layout_content;

    private LinearLayout coupon_layout;
    private LinearLayout coupon_content_layout;

    private LinearLayout promotion_layout;
    private LinearLayout promotion_content_layout;

    LinearLayout lease_phone_layout;
    TextView lease_phone_title;

    private LinearLayout spec_layout;
    private TextView spec;

    LinearLayout send_address_layout;
    TextView send_address_content;

    private LinearLayout nearby_layout;
    private TextView nearby_layout_title;
    private TextView nearby_count;
    LinearLayout neaby_store_layout;

    LinearLayout location_layout_parent;
    LinearLayout location_layout;
    private TextView location_layout_title;
    TextView location_content;
    TextView location_error;

    LinearLayout store_layout_parent;
    private LinearLayout store_layout;
    private TextView store_layout_title;
    private TextView store_name;
    private TextView address;

    LinearLayout nearby_layout_parent;

    private LinearLayout vendor_layout;
    private ImageView vendor_logo;
    private TextView vendor_name;
    private TextView post;
    private TextView sales_service;
    private LinearLayout sales_service_layout;
    private LinearLayout prompt_layout;
    private LinearLayout explanation_layout;
    private TextView prompt;
    ImageView service_img;

    private LinearLayout customer_layout;

    private RelativeLayout trolley_layout;
    private TextView trolley_num;
    private TextView add_trolley;
    private TextView buy;

    private LinearLayout default_buy_parent;
    private LinearLayout group_buy_parent;
    private TextView group_single;
    private TextView group_multi;

    private TextView stage_buy;

    private PopupWindow popupWindow;

    private int screenWidth;

    BannerAdapter adapter;

    private UserEntity userEntity;

    CountDownTimer timer;

    GoodsEntity goodsEntity;
    private StageEntity stageEntity;
    private StageAmountEntity stageAmountEntity;

    private boolean isToast = false;

    private boolean isGrouponGoods;
    private boolean isGrouponBuy;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_detail);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().show();
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View actionbarView = getLayoutInflater().inflate(R.layout.actionbar_view_goods_detail, null);
        actionbarView.setBackgroundResource(R.drawable.dot_white_line_bottom);
        getSupportActionBar().setCustomView(actionbarView, layoutParams);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        findViewById(R.id.option_icon).setOnClickListener(this);
        findViewById(R.id.option_icon_left).setOnClickListener(this);

        PrefsManager.getInstance().putString2("order_or_hf", "1");

        radioGroup = (RadioGroup) findViewById(R.id.actionbar_radiogroup);
        mSlideDetailsLayout = (SlideDetailsLayout) findViewById(R.id.slidedetails);
        webView = (WebView) findViewById(R.id.webview);
        webView_detail = (WebView) findViewById(R.id.webview_detail);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.actionbar_rbtn_left:
                        RadioButton actionbar_rbtn_left = (RadioButton) findViewById(R.id.actionbar_rbtn_left);
                        RadioButton actionbar_rbtn_right = (RadioButton) findViewById(R.id.actionbar_rbtn_right);
                        actionbar_rbtn_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        actionbar_rbtn_right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                        webView_detail.setVisibility(View.GONE);
                        mSlideDetailsLayout.setVisibility(View.VISIBLE);
                        break;
                    case R.id.actionbar_rbtn_right:
                        RadioButton actionbar_rbtn_right2 = (RadioButton) findViewById(R.id.actionbar_rbtn_right);
                        RadioButton actionbar_rbtn_left2 = (RadioButton) findViewById(R.id.actionbar_rbtn_left);
                        actionbar_rbtn_right2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        actionbar_rbtn_left2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                        mSlideDetailsLayout.setVisibility(View.GONE);
                        webView_detail.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
        radioGroup.check(R.id.actionbar_rbtn_left);
        mSlideDetailsLayout.setOnSlideDetailsListener(new SlideDetailsLayout.OnSlideDetailsListener() {
            @Override
            public void onStatucChanged(SlideDetailsLayout.Status status) {
                radioGroup.setVisibility(status == SlideDetailsLayout.Status.OPEN ? View.INVISIBLE : View.VISIBLE);
                findViewById(R.id.actionbar_title).setVisibility(status == SlideDetailsLayout.Status.OPEN ? View.VISIBLE : View.INVISIBLE);
                findViewById(R.id.slidedetails_detail_up).setVisibility(status == SlideDetailsLayout.Status.OPEN ? View.INVISIBLE : View.VISIBLE);
                findViewById(R.id.slidedetails_detail_down).setVisibility(status == SlideDetailsLayout.Status.OPEN ? View.VISIBLE : View.INVISIBLE);
            }
        });
        WebViewSetup.setup(webView);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
        });
        WebViewSetup.setup(webView_detail);
        webView_detail.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
        });

        pager_parent = (RelativeLayout) findViewById(R.id.pager_parent);
        mViewPager = (ViewPager) findViewById(R.id.pager);
        llyt_dots = (LinearLayout) findViewById(R.id.llyt_dots);
        mViewPager.addOnPageChangeListener(this);

        name = (TextView) findViewById(R.id.name);
        caption = (TextView) findViewById(R.id.caption);
        special_price = (TextView) findViewById(R.id.special_price);
        cost_price = (TextView) findViewById(R.id.cost_price);
        market_price = (TextView) findViewById(R.id.market_price);

        countdown_progress_layout = (LinearLayout) findViewById(R.id.countdown_progress_layout);
        progress_layout = (LinearLayout) findViewById(R.id.progress_layout);
        countdown_day = (TextView) findViewById(R.id.countdown_day);
        countdown_hour = (TextView) findViewById(R.id.countdown_hour);
        countdown_minute = (TextView) findViewById(R.id.countdown_minute);
        countdown_second = (TextView) findViewById(R.id.countdown_second);
        progress = (ContentLoadingProgressBar) findViewById(R.id.progress);
        progress_txt = (TextView) findViewById(R.id.progress_txt);

        total_layout = (LinearLayout) findViewById(R.id.total_layout);
        tax_layout = (LinearLayout) findViewById(R.id.tax_layout);
        tax_remark = (TextView) findViewById(R.id.tax_remark);
        tax_arrow = (ImageView) findViewById(R.id.tax_arrow);

        stage_v2_layout = (LinearLayout) findViewById(R.id.stage_v2_layout);
        profile = (TextView) findViewById(R.id.profile);
        stage_v2_logo = (ImageView) findViewById(R.id.stage_v2_logo);
        stage_v2_arrow = (TextView) findViewById(R.id.stage_v2_arrow);
        stage_v2_num_layout = (LinearLayout) findViewById(R.id.stage_v2_num_layout);
        stage_v2_num_content = (LinearLayout) findViewById(R.id.stage_v2_num_content);
        stage_v2_num = (TextView) findViewById(R.id.stage_v2_num);
        stage_v2_num_desc = (TextView) findViewById(R.id.stage_v2_num_desc);
        stage_v2_profile = (TextView) findViewById(R.id.stage_v2_profile);
        stage_v2_jd_desc = (TextView) findViewById(R.id.stage_v2_jd_desc);
        stage_v2_amount = (TextView) findViewById(R.id.stage_v2_amount);

        groupon_play_layout = (LinearLayout) findViewById(R.id.groupon_play_layout);
        groupon_play_step = (ImageView) findViewById(R.id.groupon_play_step);

        groupon_layout = (LinearLayout) findViewById(R.id.groupon_layout);
        groupon_layout_content = (LinearLayout) findViewById(R.id.groupon_layout_content);

        coupon_layout = (LinearLayout) findViewById(R.id.coupon_layout);
        coupon_content_layout = (LinearLayout) findViewById(R.id.coupon_content_layout);

        promotion_layout = (LinearLayout) findViewById(R.id.promotion_layout);
        promotion_content_layout = (LinearLayout) findViewById(R.id.promotion_content_layout);

        lease_phone_layout = (LinearLayout) findViewById(R.id.lease_phone_layout);
        lease_phone_title = (TextView) findViewById(R.id.lease_phone_title);

        spec_layout = (LinearLayout) findViewById(R.id.spec_layout);
        spec = (TextView) findViewById(R.id.spec);

        send_address_layout = (LinearLayout) findViewById(R.id.send_address_layout);
        send_address_content = (TextView) findViewById(R.id.send_address_content);

        neaby_store_layout = (LinearLayout) findViewById(R.id.neaby_store_layout);
        location_layout_parent = (LinearLayout) findViewById(R.id.location_layout_parent);
        location_layout = (LinearLayout) findViewById(R.id.location_layout);
        location_layout_title = (TextView) findViewById(R.id.location_layout_title);
        location_content = (TextView) findViewById(R.id.location_content);
        location_error = (TextView) findViewById(R.id.location_error);
        store_layout_parent = (LinearLayout) findViewById(R.id.store_layout_parent);
        store_layout = (LinearLayout) findViewById(R.id.store_layout);
        store_layout_title = (TextView) findViewById(R.id.store_layout_title);
        store_name = (TextView) findViewById(R.id.store_name);
        address = (TextView) findViewById(R.id.address);
        nearby_layout_parent = (LinearLayout) findViewById(R.id.nearby_layout_parent);
        nearby_layout = (LinearLayout) findViewById(R.id.nearby_layout);
        nearby_layout_title = (TextView) findViewById(R.id.nearby_layout_title);
        nearby_count = (TextView) findViewById(R.id.nearby_count);

        vendor_layout = (LinearLayout) findViewById(R.id.vendor_layout);
        vendor_logo = (ImageView) findViewById(R.id.vendor_logo);
        vendor_name = (TextView) findViewById(R.id.vendor_name);
        post = (TextView) findViewById(R.id.post);
        sales_service = (TextView) findViewById(R.id.sales_service);
        sales_service_layout = (LinearLayout) findViewById(R.id.sales_service_layout);
        prompt_layout = (LinearLayout) findViewById(R.id.prompt_layout);
        explanation_layout = (LinearLayout) findViewById(R.id.explanation_layout);
        prompt = (TextView) findViewById(R.id.prompt);
        service_img = (ImageView) findViewById(R.id.service_img);

        customer_layout = (LinearLayout) findViewById(R.id.customer_layout);

        trolley_layout = (RelativeLayout) findViewById(R.id.trolley_layout);
        trolley_num = (TextView) findViewById(R.id.trolley_num);
        add_trolley = (TextView) findViewById(R.id.add_trolley);
        buy = (TextView) findViewById(R.id.buy);

        default_buy_parent = (LinearLayout) findViewById(R.id.default_buy_parent);
        group_buy_parent = (LinearLayout) findViewById(R.id.group_buy_parent);
        group_single = (TextView) findViewById(R.id.group_single);
        group_multi = (TextView) findViewById(R.id.group_multi);

        stage_buy = (TextView) findViewById(R.id.stage_buy);

        customer_layout.setOnClickListener(this);
        trolley_layout.setOnClickListener(this);
        add_trolley.setOnClickListener(this);
        buy.setOnClickListener(this);

        groupon_play_layout.setOnClickListener(this);
        group_single.setOnClickListener(this);
        group_multi.setOnClickListener(this);

        screenWidth = AppUtil.getScreenSize()[0];
        pager_parent.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenWidth));

        userEntity = UserEntityStore.loadUserEntity();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.selberix.rms.ACTION_TOURIST_LOGIN");
        intentFilter.addAction("com.selberix.rms.ACTION_TROLLEY_COUNT");
        intentFilter.addAction("com.selberix.rms.ACTION_TROLLEY_REFRESH");
        intentFilter.addAction("com.selberix.rms.ACTION_BLURRY_DIALOG_SHOW");
        intentFilter.addAction("com.selberix.rms.ACTION_BLURRY_DIALOG_HIDE");
        intentFilter.addAction("com.selberix.rms.ACTION_STORE_ADDRESS");
        intentFilter.addAction("com.selberix.rms.ACTION_COUPONCENTER_REFRESH");
        registerReceiver(receiver, intentFilter);

        init(getIntent());
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        init(intent);
    }

    private void init(Intent intent) {
        goodsEntity = intent.hasExtra("entity") ? (GoodsEntity) intent.getSerializableExtra("entity") : null;
        stageEntity = intent.hasExtra("stageEntity") ? (StageEntity) intent.getSerializableExtra("stageEntity") : null;
        stageAmountEntity = intent.hasExtra("stageAmountEntity") ? (StageAmountEntity) intent.getSerializableExtra("stageAmountEntity") : null;

        isGrouponGoods = intent.getBooleanExtra("isGrouponGoods", false);
        tax_layout.setVisibility(isGrouponGoods ? View.GONE : View.VISIBLE);
        stage_v2_layout.setVisibility(isGrouponGoods ? View.GONE : View.VISIBLE);
        groupon_play_layout.setVisibility(isGrouponGoods ? View.VISIBLE : View.GONE);
        default_buy_parent.setVisibility(isGrouponGoods ? View.GONE : View.VISIBLE);
        group_buy_parent.setVisibility(isGrouponGoods ? View.VISIBLE : View.GONE);
        if (stageEntity != null) {
            stage_buy.setVisibility(View.VISIBLE);
            default_buy_parent.setVisibility(View.GONE);
            group_buy_parent.setVisibility(View.GONE);
        }

        if (isGrouponGoods) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) groupon_play_step.getLayoutParams();
            layoutParams.height = screenWidth * 144 / 720;
            groupon_play_step.setLayoutParams(layoutParams);
            groupon_play_step.setImageResource(R.drawable.pintuanwanfa_01_216_1080);
        }

        add_trolley.setVisibility(goodsEntity.is_addcart == 1 ? View.VISIBLE : View.GONE);
        trolley_layout.setVisibility(goodsEntity.is_addcart == 1 && !isGrouponGoods ? View.VISIBLE : View.GONE);

        initStage();
        getInstallmentAd();
        initGrouponInfo();
        GetGoodsInfo();
        GetCartInfo();
        getProductJson();
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if (intent.getAction().equals("com.selberix.rms.ACTION_TOURIST_LOGIN")) {
                userEntity = UserEntityStore.loadUserEntity();
                getUrlJimilogin();
            } else if (intent.getAction().equals("com.selberix.rms.ACTION_TROLLEY_COUNT")) {
                int count = intent.getIntExtra("count", 0);
                setTrolleyNum(count);
            } else if (intent.getAction().equals("com.selberix.rms.ACTION_TROLLEY_REFRESH")) {
                GetCartInfo();
            } else if (intent.getAction().equals("com.selberix.rms.ACTION_BLURRY_DIALOG_SHOW")) {
                ViewBlur.blurView(GoodsDetailActivity.this, (ViewGroup) findViewById(R.id.main));
            } else if (intent.getAction().equals("com.selberix.rms.ACTION_BLURRY_DIALOG_HIDE")) {
                ViewBlur.releaseBlur((ViewGroup) findViewById(R.id.main));
            } else if (intent.getAction().equals("com.selberix.rms.ACTION_STORE_ADDRESS")) {
                Province province = (Province) intent.getSerializableExtra("province");
                City city = (City) intent.getSerializableExtra("city");
                County county = (County) intent.getSerializableExtra("county");
                String provinceName = province.name;
                String cityName = city.name;
                String countyName = county.name;
                send_address_content.setText((TextUtils.isEmpty(provinceName) ? "" : provinceName + ">") + (TextUtils.isEmpty(cityName) ? "" : cityName + ">") + countyName);
                getSearchStore(TextUtils.isEmpty(cityName) ? provinceName : cityName);
            } else if (intent.getAction().equals("com.selberix.rms.ACTION_COUPONCENTER_REFRESH")) {
                isToast = true;
                GetGoodsInfo();
                popupWindow.dismiss();
            }
        }
    };

    private void setTrolleyNum(int count) {
        if (count <= 0) {
            trolley_num.setVisibility(View.GONE);
        } else {
            trolley_num.setVisibility(View.VISIBLE);
            if (count < 100) {
                trolley_num.setText(String.valueOf(count));
            } else {
                trolley_num.setText("99+");
            }
        }
    }

    private void initStage() {
        if (stageEntity != null) {
            stage_v2_logo.setVisibility(View.VISIBLE);
            stage_v2_num_desc.setVisibility(View.GONE);
            switch (stageEntity.payment_id) {
                case 17:
                    stage_v2_logo.setImageResource(R.drawable.ico_zhaolian);
                    break;
                case 24:
                    stage_v2_logo.setImageResource(R.drawable.ico_lebaifen);
                    break;
                case 28:
                    stage_v2_logo.setImageResource(R.drawable.ico_jiexin);
                    stage_v2_num_desc.setVisibility(View.VISIBLE);
                    stage_v2_num_desc.setText(String.format(getString(R.string.stage_v2_submit_num_desc), stageEntity.name));
                    break;
                case 29:
                    stage_v2_logo.setImageResource(R.drawable.ico_jiexin);
                    break;
                case 30:
                    stage_v2_logo.setImageResource(R.drawable.ico_baitiao);
                    break;
            }
            stage_v2_arrow.setText(stageEntity.name);
            stage_v2_num_layout.setVisibility(View.VISIBLE);
            stage_v2_amount.setVisibility(View.VISIBLE);
            if (stageEntity.payment_id == 30) {
                stage_v2_num_content.setVisibility(View.GONE);
                stage_v2_jd_desc.setVisibility(View.VISIBLE);
                stage_v2_amount.setText(R.string.stage_v2_submit_jd_tip);
            } else {
                stage_v2_num_content.setVisibility(View.VISIBLE);
                stage_v2_jd_desc.setVisibility(View.GONE);
                stage_v2_num.setText(String.format(getString(R.string.stage_v2_select_grid_item_stage), String.valueOf(stageAmountEntity.installment_Num)));
                List<InstallmentNumEntity> numEntities = (List<InstallmentNumEntity>) JsonUtils.fromJson(stageEntity.intallment_num, new TypeToken<List<InstallmentNumEntity>>() {
                }.getType());
                for (InstallmentNumEntity entity : numEntities) {
                    if (entity != null && entity.num == stageAmountEntity.installment_Num) {
                        stage_v2_profile.setVisibility(TextUtils.isEmpty(entity.profile) ? View.GONE : View.VISIBLE);
                        stage_v2_profile.setText(entity.profile);
                        break;
                    }
                }
                StringBuilder builder = new StringBuilder();
                if (stageAmountEntity.downPayAmount > 0) {
                    builder.append(String.format(getString(R.string.stage_v2_submit_downPayAmount), ClipboardUtil.formatPrice(stageAmountEntity.downPayAmount)));
                }
                if (stageAmountEntity.perMonth_PayCharge > 0) {
                    builder.append(String.format(getString(R.string.stage_v2_submit_perMonth_PayCharge), ClipboardUtil.formatPrice(stageAmountEntity.perMonth_PayCharge)));
                }
                if (builder.length() > 0) {
                    String amountDesc = builder.substring(0, builder.length() - 1);
                    stage_v2_amount.setText(amountDesc);
                }
            }
        } else {
            stage_v2_logo.setVisibility(View.GONE);
            stage_v2_arrow.setText(R.string.stage_v2_goods_detail_stage_more);
            stage_v2_num_layout.setVisibility(View.GONE);
            stage_v2_amount.setVisibility(View.GONE);
        }
    }

    private void GetGoodsInfo() {
        try {
            showProgressDialog(R.string.loading);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("goodAction", "get_goods_info");
            jsonObject.put("seller_id", userEntity.getSeller_id());
            jsonObject.put("goods_id", goodsEntity.good_id);
            AsyncHttpUtils.getInstance().post2(jsonObject.toString(), ApiConstants.GOODS_MAIN, ApiConstants.GOODS_URL, new DetailResponseListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getInstallmentAd() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("InstallmentAction", "get_installment_ad");
            jsonObject.put("goods_id", goodsEntity.good_id);
            jsonObject.put("seller_id", userEntity.getSeller_id());
            AsyncHttpUtils.getInstance().post2(jsonObject.toString(), "InstallMentMain", ApiConstants.INSTALLMENT_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String responseString, Throwable error) {
                    try {
                        StageAdResponse response = JsonUtils.fromJson(responseString, StageAdResponse.class);
                        if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {
                            profile.setVisibility(TextUtils.isEmpty(response.Data.profile) ? View.GONE : View.VISIBLE);
                            profile.setText(response.Data.profile);
                            profile.setTag(response.Data.profile);
                        } else {
                            if (response != null && !TextUtils.isEmpty(response.Message)) {
                                showToast(response.Message);
                            } else {
                                showToast(R.string.requesterror);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getUrlJimilogin() {
        try {
            showProgressDialog(R.string.loading);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("goodAction", "get_url_jimilogin");
            jsonObject.put("seller_id", userEntity.getSeller_id());
            AsyncHttpUtils.getInstance().post2(jsonObject.toString(), ApiConstants.GOODS_MAIN, ApiConstants.GOODS_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String responseString, Throwable error) {
                    hideProgressDialog();
                    try {
                        StringResponse response = JsonUtils.fromJson(responseString, StringResponse.class);
                        if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {
                            PrefsManager.getInstance().putString2("JIMI_URL", response.Data);
                            lease_phone_title.setTag(response.Data);
                        } else {
                            if (response != null && !TextUtils.isEmpty(response.Message)) {
                                showToast(response.Message);
                            } else {
                                showToast(R.string.requesterror);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initGrouponInfo() {
        List<GrouponEntity> grouponEntities = (List<GrouponEntity>) JsonUtils.fromJson(goodsEntity.groupon_list, new TypeToken<List<GrouponEntity>>() {
        }.getType());
        groupon_layout_content.removeAllViews();
        if (grouponEntities == null || grouponEntities.size() == 0) {
            groupon_layout.setVisibility(View.GONE);
        } else {
            groupon_layout.setVisibility(View.VISIBLE);
            for (int i = 0; i < grouponEntities.size(); i++) {
                final GrouponEntity grouponEntity = grouponEntities.get(i);
                View convertView = getLayoutInflater().inflate(R.layout.activity_goods_detail_groupon_item, null);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, (int) (AppUtil.getScreenDensity() * 10.0f), 0, 0);
                convertView.setLayoutParams(layoutParams);

                ImageView head_img = (ImageView) convertView.findViewById(R.id.head_img);
                AvatarLoader.loadScaledRoundImage(this, grouponEntity.head_img, head_img, 49, R.drawable.ico_head_100_100);

                TextView nick_name = (TextView) convertView.findViewById(R.id.nick_name);
                TextView left_time = (TextView) convertView.findViewById(R.id.left_time);
                TextView last_number = (TextView) convertView.findViewById(R.id.last_number);

                nick_name.setText(grouponEntity.nick_name);

                String endTime = grouponEntity.end_time;
                String leftTime = endTime.substring(endTime.indexOf("(") + 1, grouponEntity.end_time.lastIndexOf(")"));
                leftTime = TextUtils.isEmpty(leftTime) ? "0" : leftTime;
                long sub = Long.parseLong(leftTime) - DateUtils.currentTimeMillis();

                if (sub > 0) {
                    countDown(left_time, sub);
                } else {
                    left_time.setText(String.format(getString(R.string.goods_detail_group_item_left_time), ""));
                }

                last_number.setText(grouponEntity.last_number);

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(GoodsDetailActivity.this, GroupDetailActivity.class).putExtra("groupon_id", grouponEntity.groupon_id));
                    }
                });

                groupon_layout_content.addView(convertView);
            }
        }
    }

    final void GetGoodSellerInfo(long goodId, final long productId) {
        try {
            showProgressDialog(R.string.loading);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("goodAction", "get_goodseller_info");
            jsonObject.put("seller_id", userEntity.getSeller_id());
            jsonObject.put("goodid", goodId);
            AsyncHttpUtils.getInstance().post2(jsonObject.toString(), ApiConstants.GOODS_MAIN, ApiConstants.GOODS_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String responseString, Throwable error) {
                    hideProgressDialog();
                    SpecInfoResponse response = JsonUtils.fromJson(responseString, SpecInfoResponse.class);
                    if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {
                        if (response.Data != null && response.Data.products != null && response.Data.products.size() != 0) {
                            spec_layout.setTag(response.Data);
                            ProductEntity product = null;
                            for (int i = 0; i < response.Data.products.size(); i++) {
                                if (response.Data.products.get(i).id == productId) {
                                    product = response.Data.products.get(i);
                                    break;
                                }
                            }
                            //先要保证入参不是 null
                            if (product == null) {
                                product = response.Data.products.get(0);
                            }
                            initData(product, 1);
                            if (!isGrouponGoods) {
                                add_trolley.setEnabled(true);
                                buy.setEnabled(true);
                            } else {
                                group_single.setEnabled(true);
                                group_multi.setEnabled(true);
                            }
                            spec_layout.setOnClickListener(GoodsDetailActivity.this);
                            vendor_layout.setOnClickListener(GoodsDetailActivity.this);
                            JSONArray jsonArray = new JSONArray();
                            for (int i = 0; i < response.Data.products.size(); i++) {
                                jsonArray.put(response.Data.products.get(i).id);
                            }
                            getCouponInfo(jsonArray);
                        }
                    } else {
                        if (response != null && !TextUtils.isEmpty(response.Message)) {
                            showToast(response.Message);
                        } else {
                            showToast(R.string.requesterror);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initData(final ProductEntity entity, final int number) {
        if (isGrouponGoods) {
            group_single.setText(String.format(getString(R.string.goods_detail_group_single), ClipboardUtil.formatPrice(entity.cost_price)));
            group_multi.setText(String.format(getString(R.string.goods_detail_group_multi), entity.groupon_price, String.valueOf(goodsEntity.groupon_number)));
        }

        cost_price.setTag(entity.cost_price * number);
        cost_price.setText(isGrouponGoods ? entity.groupon_price : ClipboardUtil.formatPrice(entity.cost_price));
        market_price.getPaint().setFlags(market_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        market_price.setText(String.format(getString(R.string.goods_detail_market_price), ClipboardUtil.formatPrice(entity.market_price)));

        spec.setTag(R.id.productEntity, entity);
        spec.setTag(R.id.productNum, number);

        if (entity.promotion != null && entity.promotion.size() > 0) {
            promotion_layout.setVisibility(View.VISIBLE);
            for (int i = promotion_content_layout.getChildCount() - 1; i >= 0; i--) {
                promotion_content_layout.removeViewAt(i);
            }
            for (int i = 0, size = entity.promotion.size(); i < size; i++) {
                PromotionEntity promotionEntity = entity.promotion.get(i);
                View convertView = LayoutInflater.from(this).inflate(R.layout.activity_goods_detail_promotion_content_item, null);
                if (i + 1 == size) {
                    convertView.setPadding(0, 0, 0, 0);
                } else {
                    convertView.setPadding(0, 0, 0, (int) (AppUtil.getScreenDensity() * 10));
                }
                ImageView icon = (ImageView) convertView.findViewById(R.id.promotion_content_item_icon);
                ImageLoader2.loadImageWithOptions(this, promotionEntity.img_url, icon, R.drawable.transparent, R.drawable.transparent, R.drawable.transparent, 0);
                TextView txt = (TextView) convertView.findViewById(R.id.promotion_content_item_txt);
                txt.setText(promotionEntity.name);
                promotion_content_layout.addView(convertView);
            }
        } else {
            promotion_layout.setVisibility(View.GONE);
        }

        List<SpecEntity> specEntities = (List<SpecEntity>) JsonUtils.fromJson(entity.spec_array, new TypeToken<List<SpecEntity>>() {
        }.getType());
        if (specEntities != null) {
            StringBuffer stringBuffer = new StringBuffer();
            for (SpecEntity specEntity : specEntities) {
                stringBuffer.append(specEntity.value).append("");
            }
            stringBuffer.append(number).append(getString(R.string.goods_detail_spec_num));
            spec.setText(stringBuffer.toString());
        }

        ImageLoader2.loadImageWithOptions(this, entity.vendor_logo, vendor_logo, R.drawable.ico_shop, R.drawable.ico_shop, R.drawable.ico_shop, 0);
        vendor_name.setText(entity.vendor_name);
        post.setText(entity.postage_desc);

        sales_service_layout.setVisibility(TextUtils.isEmpty(entity.sales_service) ? View.GONE : View.VISIBLE);
        sales_service.setText(entity.sales_service);

        prompt_layout.setVisibility(TextUtils.isEmpty(entity.prompt) ? View.GONE : View.VISIBLE);
        prompt.setText(entity.prompt);

        explanation_layout.setVisibility(goodsEntity.is_virtual == 2 ? View.VISIBLE : View.GONE);
    }

    private void GetCartInfo() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("orderAction", "getcart_info");
            jsonObject.put("user_id", userEntity.getSeller_id());
            AsyncHttpUtils.getInstance().post2(jsonObject.toString(), ApiConstants.ORDER_MAIN, ApiConstants.ORDER_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String responseString, Throwable error) {
                    CartResponse response = JsonUtils.fromJson(responseString, CartResponse.class);
                    if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {
                        if (response.Data != null && response.Data.size() != 0) {
                            int count = 0;
                            for (int i = 0; i < response.Data.size(); i++) {
                                if (response.Data.get(i) != null && response.Data.get(i).size() != 0) {
                                    for (int j = 0; j < response.Data.get(i).size(); j++) {
                                        count += response.Data.get(i).get(j).number;
                                    }
                                }
                            }
                            setTrolleyNum(count);
                        } else {
                            trolley_num.setVisibility(View.GONE);
                        }
                    } else {
                        if (response != null && !TextUtils.isEmpty(response.Message)) {
                            showToast(response.Message);
                        } else {
                            showToast(R.string.requesterror);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getCouponInfo(JSONArray jsonArray) {
        try {
            showProgressDialog(R.string.loading);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("CouponsAction", "get_goods_couponcenter");
            jsonObject.put("seller_id", userEntity.getSeller_id());
            jsonObject.put("product_Ids", jsonArray);
            AsyncHttpUtils.getInstance().post2(jsonObject.toString(), ApiConstants.COUPON_MAIN, ApiConstants.COUPON_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String responseString, Throwable error) {
                    hideProgressDialog();
                    try {
                        coupon_layout.setVisibility(View.GONE);
                        if (responseString == null) {
                            showToast(R.string.dataerr);
                        } else {
                            final CouponCenterDetailResponse response = JsonUtils.fromJson(responseString, CouponCenterDetailResponse.class);
                            if (isToast) {
                                isToast = false;
                                popupWindow = new SelectCouponPopupWindow(GoodsDetailActivity.this, userEntity, response.Data.couponContent, response.Data.coupon);
                                popupWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM, 0, 0);
                            }
                            if ((response.Data.couponContent != null && response.Data.couponContent.size() > 0) || (response.Data.coupon != null && response.Data.coupon.size() > 0)) {
                                coupon_content_layout.removeAllViews();
                                coupon_layout.setVisibility(View.VISIBLE);
                                coupon_layout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (SellerUtils.isSellerAccount()) {
                                            startActivity(new Intent(GoodsDetailActivity.this, WXEntryActivity.class).putExtra("isTourist", true));
                                            return;
                                        }
                                        popupWindow = new SelectCouponPopupWindow(GoodsDetailActivity.this, userEntity, response.Data.couponContent, response.Data.coupon);
                                        popupWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM, 0, 0);
                                    }
                                });
                                int size = response.Data.couponContentDesc.size();
                                for (int i = 0; i < (size > 2 ? 2 : size); i++) {
                                    CouponCenterDetailEntity.CouponCenterDescEntity couponCenterDescEntity = response.Data.couponContentDesc.get(i);
                                    View convertView = LayoutInflater.from(GoodsDetailActivity.this).inflate(R.layout.activity_goods_detail_coupon_content_item, null);
                                    TextView txt = (TextView) convertView.findViewById(R.id.coupon_content_item_txt);
                                    txt.setBackgroundColor(getResources().getColor(R.color.orange_red));
                                    txt.setText(String.format(getString(R.string.goods_detail_coupon_content), AppUtil.formatDecimal(String.valueOf(couponCenterDescEntity.meet_amount), 0), AppUtil.formatDecimal(String.valueOf(couponCenterDescEntity.amount), 0)));
                                    coupon_content_layout.addView(convertView);
                                }
                            }
                        }
                        if (tax_layout.isShown() || coupon_layout.isShown() || promotion_layout.isShown()) {
                            total_layout.setVisibility(View.VISIBLE);
                        } else {
                            total_layout.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void getSearchStore(String name) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("YngStoreAction", "get_search_store");
            jsonObject.put("seller_id", userEntity.getSeller_id());
            jsonObject.put("keyword", name);
            AsyncHttpUtils.getInstance().post2(jsonObject.toString(), ApiConstants.STORE_MAIN, ApiConstants.STORE_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String responseString, Throwable error) {
                    try {
                        final StoreSearchResponse response = JsonUtils.fromJson(responseString, StoreSearchResponse.class);
                        if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {
                            if (response.Data != null && response.Data.size() != 0) {
                                location_layout_parent.setVisibility(View.GONE);
                                store_layout_parent.setVisibility(View.VISIBLE);
                                nearby_layout_parent.setVisibility(View.VISIBLE);
                                store_name.setText(response.Data.get(0).store_name);
                                address.setText(response.Data.get(0).address);
                                nearby_count.setText(String.format(getString(R.string.store_nearby_goods_detail_nearby_store_near_store), String.valueOf(response.Data.size())));
                                store_layout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        startActivity(new Intent(GoodsDetailActivity.this, StoreDetailActivity.class).putExtra("entity", response.Data.get(0)));
                                    }
                                });
                                nearby_layout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        startActivity(new Intent(GoodsDetailActivity.this, StoreMainActivity.class).putExtra("nearby", true));
                                    }
                                });
                            } else {
                                location_layout_parent.setVisibility(View.VISIBLE);
                                store_layout_parent.setVisibility(View.GONE);
                                nearby_layout_parent.setVisibility(View.GONE);
                                location_content.setText(R.string.store_nearby_goods_detail_nearby_store_empty);
                                location_error.setText(R.string.store_nearby_goods_detail_nearby_store_all_store);
                                location_layout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        startActivity(new Intent(GoodsDetailActivity.this, StoreMainActivity.class));
                                    }
                                });
                            }
                        } else {
                            if (response != null && !TextUtils.isEmpty(response.Message)) {
                                showToast(response.Message);
                            } else {
                                showToast(R.string.requesterror);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getShareInfo(String id) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("goodAction", "get_share_info");
            jsonObject.put("goods_id", id);
            jsonObject.put("seller_id", userEntity.getSeller_id());
            AsyncHttpUtils.getInstance().post2(jsonObject.toString(), ApiConstants.GOODS_SHARE_MAIN, ApiConstants.GOODS_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String responseString, Throwable error) {
                    hideProgressDialog();
                    ShareGoodsResponse response = JsonUtils.fromJson(responseString, ShareGoodsResponse.class);
                    if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {
                        String content = goodsEntity.good_name + "\n" + (goodsEntity.zis_special_price == 1 ? (getString(R.string.goods_detail_special_price) + "") : "") + getString(R.string.money) + response.Data.price;
                        sendBroadcast(new Intent("com.selberix.rms.ACTION_BLURRY_DIALOG_SHOW"));
                        ShareDialog.newStatusInstance(0, goodsEntity.img_url, response.Data.url, response.Data.title, content, "").show(getSupportFragmentManager(), ShareDialog.class.getName());
                    } else {
                        if (response != null && !TextUtils.isEmpty(response.Message)) {
                            showToast(response.Message);
                        } else {
                            showToast(R.string.requesterror);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showPopup() throws Exception {
        View popupWindowView = (View) getLayoutInflater().inflate(R.layout.popup_goods_detail, null);
        final PopupWindow popup = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popupWindowView.findViewById(R.id.home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popup.dismiss();
                sendBroadcast(new Intent("com.selberix.rms.ACTION_TAB_CURRENTITEM").putExtra("item", 0).putExtra("smoothScroll", true));
                ActivityStack.getInstance().backTo(com.elvelin.framework.activity.TabActivity.class);
            }
        });
        popupWindowView.findViewById(R.id.msg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                if (SellerUtils.isSellerAccount()) {
                    startActivity(new Intent(GoodsDetailActivity.this, WXEntryActivity.class).putExtra("isTourist", true));
                }
            }
        });
        popupWindowView.findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                String producturl = PrefsManager.getInstance().getPrefs().getString("produbasecturl", null);
                if (TextUtils.isEmpty(producturl)) {
                    return;
                }
                startActivity(new Intent(GoodsDetailActivity.this, SearchActivity.class).putExtra("UserEntity", userEntity).putExtra("producturl", producturl));
            }
        });
        popup.showAsDropDown(findViewById(R.id.option_icon));
    }

    private void getProductJson() {
        String urlName = ApiConstants.BASE_URL + "/json/product_demo.json?id=" + goodsEntity.good_id + "&sellerId=" + userEntity.getSeller_id();
        JsonStringRequest request = new JsonStringRequest(Request.Method.GET, urlName, new JsonStringRequest.onResponseListener() {
            @Override
            public void onResponse(String response, VolleyError error) {
                ProductInfoEntity productInfoEntity = JsonUtils.fromJson(response, ProductInfoEntity.class);
                String info = readAsset("product_detail.html");
                if (productInfoEntity != null && productInfoEntity.product != null && productInfoEntity.product.introImage != null && productInfoEntity.product.introImage.size() > 0) {
                    StringBuffer stringBuffer = new StringBuffer();
                    for (String image : productInfoEntity.product.introImage) {
                        stringBuffer.append("<img src=\"" + image + "");
                    }
                    info = info.replace("<introImage>", stringBuffer.toString());
                }

                if (productInfoEntity != null && productInfoEntity.product != null && !TextUtils.isEmpty(productInfoEntity.product.pIntro)) {
                    info = info.replace("<pIntro>", productInfoEntity.product.pIntro);
                }
                webView.loadData(info, "text/html;charset=UTF-8", null);
                webView_detail.loadData(info, "text/html;charset=UTF-8", null);
            }

            public String readAsset(String fileName) {
                String s = "";
                try {
                    InputStreamReader is = new InputStreamReader(getResources().getAssets().open(fileName));
                    BufferedReader reader = new BufferedReader(is);
                    String line = "";
                    while ((line = reader.readLine()) != null) {
                        s = s + line;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return s;
            }

            public class ProductEntity implements Serializable {
                public List<String> introImage;
                public String pIntro;
            }

            public class ProductInfoEntity implements Serializable {
                public ProductEntity product;
            }
        });
        MaisidiApplication.getInstance().addToRequestQueue(request);
    }

    private void countDown(TextView textView, long sub) {
        new CountDownTimer(sub, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long msc = millisUntilFinished % (24 * 60 * 60 * 1000);
                int hour = (int) (msc / (60 * 60 * 1000));
                String hourStr = hour >= 0 && hour < 10 ? ("0" + hour) : String.valueOf(hour);
                msc %= 60 * 60 * 1000;
                int minute = (int) (msc / (60 * 1000));
                String minuteStr = minute >= 0 && minute < 10 ? ("0" + minute) : String.valueOf(minute);
                msc %= 60 * 1000;
                int second = (int) (msc / 1000);
                String secondStr = second >= 0 && second < 10 ? ("0" + second) : String.valueOf(second);
                textView.setText(String.format(getString(R.string.goods_detail_group_item_left_time), hourStr + ":" + minuteStr + ":" + secondStr));
            }

            @Override
            public void onFinish() {
                textView.setText(String.format(getString(R.string.goods_detail_group_item_left_time), ""));
            }
        }.start();
    }

    private void buy(ProductEntity entity, int number, StageEntity stageEntity) {
        Intent intent = new Intent(GoodsDetailActivity.this, SubmitActivity.class);
        intent.putExtra("list", (Serializable) getPayList(entity, number));
        intent.putExtra("istrolley", false);
        intent.putExtra("isglobal", false);
        intent.putExtra("isGrouponGoods", isGrouponGoods);
        intent.putExtra("isGrouponBuy", isGrouponBuy);
        if (stageEntity != null) {
            intent.putExtra("stageEntity", stageEntity);
        }
        if (this.stageAmountEntity != null) {
            intent.putExtra("stageAmountEntity", this.stageAmountEntity);
        }
        startActivity(intent);
    }

    private void addCartInfo(ProductEntity entity, final int num) {
        showProgressDialog(R.string.loading);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("orderAction", "addcart_info");
            jsonObject.put("user_id", userEntity.getSeller_id());
            jsonObject.put("products_id", entity.id);
            jsonObject.put("goods_id", goodsEntity.good_id);
            jsonObject.put("goods_nums", num);
            jsonObject.put("vendor_id", entity.vendor_id);
            AsyncHttpUtils.getInstance().post2(jsonObject.toString(), ApiConstants.ORDER_MAIN, ApiConstants.ORDER_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String responseString, Throwable error) {
                    hideProgressDialog();
                    StringResponse response = JsonUtils.fromJson(responseString, StringResponse.class);
                    if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {
                        showToast(R.string.goods_detail_add_trolley_success);
                        sendBroadcast(new Intent("com.selberix.rms.ACTION_TROLLEY_REFRESH"));
                    } else {
                        if (response != null && !TextUtils.isEmpty(response.Message)) {
                            showToast(response.Message);
                        } else {
                            showToast(R.string.requesterror);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private List<TrolleyV2Entity> getPayList(ProductEntity entity, int num) {
        List<TrolleyV2Entity> trolleyV2Entities = new ArrayList<>();
        TrolleyV2Entity trolleyV2Entity = new TrolleyV2Entity();
        PostageInfoEntity postageInfoEntity = new PostageInfoEntity();
        postageInfoEntity.vendor_id = entity.vendor_id;
        postageInfoEntity.free_postage = entity.free_amount;
        postageInfoEntity.postage_desc = entity.postage_desc;
        postageInfoEntity.vendor_name = entity.vendor_name;
        postageInfoEntity.vendor_logo = entity.vendor_logo;
        postageInfoEntity.vendor_postage = entity.postage_amount;
        trolleyV2Entity.PostageInfo = postageInfoEntity;
        List<ProductCartInfoEntity> productCartInfoEntities = new ArrayList<>();
        ProductCartInfoEntity productCartInfoEntity = new ProductCartInfoEntity();
        productCartInfoEntity.Id = entity.id;
        productCartInfoEntity.userid = Long.parseLong(userEntity.getSeller_id());
        productCartInfoEntity.usertype = 0;
        productCartInfoEntity.goods_id = goodsEntity.good_id;
        productCartInfoEntity.products_id = entity.id;
        productCartInfoEntity.number = num;
        productCartInfoEntity.vendor_id = entity.vendor_id;
        productCartInfoEntity.updatetime = "";
        productCartInfoEntity.products_no = entity.products_no;
        productCartInfoEntity.zpostage_type = 1;
        productCartInfoEntity.virtual_amount = entity.virtual_amount;
        productCartInfoEntity.is_virtual = goodsEntity.is_virtual;
        productCartInfoEntity.market_price = entity.market_price;
        productCartInfoEntity.sell_price = entity.sell_price;
        productCartInfoEntity.store_nums = entity.store_nums;
        productCartInfoEntity.cost_price = entity.cost_price;
        productCartInfoEntity.spec_array = entity.spec_array;
        productCartInfoEntity.zis_special_price = goodsEntity.zis_special_price;
        productCartInfoEntity.zbegin_date = goodsEntity.zbegin_date;
        productCartInfoEntity.zend_date = goodsEntity.zend_date;
        productCartInfoEntity.xgnum = entity.xgnum;
        productCartInfoEntity.is_xg = goodsEntity.is_xg;
        productCartInfoEntity.xg_begindate = goodsEntity.xg_begindate;
        productCartInfoEntity.xg_enddate = goodsEntity.xg_enddate;
        productCartInfoEntity.name = goodsEntity.good_name;
        productCartInfoEntity.img = goodsEntity.img_url;
        productCartInfoEntity.logo = entity.vendor_logo;
        productCartInfoEntity.nick_name = entity.vendor_name;
        productCartInfoEntity.product_postage = entity.postage_amount;
        productCartInfoEntity.rate = goodsEntity.rate;
        productCartInfoEntity.is_seaAmoy = goodsEntity.is_SeaAmoy;
        productCartInfoEntity.groupon_price = TextUtils.isEmpty(entity.groupon_price) ? 0 : Double.parseDouble(entity.groupon_price);
        productCartInfoEntity.goods_type = goodsEntity.goods_type;
        productCartInfoEntities.add(productCartInfoEntity);
        trolleyV2Entity.ProductCartInfo = productCartInfoEntities;
        trolleyV2Entities.add(trolleyV2Entity);
        return trolleyV2Entities;
    }

    private void showSpecPopupWindow(boolean isDefault, boolean isBuy, boolean grouponGoods, boolean isGroup) {
        popupWindow = new SelectSpecPopupWindow(GoodsDetailActivity.this, goodsEntity, (SpecInfoEntity) spec_layout.getTag(), (ProductEntity) spec.getTag(R.id.productEntity), (Integer) spec.getTag(R.id.productNum), isDefault, isBuy, tax_layout.isShown(), tax_remark.getTag() != null ? ((Double) tax_remark.getTag()).doubleValue() : 0,
                grouponGoods, isGroup, (String) profile.getTag(), stageEntity, stageAmountEntity);
        ((SelectSpecPopupWindow) popupWindow).setOnSelectListener(new SelectSpecPopupWindow.OnSelectListener() {
            @Override
            public void onSelect(ProductEntity entity, int num, boolean isDefault, boolean isGrouponGoods, boolean isGroupon) {
                initData(entity, num);
                if (isGrouponGoods) {
                    isGrouponBuy = isGroupon;
                    buy(entity, num, null);
                } else {
                    if (isDefault) {
                        addCartInfo(entity, num);
                    } else {
                        buy(entity, num, null);
                    }
                }
            }
        });
        ((SelectSpecPopupWindow) popupWindow).setOnStageClickListener(new SelectSpecPopupWindow.OnStageClickListener() {
            @Override
            public void onStageClick(ProductEntity entity, int num, boolean isDefault, boolean isGrouponGoods, boolean isGroupon) {
                initData(entity, num);
                stageBuy(entity, num, isGroupon);
            }
        });
        popupWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM, 0, 0);
    }

    final void stageBuy(ProductEntity entity, int num, boolean isGroupon) {
        Intent intent = new Intent();
        if (isGroupon) {
            intent.setClass(GoodsDetailActivity.this, SubmitActivity.class);
        } else {
            intent.setClass(GoodsDetailActivity.this, StageSelectActivity.class);
        }
        List<TrolleyV2Entity> entities = getPayList(entity, num);
        intent.putExtra("list", (Serializable) entities);
        intent.putExtra("istrolley", false);
        intent.putExtra("isglobal", false);
        intent.putExtra("isGrouponGoods", isGrouponGoods);
        intent.putExtra("isGrouponBuy", isGrouponBuy);
        intent.putExtra("pay_price", entities.get(0).ProductCartInfo.get(0).cost_price);
        if (this.stageEntity != null) {
            intent.putExtra("stageEntity", this.stageEntity);
        }
        if (this.stageAmountEntity != null) {
            intent.putExtra("stageAmountEntity", this.stageAmountEntity);
        }
        startActivity(intent);
    }

    private void checkInstallmentPay(final ProductEntity entity, final int num, final StageEntity stageEntity, List<com.elvelin.framework.stage.entity.ProductEntity> productEntities, final boolean isBuy) {
        try {
            showProgressDialog(R.string.loading);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("InstallmentAction", "check_installment_pay");
            jsonObject.put("seller_id", userEntity.getSeller_id());
            if (stageEntity != null) {
                jsonObject.put("payment_id", stageEntity.payment_id);
            }
            if (productEntities != null && productEntities.size() > 0) {
                String info = JsonUtils.toJson(productEntities);
                JSONArray jsonArray = new JSONArray(info);
                if (jsonArray.length() > 0) {
                    jsonObject.put("products", jsonArray);
                }
            }
            AsyncHttpUtils.getInstance().post2(jsonObject.toString(), "InstallMentMain", ApiConstants.INSTALLMENT_URL, new StageStateResponseListener(this, entity, num, isBuy));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.option_icon:
                try {
                    showPopup();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.option_icon_left:
                if (SellerUtils.isSellerAccount()) {
                    startActivity(new Intent(this, WXEntryActivity.class).putExtra("isTourist", true));
                } else {
                    showProgressDialog(R.string.loading);
                    getShareInfo(String.valueOf(goodsEntity.good_id));
                }
                break;
            case R.id.lease_phone_layout:
                if (SellerUtils.isSellerAccount()) {
                    startActivity(new Intent(this, WXEntryActivity.class).putExtra("isTourist", true));
                } else {
                    Object obj = lease_phone_title.getTag();
                    if (obj != null && obj instanceof String) {
                        String url = (String) obj;
                        if (TextUtils.isEmpty(url)) {
                            return;
                        }
                        startActivity(new Intent(this, WebViewActivity.class).putExtra("url", url));
                    }
                }
                break;
            case R.id.spec_layout:
                showSpecPopupWindow(isGrouponGoods, false, isGrouponGoods, isGrouponGoods);
                break;
            case R.id.tax_arrow:
                PopupTextDialogFragment.newInstance(getString(R.string.goods_detail_tax_title), tax_arrow.getTag() != null ? (String) tax_arrow.getTag() : null).show(getSupportFragmentManager(), PopupTextDialogFragment.class.getName());
                break;
            case R.id.vendor_layout:
                startActivity(new Intent(this, ShopHomeActivity.class).putExtra("vid", ((ProductEntity) spec.getTag(R.id.productEntity)).vendor_id).putExtra("name", ((ProductEntity) spec.getTag(R.id.productEntity)).vendor_name));
                break;
            case R.id.location_layout:
                startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS").addCategory("android.intent.category.DEFAULT").setData(Uri.parse("package:" + getPackageName())));
                break;
            case R.id.customer_layout:
                if (SellerUtils.isSellerAccount()) {
                    startActivity(new Intent(this, WXEntryActivity.class).putExtra("isTourist", true));
                }
                break;
            case R.id.trolley_layout:
                startActivity(new Intent(this, TrolleyActivity.class));
                break;
            case R.id.add_trolley:
                if (SellerUtils.isSellerAccount()) {
                    startActivity(new Intent(this, WXEntryActivity.class).putExtra("isTourist", true));
                } else {
                    showSpecPopupWindow(true, true, isGrouponGoods, false);
                }
                break;
            case R.id.buy:
                if (SellerUtils.isSellerAccount()) {
                    startActivity(new Intent(this, WXEntryActivity.class).putExtra("isTourist", true));
                } else {
                    showSpecPopupWindow(true, false, isGrouponGoods, false);
                }
                break;
            case R.id.groupon_play_layout:
                if (TextUtils.isEmpty(goodsEntity.groupon_url)) {
                    return;
                }
                startActivity(new Intent(this, WebViewActivity.class).putExtra("url", goodsEntity.groupon_url).putExtra("title", getString(R.string.goods_detail_group_play)));
                break;
            case R.id.group_single:
                if (SellerUtils.isSellerAccount()) {
                    startActivity(new Intent(this, WXEntryActivity.class).putExtra("isTourist", true));
                } else {
                    if (goodsEntity.goods_type == 1) {
                        ProgressDialogHelper.showProgress(this, getString(R.string.loading));
                        new CommonTask(this).requestRechargeEnable();
                    } else {
                        showSpecPopupWindow(true, false, isGrouponGoods, false);
                    }
                }
                break;
            case R.id.group_multi:
                if (SellerUtils.isSellerAccount()) {
                    startActivity(new Intent(this, WXEntryActivity.class).putExtra("isTourist", true));
                } else {
                    showSpecPopupWindow(true, false, isGrouponGoods, true);
                }
                break;
            case R.id.stage_buy:
            case R.id.stage_v2_arrow:
                if (SellerUtils.isSellerAccount()) {
                    startActivity(new Intent(this, WXEntryActivity.class).putExtra("isTourist", true));
                } else {
                    ProductEntity entity = (ProductEntity) spec.getTag(R.id.productEntity);
                    int num = (Integer) spec.getTag(R.id.productNum);
                    if (entity.store_nums > 0) {
                        if (goodsEntity.is_xg == 1) {
                            if (entity.store_nums >= entity.xgnum && num > entity.xgnum) {
                                showToast(String.format(getString(R.string.goods_detail_spec_xg), String.valueOf(entity.xgnum)));
                                return;
                            }
                            if (entity.xgnum > entity.store_nums && num > entity.store_nums) {
                                showToast(R.string.goods_detail_spec_store_notenough);
                                return;
                            }
                        } else {
                            if (num > entity.store_nums) {
                                showToast(R.string.goods_detail_spec_store_notenough);
                                return;
                            }
                        }
                        List<com.elvelin.framework.stage.entity.ProductEntity> productEntities = new ArrayList<>();
                        com.elvelin.framework.stage.entity.ProductEntity productEntity = new com.elvelin.framework.stage.entity.ProductEntity();
                        productEntity.product_id = entity.id;
                        productEntity.num = num;
                        productEntity.price = entity.cost_price;
                        productEntities.add(productEntity);
                        if (v.getId() == R.id.stage_buy) {
                            checkInstallmentPay(entity, num, stageEntity, productEntities, true);
                        } else {
                            checkInstallmentPay(entity, num, stageEntity, productEntities, false);
                        }
                    } else {
                        showToast(R.string.goods_detail_spec_store_notenough);
                    }
                }
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        try {
            if (adapter.getUrls().size() == 0) {
                return;
            }
            position %= adapter.getUrls().size();
            for (int j = 0; j < llyt_dots.getChildCount(); j++) {
                ((ImageView) llyt_dots.getChildAt(j)).setEnabled(true);
            }
            ((ImageView) llyt_dots.getChildAt(position)).setEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    final void countDown(long sub) {
        new CountDownTimer(sub, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                int day = (int) (millisUntilFinished / (24 * 60 * 60 * 1000));
                if (day >= 0 && day < 10) {
                    countdown_day.setText("0" + day);
                } else if (day >= 10 && day < 100) {
                    countdown_day.setText(String.valueOf(day));
                } else {
                    countdown_day.setText("99+");
                }
                millisUntilFinished %= 24 * 60 * 60 * 1000;
                int hour = (int) (millisUntilFinished / (3600 * 1000));
                if (hour >= 0 && hour < 10) {
                    countdown_hour.setText("0" + hour);
                } else {
                    countdown_hour.setText(String.valueOf(hour));
                }
                millisUntilFinished %= 3600 * 1000;
                int minute = (int) (millisUntilFinished / (60 * 1000));
                if (minute >= 0 && minute < 10) {
                    countdown_minute.setText("0" + minute);
                } else {
                    countdown_minute.setText(String.valueOf(minute));
                }
                millisUntilFinished %= 60 * 1000;
                int second = (int) (millisUntilFinished / 1000);
                if (second >= 0 && second < 10) {
                    countdown_second.setText("0" + second);
                } else {
                    countdown_second.setText(String.valueOf(second));
                }
            }

            @Override
            public void onFinish() {
                countdown_day.setText("00");
                countdown_hour.setText("00");
                countdown_minute.setText("00");
                countdown_second.setText("00");
            }
        }.start();
    }
}
