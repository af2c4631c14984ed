package com.elvelin.framework.store;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.group.entity.GroupShareEntity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.store.adapter.StoreMainAdapter;
import com.elvelin.framework.store.response.StoreNearResponse;
import com.elvelin.framework.store.response.entity.ProvinceStoreEntity;
import com.elvelin.framework.store.response.entity.StoreEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.dialog.ShareDialog;
import app.util.AppUtil;
import app.image2.ImageLoader2;
import app.util.JsonUtils;
import app.util.PrefsManager;
import app.util.UserEntityStore;
import app.util.ViewBlur;

import java.util.List;

import org.json.JSONObject;

public class StoreMainActivity extends SuperActivity implements View.OnClickListener {

    ExpandableListView mListView;
    StoreMainAdapter adapter;

    private UserEntity userEntity;
    ImageView share;
    SimpleDraweeView map;
    private EditText et_keyword;
    private ImageView clear;
    private RadioGroup rg_nearby;
    private TextView collection_store_title;
    private TextView near_store_title;
    private LinearLayout collection_store_layout;
    private LinearLayout near_store_layout;
    private LinearLayout near_store_error_layout;
    private NestedScrollView scrollView_nearby;
    private LinearLayout near_store_empty_layout;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK)
            return;
        if (data.hasExtra("keyword")) {
            keyword = data.getStringExtra("keyword");
        } else {
            keyword = null;
        }
        ((TextView) findViewById(R.id.option_text)).setText(keyword);
        if (rg_nearby.getCheckedRadioButtonId() == R.id.rbtn_nearby) {
            refreshNearBy();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.option_text:
                intent = new Intent(this, SwitchCityActivity.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.clear:
                et_keyword.setText("");
                break;
            case R.id.near_store_error_layout:
                intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS").addCategory("android.intent.category.DEFAULT");
                intent.setData(Uri.parse("package:" + getPackageName()));// 根据包名打开对应的设置界面
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setLayoutParams((AppBarLayout.LayoutParams) toolbar.getLayoutParams());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        View headerView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        headerView.setBackgroundResource(R.drawable.dot_white_line_bottom);
        getSupportActionBar().setCustomView(headerView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        findViewById(R.id.actionbar_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.store_nearby);
        et_keyword = findViewById(R.id.keyword);
        clear = findViewById(R.id.clear);
        rg_nearby = findViewById(R.id.rg_nearby);
        mListView = findViewById(android.R.id.list);
        scrollView_nearby = findViewById(R.id.scrollView_nearby);
        collection_store_title = findViewById(R.id.collection_store_title);
        near_store_title = findViewById(R.id.near_store_title);
        collection_store_layout = findViewById(R.id.collection_store_layout);
        near_store_layout = findViewById(R.id.near_store_layout);
        near_store_error_layout = findViewById(R.id.near_store_error_layout);
        near_store_empty_layout = findViewById(R.id.near_store_empty_layout);
        et_keyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null || TextUtils.isEmpty(s.toString().trim())) {
                    clear.setVisibility(View.GONE);
                } else {
                    clear.setVisibility(View.VISIBLE);
                }
            }
        });
        et_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyword = et_keyword.getText().toString().trim();
                    if (TextUtils.isEmpty(keyword)) {
                        AppUtil.hideKeyboard(StoreMainActivity.this);
                        return false;
                    }
                    Intent intent = new Intent(StoreMainActivity.this, StoreSearchActivity.class).putExtra("keyword", keyword);
                    StoreMainActivity.this.startActivity(intent);
                    et_keyword.setText("");
                    AppUtil.hideKeyboard(StoreMainActivity.this);
                }
                return false;
            }
        });

        mListView.setGroupIndicator(null);
        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                StoreEntity store = ((ProvinceStoreEntity) adapter.getList().get(groupPosition)).store.get(childPosition);
                StoreMainActivity.this.startActivity(new Intent(StoreMainActivity.this, StoreDetailActivity.class).putExtra("entity", store));
                return false;
            }
        });

        View headerView2 = getLayoutInflater().inflate(R.layout.activity_store_main_header, null);
        map = headerView2.findViewById(R.id.map);
        share = headerView2.findViewById(R.id.share);

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (share.getTag() == null || !(share.getTag() instanceof GroupShareEntity)) return;
                GroupShareEntity shareInfo = (GroupShareEntity) share.getTag();
                if (shareInfo == null)
                    return;
                sendBroadcast(new Intent("com.selberix.rms.ACTION_BLURRY_DIALOG_SHOW"));
                ShareDialog.newStatusInstance(1, shareInfo.share_img, shareInfo.share_url, shareInfo.share_title, shareInfo.share_content, "")
                        .show(getSupportFragmentManager(), ShareDialog.class.getName());
            }
        });

        mListView.addHeaderView(headerView2);

        adapter = new StoreMainAdapter(this);
        mListView.setAdapter(adapter);

        userEntity = UserEntityStore.loadUserEntity();

        findViewById(R.id.option_text).setVisibility(View.VISIBLE);
        findViewById(R.id.option_text).setOnClickListener(this);
        Drawable drawable = getResources().getDrawable(R.drawable.ico_nearby_address_red);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        Drawable drawable2 = getResources().getDrawable(R.drawable.ico_nearby_address_arrow);
        drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
        ((TextView) findViewById(R.id.option_text)).setCompoundDrawables(drawable, null, drawable2, null);

        final String city = PrefsManager.getInstance().getPrefs().getString("city", null);
        ((TextView) findViewById(R.id.option_text)).setText(TextUtils.isEmpty(city) ? getString(R.string.store_nearby_switch) : city);

        rg_nearby.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rbtn_all) {
                    mListView.setVisibility(View.VISIBLE);
                    scrollView_nearby.setVisibility(View.GONE);
                    // 数据正在加载或已加载时不再请求
                    if (mListView.getTag() != null && (Boolean) mListView.getTag()){
                        return;
                    }
                    mListView.setTag(true);
                    getMainPage(TextUtils.isEmpty(city) ? "" : city);
                } else {
                    refreshNearBy();
                }
            }
        });

        boolean nearby = getIntent().getBooleanExtra("nearby", false);
        rg_nearby.check(nearby ? R.id.rbtn_nearby : R.id.rbtn_all);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selberix.rms.ACTION_BLURRY_DIALOG_SHOW");
        filter.addAction("com.selberix.rms.ACTION_BLURRY_DIALOG_HIDE");
        this.registerReceiver(receiver, filter);
    }


    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            if (intent == null)
                return;
            if (intent.getAction().equals("com.selberix.rms.ACTION_BLURRY_DIALOG_SHOW"))
                ViewBlur.blurView(StoreMainActivity.this, (ViewGroup) findViewById(R.id.main));
            else if (intent.getAction().equals("com.selberix.rms.ACTION_BLURRY_DIALOG_HIDE"))
                ViewBlur.releaseBlur((ViewGroup) findViewById(R.id.main));
        }
    };

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * 获取门店列表
     *
     * @param city 城市
     */
    private void getMainPage(String city) {
        try {
            showProgressDialog(R.string.loading);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("YngStoreAction", "get_main_page");
            jsonObject.put("city", city);
            jsonObject.put("seller_id", userEntity.getSeller_id());
            AsyncHttpUtils.getInstance().post2(jsonObject.toString(), ApiConstants.SERVICE_URL, ApiConstants.SERVICE_NAME,
                    new MainPageResponseListener(this));
        } catch (Exception E) {
            E.printStackTrace();
        }
    }

    /**
     * 获取附近门店列表
     *
     * @param city 城市或关键字
     */
    private void getNearStore(String city) {
        try {
            showProgressDialog(R.string.loading);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("YngStoreAction", "get_near_store");
            jsonObject.put("keyword", city);
            jsonObject.put("seller_id", userEntity.getSeller_id());
            AsyncHttpUtils.getInstance().post2(jsonObject.toString(), ApiConstants.SERVICE_URL, ApiConstants.SERVICE_NAME,
                    new AsyncHttpUtils.OnResponseListener() {
                        @Override
                        public void onResponse(int arg0, String response, Throwable arg2) {
                            hideProgressDialog();
                            try {
                                handleResponse(response);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        private void handleResponse(String response) throws Exception {
                            StoreNearResponse result = JsonUtils.fromJson(response, StoreNearResponse.class);
                            if (result != null && !TextUtils.isEmpty(result.Code)
                                    && result.Code.equals("0000")) {
                                collection_store_title.setVisibility(View.GONE);
                                collection_store_layout.setVisibility(View.GONE);
                                near_store_title.setVisibility(View.GONE);
                                near_store_layout.setVisibility(View.GONE);
                                near_store_empty_layout.setVisibility(View.GONE);
                                List<StoreEntity> collection_stores = result.Data.collection_store;
                                if (collection_stores != null && collection_stores.size() > 0) {
                                    collection_store_title.setVisibility(View.VISIBLE);
                                    collection_store_layout.setVisibility(View.VISIBLE);
                                    fillStoreLayout(collection_store_layout, result.Data.collection_store);
                                } else {
                                    collection_store_title.setVisibility(View.GONE);
                                    collection_store_layout.setVisibility(View.GONE);
                                }
                                List<StoreEntity> near_stores = result.Data.near_store;
                                if (near_stores != null && near_stores.size() > 0) {
                                    near_store_title.setVisibility(View.VISIBLE);
                                    near_store_layout.setVisibility(View.VISIBLE);
                                    fillStoreLayout(near_store_layout, result.Data.near_store);
                                } else {
                                    near_store_title.setVisibility(View.GONE);
                                    near_store_layout.setVisibility(View.GONE);
                                    near_store_empty_layout.setVisibility(View.VISIBLE);
                                }
                            } else if (result != null && !TextUtils.isEmpty(result.Message)) {
                                showToast(result.Message);
                            } else {
                                showToast(R.string.requesterror);
                            }
                        }

                        private void fillStoreLayout(LinearLayout storeLayout, List<StoreEntity> stores) {
                            storeLayout.removeAllViews();
                            for (int i = 0; i < stores.size(); i++) {
                                final StoreEntity store = stores.get(i);
                                View view = getLayoutInflater().inflate(R.layout.activity_store_main_child,
                                        null);
                                TextView view_empty = view.findViewById(R.id.empty);
                                view_empty.setVisibility(i == 0 ? View.GONE : View.VISIBLE);
                                SimpleDraweeView store_logo = view.findViewById(R.id.store_logo);
                                TextView store_name = view.findViewById(R.id.store_name);
                                TextView address = view.findViewById(R.id.address);
                                TextView tel = view.findViewById(R.id.tel);

                                ImageLoader2.loadUrl(store_logo, store.store_logo);
                                store_name.setText(store.store_name);
                                address.setText(getString(R.string.address) + store.address);
                                tel.setText(getString(R.string.telephone) + store.tel + " (" + store.open_time + ")");
                                view.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        StoreMainActivity.this.startActivity(new Intent(StoreMainActivity.this, StoreDetailActivity.class).putExtra("entity", store));
                                    }
                                });
                                storeLayout.addView(view);
                            }
                        }

                    });
        } catch (Exception E) {
            E.printStackTrace();
        }
    }

    private String keyword;

    private void refreshNearBy() {
        scrollView_nearby.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(keyword)) {
            near_store_title.setVisibility(View.GONE);
            near_store_error_layout.setVisibility(View.GONE);
            getNearStore(keyword);
        } else {
            String province = PrefsManager.getInstance().getPrefs().getString("province", "");
            String city = PrefsManager.getInstance().getPrefs().getString("city", "");
            String discrict = PrefsManager.getInstance().getPrefs().getString("discrict", "");
            if (!TextUtils.isEmpty(province) || !TextUtils.isEmpty(city)
                    || !TextUtils.isEmpty(discrict)) {
                near_store_title.setVisibility(View.GONE);
                near_store_error_layout.setVisibility(View.GONE);
                getNearStore(city);
            } else {
                near_store_title.setVisibility(View.VISIBLE);
                near_store_error_layout.setVisibility(View.VISIBLE);
            }
        }
    }

}
