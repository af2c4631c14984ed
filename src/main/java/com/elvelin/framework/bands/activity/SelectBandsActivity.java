/*
 * Shows a grid of service brands for the repair or recycling flow chosen by the "type" intent
 * extra. onCreate installs a toolbar with a custom action bar view and then calls initView, which
 * sets the title from the type, attaches an empty SelectBandsAdapter, shows a progress dialog and
 * sends the request. The response callback parses the body into SeleteBandsResponse and appends
 * its Data list to the adapter's live list, so the grid fills in once the reply arrives.
 */
package com.elvelin.framework.bands.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.bands.aresponse.SeleteBandsResponse;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.selberix.rms.R;

import app.api.ApiConstants;

import app.util.AppUtil;
import app.util.JsonUtils;
import app.util.UserEntityStore;

import org.json.JSONObject;

import java.util.List;

public class SelectBandsActivity extends SuperActivity implements View.OnClickListener {
    public static final String TYPE_FIX = "1";//维修
    public static final String TYPE_RECYCLE = "2";//回收

    private SelectBandsAdapter adapter;
    private GridView gridView;
    private String type;//--1维修--2回收
    private int screenWidth;
    private UserEntity userEntity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_bands_lay);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().show();
        // The custom view fills the action bar and DISPLAY_SHOW_CUSTOM shows it in place of the
        // default title, so the title text is set on that view later in initView.
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(view, params);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        initView();
    }

    private void initView() {
        screenWidth = AppUtil.getScreenSize()[0];
        userEntity = UserEntityStore.loadUserEntity();
        gridView = (GridView) findViewById(R.id.gridView);

        // The "type" extra must be present, since equals is called on it directly; any value other
        // than TYPE_FIX or TYPE_RECYCLE gets the fallback title.
        type = getIntent().getStringExtra("type");
        if (type.equals(TYPE_FIX)) {
            ((TextView) findViewById(R.id.actionbar_title)).setText("维修");
        } else if (type.equals(TYPE_RECYCLE)) {
            ((TextView) findViewById(R.id.actionbar_title)).setText("回收");
        } else {
            ((TextView) findViewById(R.id.actionbar_title)).setText("其他");
        }

        // The adapter starts with an empty list, and the progress dialog shown here is hidden in
        // the response handler.
        adapter = new SelectBandsAdapter(this);
        gridView.setAdapter(adapter);
        showProgressDialog(R.string.loading);
        getUpdateTaskInfo();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
        }
    }

    /**
     * 获取服务品牌列表
     */
    private void getUpdateTaskInfo() {
        try {
            // The body names the action, the seller from the stored user, an empty client id and
            // the type; userEntity must already be loaded, as initView does before calling here.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("goodAction", "get_service_brand");
            jsonObject.put("seller_id", userEntity.getSeller_id());
            jsonObject.put("clientid", "");
            jsonObject.put("type", type);
            String json = jsonObject.toString();
            AsyncHttpUtils.getInstance().post2(json, ApiConstants.API_URL, ApiConstants.API_KEY, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int i, final String s, Throwable throwable) {
                    // Any exception thrown while handling the reply, such as from a null Data
                    // list, is caught and printed here.
                    try {
                        handleResponse(s);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void handleResponse(String s) {
                    // The dialog is hidden before the body is checked, so it closes on every
                    // reply; only the body s is consulted, not the status code or throwable.
                    hideProgressDialog();
                    if (s == null) {
                        showToast(R.string.dataerr);
                    } else {
                        SeleteBandsResponse response = JsonUtils.fromJson(s, SeleteBandsResponse.class);
                        // A parsed response with an empty list changes nothing; a non-empty one is
                        // appended to the adapter's list and notifyDataSetChanged redraws the
                        // grid.
                        if (response != null && response.Data.size() != 0) {
                            List<SeleteBandsResponse.SeleteBandsEntity> list = response.Data;
                            adapter.getList().addAll(list);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
