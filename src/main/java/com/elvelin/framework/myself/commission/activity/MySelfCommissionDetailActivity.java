package com.elvelin.framework.myself.commission.activity;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.commission.adapter.MySelfCommissionDetailAdapter;
import com.selberix.rms.R;

import h.a.a.t0.commission.CommissionDetailEntity;
import app.api.ApiConstants;
import app.util.AppUtil;
import app.util.SoapClient;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MySelfCommissionDetailActivity extends SuperActivity implements View.OnClickListener, AbsListView.OnScrollListener {
    @SuppressWarnings("unused")
    private String tag = getClass().getSimpleName();
    private int pageSize = 10;
    private int lastVisibleItem;
    public UserEntity userEntity;
    private PtrClassicFrameLayout mPtrFrame;
    private ListView mListView;
    public MySelfCommissionDetailAdapter adapter;
    public DetailFetchTask task;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myself_commission_detail);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().show();
        ActionBar.LayoutParams p = new ActionBar.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
        View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);

        getSupportActionBar().setCustomView(view, p);
        getSupportActionBar().setDisplayOptions(
                ActionBar.DISPLAY_SHOW_CUSTOM);
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        TextView title_txt = (TextView) findViewById(R.id.actionbar_title);
        title_txt.setText(R.string.dt_tc);
        getData();
        initView();
    }

    private void getData() {
        userEntity = (UserEntity) getIntent().getExtras().getSerializable("UserEntity");

    }

    private void initView() {
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.swipe_refresh_widget);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrame) {

                loadListData(1);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
                                             View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });


        mListView = (ListView) findViewById(android.R.id.list);
        mListView.setOnScrollListener(this);

        View more_view = LayoutInflater.from(this).inflate(R.layout.footerview_new, null);
        more_view.findViewById(R.id.more_text).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadListData(2);
            }
        });

        this.mListView.setFooterDividersEnabled(false);

        this.mListView.addFooterView(more_view, null, false);

        adapter = new MySelfCommissionDetailAdapter(this);

        this.mListView.setAdapter(adapter);

        loadListData(1);
    }

    /**
     * 加载数据
     *
     * @param loadtype 0:第一页 1:下拉刷新 2:分页加载更多
     */
    public void loadListData(int loadtype) {
        if (task != null) {
            if (loadtype != 1) {
                mPtrFrame.refreshComplete();
            }
            task.cancel(true);
        }
        resetView();
        int pageindex = 1;
        if (loadtype == 0) {
            findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
        }
        if (loadtype == 1) {
            adapter.getList().clear();
            adapter.notifyDataSetChanged();
        }
        if (loadtype == 2) {
            findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
            int count = adapter.getList().size();
            if (count % pageSize > 0) {
                pageindex = count / pageSize + 2;
            } else {
                pageindex = count / pageSize + 1;
            }
        }
        task = new DetailFetchTask();
        task.execute(loadtype, pageindex);
    }

    public class DetailFetchTask extends AsyncTask<Object, Object, String> {
        public int pageIndex;

        @Override
        public String doInBackground(Object... params) {
            pageIndex = (Integer) params[0];
            String res = null;
            try {
                if (AppUtil.isWifiConnected() || AppUtil.isNetworkConnected()) {

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("sellerAction", "get_commission_detail");
                    jsonObject.put("seller_id", userEntity.getSeller_id()); // 准备要传递的参数
                    jsonObject.put("offset_id", params[1]); // 准备要传递的参数
                    String json = jsonObject.toString();
                    res = SoapClient.getInstance().request2(json, ApiConstants.SELLER_ENDPOINT, ApiConstants.SELLER_SERVICE);
                } else {
                    showToast("亲，没网络哦");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return res;
        }

        @Override
        public void onPostExecute(String result) {
            try {
                getSearchData(pageIndex, result);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private void getSearchData(int loadType, String result) {
        hideProgressDialog();
        resetView();
        if (loadType == 1) {
            mPtrFrame.refreshComplete();
        }

        List<CommissionDetailEntity> list = new ArrayList<CommissionDetailEntity>();
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.has("Message") && jsonObject.getString("Message").equals("")) {
                String data = jsonObject.getString("Data");
                JSONArray jsonArray = new JSONArray(data);

                for (int i = 0; i < jsonArray.length(); i++) {
                    // 获取每一个JsonObject对象
                    CommissionDetailEntity commissionDetailEntity = new CommissionDetailEntity();
                    JSONObject myjsonObject = jsonArray.getJSONObject(i);
                    commissionDetailEntity.setDates(myjsonObject.getString("dates"));
                    commissionDetailEntity.setSalesCom(myjsonObject.getDouble("sales_com"));
                    commissionDetailEntity.setInviteCom(myjsonObject.getDouble("invite_com"));
                    commissionDetailEntity.setAmount(myjsonObject.getDouble("amount"));
                    commissionDetailEntity.setNum(myjsonObject.getInt("num"));
                    list.add(commissionDetailEntity);
                }
            } else if (jsonObject.has("Message") && !jsonObject.getString("Message").equals("")) {
                String message = jsonObject.getString("Message");
                showToast(message);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (loadType == 0 || loadType == 1) {
            adapter.getList().clear();
        }

        if (list.size() == 0) {
            findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
        }
        adapter.getList().addAll(list);
        adapter.notifyDataSetChanged();
        resetListView();
    }

    private void resetListView() {
        if (adapter.getList().size() == 0) {
            findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
        }
    }

    private void resetView() {
        findViewById(R.id.progressbar).setVisibility(View.INVISIBLE);
        findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
        findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
    }

    @SuppressLint("InflateParams")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            default:
                break;
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        this.lastVisibleItem = firstVisibleItem + visibleItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 滚动停止且已到列表底部时加载下一页
        if (scrollState == SCROLL_STATE_IDLE) {
            if (lastVisibleItem == adapter.getList().size() + 1) {
                loadListData(2);

            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
