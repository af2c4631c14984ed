package com.elvelin.framework.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.http.response.StringResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.zensanex.v2.dialog.TipDialogFragment;
import com.elvelin.framework.store.response.StoreDetailResponse;
import com.elvelin.framework.store.response.entity.StoreEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.widget.AlwaysMarqueeTextView;
import com.google.android.material.appbar.AppBarLayout;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.dialog.ShareDialog;
import app.core.lib.store.adapter.PagerImageAdapter;
import app.util.DateUtils;
import app.util.JsonUtils;
import app.util.PrefsManager;
import app.util.UserEntityStore;
import app.util.ViewBlur;

import java.util.List;

import org.json.JSONObject;

public class StoreDetailActivity extends SuperActivity implements View.OnClickListener {

    private ViewPager mViewPager;
    private PagerImageAdapter adapter;
    private boolean isOnPageScroll;
    private LinearLayout llyt_dots;

    private TextView open_time;
    private TextView address;
    private TextView distance;
    private TextView tel;
    private LinearLayout layout_weshop;
    private LinearLayout layout_wechat;
    private ImageView check_in;
    private ImageView iv_collection;

    private StoreEntity entity;
    private UserEntity userEntity;

    private CountDownTimer timer;
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;

            if (intent.getAction().equals("com.selberix.rms.ACTION_BLURRY_DIALOG_SHOW")) {
                ViewBlur.blurView(StoreDetailActivity.this, (ViewGroup) findViewById(R.id.main));
            } else if (intent.getAction().equals("com.selberix.rms.ACTION_BLURRY_DIALOG_HIDE")) {
                ViewBlur.releaseBlur((ViewGroup) findViewById(R.id.main));
            } else if (intent.getAction().equals("com.selberix.rms.ACTION_STORE_COLLECTION")) {
                entity = (StoreEntity) intent.getSerializableExtra("entity");
                intCollection();
            }
        }
    };

    // (Re)starts the timer that advances the image pager every 5 seconds
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (timer == null) {
                timer = new CountDownTimer(Long.MAX_VALUE, 5000L) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isOnPageScroll) {
                            return;
                        }
                        mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
                    }

                    @Override
                    public void onFinish() {

                    }
                };
            }
            timer.cancel();
            timer.start();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_detail);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setLayoutParams((AppBarLayout.LayoutParams) toolbar.getLayoutParams());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        View view = getLayoutInflater().inflate(R.layout.actionbar_view_marquee, null);
        view.setBackgroundResource(R.drawable.dot_white_line_bottom);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        getSupportActionBar().setCustomView(view, layoutParams);
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        findViewById(R.id.option_icon_left).setVisibility(View.VISIBLE);
        findViewById(R.id.option_icon).setVisibility(View.VISIBLE);
        findViewById(R.id.option_icon_left).setOnClickListener(this);
        findViewById(R.id.option_icon).setOnClickListener(this);
        ((ImageView) findViewById(R.id.option_icon_left)).setImageResource(R.drawable.ico_share_btn);
        ((ImageView) findViewById(R.id.option_icon)).setImageResource(R.drawable.ico_nearby_like_normal);

        entity = (StoreEntity) getIntent().getSerializableExtra("entity");
        AlwaysMarqueeTextView actionbar_title = findViewById(R.id.actionbar_title);
        actionbar_title.setText(entity.store_name);

        mViewPager = findViewById(R.id.pager);
        llyt_dots = findViewById(R.id.llyt_dots);

        open_time = findViewById(R.id.open_time);
        address = findViewById(R.id.address);
        distance = findViewById(R.id.distance);
        tel = findViewById(R.id.tel);

        layout_weshop = findViewById(R.id.layout_weshop);
        layout_wechat = findViewById(R.id.layout_wechat);

        check_in = findViewById(R.id.check_in);
        iv_collection = findViewById(R.id.option_icon);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                try {
                    if (adapter.getItems().size() == 0) {
                        return;
                    }
                    int selectPosition = position % adapter.getItems().size();

                    for (int i = 0; i < llyt_dots.getChildCount(); i++) {
                        ImageView image = (ImageView) llyt_dots.getChildAt(i);
                        image.setEnabled(true);
                    }

                    ImageView image = (ImageView) llyt_dots.getChildAt(selectPosition);
                    image.setEnabled(false);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        isOnPageScroll = true;
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        isOnPageScroll = true;
                        break;
                    case ViewPager.SCROLL_STATE_IDLE:
                        isOnPageScroll = false;
                        break;
                }
            }
        });

        userEntity = UserEntityStore.loadUserEntity();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selberix.rms.ACTION_BLURRY_DIALOG_SHOW");
        filter.addAction("com.selberix.rms.ACTION_BLURRY_DIALOG_HIDE");
        filter.addAction("com.selberix.rms.ACTION_STORE_COLLECTION");
        registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);


        iv_collection.setEnabled(false);
        intCollection();

        long lastTime = PrefsManager.getInstance().getPrefs().getLong("STORE_CHECK_IN", 0);
        if(DateUtils.startOfDay(DateUtils.currentTimeMillis()) == DateUtils.startOfDay(lastTime)) {
            check_in.setImageResource(R.drawable.ico_nearby_qiandao_pressed);
        } else {
            check_in.setImageResource(R.drawable.ico_nearby_qiandao_normal);
        }

        getStoreInfo(entity.Id);
    }

    private void getStoreInfo(long store_id) {
        try {
            showProgressDialog(R.string.loading);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("YngStoreAction", "get_store_info");
            jsonObject.put("store_id", String.valueOf(store_id));
            jsonObject.put("seller_id", userEntity.getSeller_id());

            AsyncHttpUtils.getInstance().post2(jsonObject.toString(), ApiConstants.STORE_SERVICE, ApiConstants.API_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String content, Throwable error) {
                    hideProgressDialog();

                    try {
                        StoreDetailResponse response = JsonUtils.fromJson(content, StoreDetailResponse.class);
                        if (response == null || TextUtils.isEmpty(response.Code) || !response.Code.equals("0000")) {
                            if (response != null && !TextUtils.isEmpty(response.Message)) {
                                showToast(response.Message);
                            } else {
                                showToast(R.string.requesterror);
                            }
                            return;
                        }

                        iv_collection.setEnabled(true);
                        iv_collection.setTag(entity.collection);

                        adapter = new PagerImageAdapter(StoreDetailActivity.this, response.Data.store_img);
                        mViewPager.setAdapter(adapter);

                        List<StoreEntity.ImgEntity> store_img = response.Data.store_img;
                        if (store_img != null && store_img.size() > 1) {
                            showDots(response.Data.store_img);
                            handler.sendEmptyMessageDelayed(0, 5000);
                        }

                        entity = response.Data;

                        findViewById(R.id.option_icon_left).setTag(true);
                        intCollection();

                        open_time.setText(entity.open_time);
                        address.setText(entity.address);
                        tel.setText(entity.tel);

                        layout_weshop.setTag(entity.wechat_online);
                        layout_wechat.setTag(entity.wechat_public);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void showDots(List<StoreEntity.ImgEntity> store_img) {
        try {
            llyt_dots.removeAllViews();
            for (int i = 0; i < store_img.size(); i++) {
                ImageView image = (ImageView) getLayoutInflater().inflate(R.layout.adsense_dot_item, null);
                image.setEnabled(true);
                llyt_dots.addView(image);
            }
            ImageView image = (ImageView) llyt_dots.getChildAt(0);
            image.setEnabled(false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void intCollection() {
        if (entity.collection == 0) {
            iv_collection.setTag(0);
            iv_collection.setImageResource(R.drawable.ico_nearby_like_normal);
        } else {
            iv_collection.setTag(1);
            iv_collection.setImageResource(R.drawable.ico_nearby_like_pressed);
        }
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        if (timer != null) {
            timer.cancel();
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.layout_tel:
                String tel_num = tel.getText().toString().trim();
                if (TextUtils.isEmpty(tel_num)) {
                    return;
                }
                tel_num = tel_num.replace("-", "").replace(" ", "");
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel_num));
                startActivity(intent);
                break;
            case R.id.option_icon_left:
                if (v.getTag() == null || !(Boolean) v.getTag()) {
                    return;
                }
                sendBroadcast(new Intent("com.selberix.rms.ACTION_BLURRY_DIALOG_SHOW"));
                ShareDialog.newStatusInstance(1,
                        entity.share_img, entity.share_url, entity.share_title, entity.share_content, "")
                        .show(getSupportFragmentManager(), ShareDialog.class.getName());
                break;
            case R.id.option_icon:
                collectionStore(entity.Id);
                break;
            case R.id.layout_weshop:
                if (v.getTag() == null || !(v.getTag() instanceof String)) {
                    return;
                }
                String url = (String) v.getTag();
                if (TextUtils.isEmpty(url) || TextUtils.isEmpty(url.trim())) {
                    return;
                }
                startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url)));
                break;
            case R.id.layout_wechat:
                if (v.getTag() == null || !(v.getTag() instanceof String)) {
                    return;
                }
                String urlWx = (String) v.getTag();
                if (TextUtils.isEmpty(urlWx) || TextUtils.isEmpty(urlWx.trim())) {
                    return;
                }
                TipDialogFragment dialogFragment = TipDialogFragment.newInstance(getString(R.string.store_nearby_detail_dialog_msg),
                        getString(R.string.store_nearby_detail_dialog_confirm), getString(R.string.cancel), urlWx, 1);
                dialogFragment.show(getSupportFragmentManager(), TipDialogFragment.class.getName());
                break;
            case R.id.check_in_layout:
                long lastTime = PrefsManager.getInstance().getPrefs().getLong("STORE_CHECK_IN", 0);
                long now = DateUtils.currentTimeMillis();
                if(DateUtils.startOfDay(now) == DateUtils.startOfDay(lastTime)) {
                    check_in.setImageResource(R.drawable.ico_nearby_qiandao_pressed);
                    showToast(R.string.store_nearby_detail_check_in_repeat);
                    return;
                }

                PrefsManager.getInstance().putLong2("STORE_CHECK_IN", now);
                check_in.setImageResource(R.drawable.ico_nearby_qiandao_pressed);
                showToast(R.string.store_nearby_detail_check_in_success);
                break;
        }
    }

    private void collectionStore(long store_id) {
        try {
            showProgressDialog(R.string.loading);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("YngStoreAction", "collection_store");
            jsonObject.put("store_id", String.valueOf(store_id));
            jsonObject.put("seller_id", userEntity.getSeller_id());

            AsyncHttpUtils.getInstance().post2(jsonObject.toString(), ApiConstants.STORE_SERVICE, ApiConstants.API_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String content, Throwable error) {
                    hideProgressDialog();
                    try {
                        StringResponse response = JsonUtils.fromJson(content, StringResponse.class);
                        if (response == null || TextUtils.isEmpty(response.Code) || !response.Code.equals("0000")) {
                            if (response != null && !TextUtils.isEmpty(response.Message)) {
                                showToast(response.Message);
                            } else {
                                showToast(R.string.requesterror);
                            }
                            return;
                        }
                        showToast(response.Data);
                        int tag = (int) iv_collection.getTag();
                        entity.collection = tag == 1 ? 0 : 1;
                        intCollection();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
