package com.elvelin.framework.datashare;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.datashare.adapter.AttrListAdapter;
import com.elvelin.framework.datashare.response.AttrListResponse;
import com.elvelin.framework.datashare.response.ShareInfoResponse;
import com.elvelin.framework.datashare.response.entity.AttrEntity;
import com.elvelin.framework.datashare.response.entity.AttrListData;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.widget.FixedGridView;
import com.google.android.material.appbar.AppBarLayout;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.dialog.ShareDialog;
import app.dialog2.DataShareRulesDialog;
import app.util.JsonUtils;
import app.util.UserEntityStore;
import app.util.ViewBlur;

import org.json.JSONObject;

public class AttrListActivity extends SuperActivity implements View.OnClickListener {

    private UserEntity userEntity;

    private FixedGridView mGridView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_datashare_attr_list);

        {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setLayoutParams((AppBarLayout.LayoutParams) toolbar.getLayoutParams());
            setSupportActionBar(toolbar);

            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            View v = getLayoutInflater().inflate(R.layout.actionbar_view, null);
            v.setBackgroundResource(R.drawable.dot_white_line_bottom);
            ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
            getSupportActionBar().setCustomView(v, lp);

            findViewById(R.id.actionbar_back).setOnClickListener(this);
            ((TextView) findViewById(R.id.actionbar_title)).setText(String.format(getString(R.string.data_share_attr_list_title), getString(R.string.app_name)));
        }

        mGridView = (FixedGridView) findViewById(android.R.id.list);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((AttrListAdapter) mGridView.getAdapter()).setCheck(position);
            }
        });

        userEntity = UserEntityStore.loadUserEntity();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.selberix.rms.ACTION_BLURRY_DIALOG_SHOW");
        intentFilter.addAction("com.selberix.rms.ACTION_BLURRY_DIALOG_HIDE");
        registerReceiver(receiver, intentFilter);

        getAttrList();
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null == intent) {
                return;
            }

            if (intent.getAction().equals("com.selberix.rms.ACTION_BLURRY_DIALOG_SHOW")) {
                // 毛玻璃动态背景
                ViewBlur.blurView(AttrListActivity.this, (ViewGroup) findViewById(R.id.main));
            } else if (intent.getAction().equals("com.selberix.rms.ACTION_BLURRY_DIALOG_HIDE")) {
                // 隐藏毛玻璃动态背景
                ViewBlur.releaseBlur((ViewGroup) findViewById(R.id.main));
            }
        }
    };

    private void getAttrList() {
        try {
            showProgressDialog(R.string.loading);

            JSONObject requestJson = new JSONObject();
            requestJson.put("ShareAction", "get_attr_list");
            requestJson.put("seller_id", userEntity.getSeller_id());

            AsyncHttpUtils.getInstance().post2(requestJson.toString(), ApiConstants.DATA_SHARE_URL, ApiConstants.API_HOST, myHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private AsyncHttpUtils.OnResponseListener myHandler = new AsyncHttpUtils.OnResponseListener() {
        @Override
        public void onResponse(int error_code, String result, Throwable e) {
            hideProgressDialog();
            try {
                parseAttrListResponse(result);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    };

    private void parseAttrListResponse(String result) throws Exception {
        AttrListResponse response = JsonUtils.fromJson(result, AttrListResponse.class);
        if (null == response || TextUtils.isEmpty(response.Code) || !response.Code.equals("0000")) {
            if (null != response && !TextUtils.isEmpty(response.Message)) {
                showToast(response.Message);
            } else {
                showToast(R.string.requesterror);
            }

            return;
        }

        findViewById(R.id.cover_share).setVisibility(response.Data.state == 1 ? View.VISIBLE : View.GONE);
        findViewById(R.id.option_icon).setTag(response.Data);
        findViewById(R.id.go).setTag(response.Data.state);

        AttrListAdapter adapter = new AttrListAdapter(this, response.Data.attr_list);
        adapter.setOnSelectListener(new AttrListAdapter.OnSelectListener() {
            @Override
            public void onSelect(int position) {
                mGridView.setTag(position);
                findViewById(R.id.go).setEnabled(true);
            }
        });
        mGridView.setAdapter(adapter);

        if (response.Data.state == 2) {
            setShareInfo(response.Data.state, ((AttrEntity) ((AttrListAdapter) mGridView.getAdapter()).getList().get(0)).attr_id);
        }
    }

    private void setShareInfo(final int state, long attr_id) {
        try {

            showProgressDialog(R.string.loading);

            JSONObject requestJson = new JSONObject();
            requestJson.put("ShareAction", "set_share_info");
            requestJson.put("seller_id", userEntity.getSeller_id());
            requestJson.put("attr_id", attr_id);
            requestJson.put("client_type", 1);

            AsyncHttpUtils.getInstance().post2(requestJson.toString(), ApiConstants.DATA_SHARE_URL, ApiConstants.API_HOST, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int error_code, String result, Throwable e) {
                    hideProgressDialog();
                    try {
                        parseShareInfoResponse(state, result);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseShareInfoResponse(final int state, String result) throws Exception {
        ShareInfoResponse response = JsonUtils.fromJson(result, ShareInfoResponse.class);
        if (null == response || TextUtils.isEmpty(response.Code) || !response.Code.equals("0000")) {
            if (null != response && !TextUtils.isEmpty(response.Message)) {
                showToast(response.Message);
            } else {
                showToast(R.string.requesterror);
            }

            return;
        }

        if (state == 1) {
            share(response.Data.url);
        } else {
            AttrListData shareData = (AttrListData) findViewById(R.id.option_icon).getTag();
            if (null != shareData) {
                startActivity(new Intent(this, ShareInfoActivity.class).putExtra("shareData", shareData).putExtra("data", response.Data));
            }

            if (state == 2) {
                finish();
            }
        }
    }

    private void share(String url) {
        if (null == findViewById(R.id.option_icon).getTag() || !(findViewById(R.id.option_icon).getTag() instanceof AttrListData)) {
            return;
        }
        AttrListData shareData = (AttrListData) findViewById(R.id.option_icon).getTag();
        sendBroadcast(new Intent("com.selberix.rms.ACTION_BLURRY_DIALOG_SHOW"));
        ShareDialog.newStatusInstance(1, shareData.share_img, TextUtils.isEmpty(url) ? shareData.share_url : url, shareData.share_title, shareData.share_content, "").show(getSupportFragmentManager(), ShareDialog.class.getName());
    }

    @Override
    public void onBackPressed() {
        if (findViewById(R.id.cover_share).isShown()) {
            findViewById(R.id.cover_share).setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cover_share: {
                view.setVisibility(View.GONE);
                break;
            }
            case R.id.rules: {
                DataShareRulesDialog.newInstance().show(getSupportFragmentManager(), DataShareRulesDialog.class.getName());
                break;
            }
            case R.id.actionbar_back: {
                finish();
                break;
            }
            case R.id.go: {
                if (null != view.getTag() && view.getTag() instanceof Integer && null != mGridView.getTag() && mGridView.getTag() instanceof Integer) {
                    int state = (int) view.getTag();
                    int position = (int) mGridView.getTag();
                    setShareInfo(state, ((AttrEntity) ((AttrListAdapter) mGridView.getAdapter()).getList().get(position)).attr_id);
                }
                break;
            }
        }
    }
}
