/*
 * Shows a paged list of orders fetched for the current seller with a fixed state filter, with
 * pull-to-refresh, a footer "more" button and loading on scroll to the end. Every load goes
 * through loadListData, which cancels any running LoadOrdersTask, picks a page index and starts a
 * new task. The task posts the SOAP reply to getData, which parses it, replaces or extends the
 * adapter's rows and switches between the list and the no-data view. The load type (0 first load
 * or refresh broadcast, 1 pull, 2 next page) travels with the task and decides whether rows are
 * cleared. A broadcast receiver, registered in onCreate and unregistered in onDestroy, reloads the
 * user and the first page when asked.
 */
package com.elvelin.framework.myshop.order.management.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myshop.adapter.OrderManagerOrderAdapter;
import com.elvelin.framework.myshop.response.OrderManagerDetailResponse;
import com.selberix.rms.R;

import app.util.AppUtil;
import app.util.JsonUtils;
import app.util.SoapClient;
import app.util.UserEntityStore;

import app.api.ApiConstants;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * 关闭订单
 */
public class OrderClosedActivity extends SuperActivity
        implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    private String tag = getClass().getSimpleName();

    /**
     * Replaced from UserEntityStore in initView and on each refresh broadcast; the background task
     * reads its seller id.
     */
    public UserEntity userEntity = new UserEntity();
    private LinearLayout linear_nodata_show;
    private PtrClassicFrameLayout mPtrFrame;
    private ListView mListView;
    private OrderManagerOrderAdapter adapter;
    /**
     * Position one past the last visible list item, updated by onScroll and compared in
     * onScrollStateChanged to detect that the footer is on screen.
     */
    private int lastVisibleItem;
    /**
     * Most recently started load; loadListData cancels it before starting another, so only the
     * newest reply reaches getData.
     */
    private LoadOrdersTask task;
    /**
     * Rows requested per page, sent as dataLength and also used to turn the current row count into
     * the next page index.
     */
    private int pageSize = 10;

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null)
                return;

            // The user is reloaded first so the new task sends the current seller id; type 0
            // clears the rows and shows the loading dialog.
            if (intent.getAction().equals("com.selberix.rms.ACTION_ORDER_REFRESH")) {
                userEntity = UserEntityStore.loadUserEntity();
                loadListData(0);
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.order_closed_activity);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().show();

        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);

        View customActionBarView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(customActionBarView, params);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        findViewById(R.id.actionbar_back).setOnClickListener(this);
        findViewById(R.id.option_icon).setOnClickListener(this);

        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.order_closeorder);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selberix.rms.ACTION_ORDER_REFRESH");
        // Paired with unregisterReceiver in onDestroy; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        registerReceiver(receiver, filter);

        initView();
    }

    @Override
    public void onDestroy() {
        // AsyncTask does not call onPostExecute for a cancelled task, so no views are touched
        // after the activity is destroyed.
        if (task != null)
            task.cancel(true);
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @SuppressLint("SimpleDateFormat")
    private String getDate(String string) {
        // Takes the text between the first "(" and the first ")" as epoch milliseconds and formats
        // it in the device's default time zone; Long.valueOf throws NumberFormatException if that
        // text is not a whole number.
        String GoodName = string.substring(string.indexOf("(") + 1, string.indexOf(")"));
        Date Times = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Times.setTime(Long.valueOf(GoodName));
        return sdf.format(Times);
    }

    @SuppressLint("InflateParams")
    private void getData(int type, String data) {
        // Progress indicators and any pull animation are ended for every reply, including a null
        // one, so the screen never stays in a loading state.
        resetView();
        mPtrFrame.refreshComplete();
        hideProgressDialog();

        OrderManagerDetailResponse response = JsonUtils.fromJson(data, OrderManagerDetailResponse.class);

        // Types 0 and 1 replace the rows with the reply; type 2 keeps them and appends the next
        // page.
        if (type == 0 || type == 1)
            adapter.getList().clear();
        // A null response also covers a failed request, because doInBackground returns null on
        // errors and when there is no network. An empty page hides the pull frame only when no
        // rows are held; otherwise the frame is shown again.
        if (adapter.getList().size() == 0 && (response == null || response.Data.size() == 0)) {
            linear_nodata_show.setVisibility(View.VISIBLE);
            mPtrFrame.setVisibility(View.GONE);
        } else {
            linear_nodata_show.setVisibility(View.GONE);
            mPtrFrame.setVisibility(View.VISIBLE);
        }

        // On a null reply the rows already held are kept and only the views are refreshed.
        if (response != null)
            adapter.getList().addAll(response.Data);
        adapter.notifyDataSetChanged();
        // Runs after the rows change so the footer's "more" text matches the new count.
        resetListView();
    }

    private void initView() {
        userEntity = UserEntityStore.loadUserEntity();

        linear_nodata_show = (LinearLayout) findViewById(R.id.linear_nodata_show);
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.swipe_refresh_widget);

        linear_nodata_show.setVisibility(View.GONE);
        mPtrFrame.setVisibility(View.VISIBLE);
        // 下拉刷新获取数据
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull may start only when the content is scrolled to its top, as decided by the
                // library's default check.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Type 1 leaves the pull header spinning; getData ends it with refreshComplete.
                loadListData(1);
            }
        });

        mListView = (ListView) findViewById(android.R.id.list);
        mListView.setOnScrollListener(this);
        mListView.setOnItemClickListener(this);

        View footerView = LayoutInflater.from(this).inflate(R.layout.footerview_new, null);
        footerView.findViewById(R.id.more_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadListData(2);
            }
        });

        mListView.setFooterDividersEnabled(false);
        // The footer is not selectable and takes one list position after the rows, which is why
        // onScrollStateChanged compares against size + 1.
        mListView.addFooterView(footerView, null, false);

        // The adapter is created after the load starts, yet getData can use it: onPostExecute runs
        // on the main thread, so it cannot run before this method and onCreate return.
        loadListData(0);
        adapter = new OrderManagerOrderAdapter(this, userEntity);
        mListView.setAdapter(adapter);
    }

    private void loadListData(int type) {
        if (task != null) {
            // During a pull the header must keep spinning for the new task, so refreshComplete is
            // called only for the other types.
            if (type != 1)
                mPtrFrame.refreshComplete();
            task.cancel(true);
        }

        resetView();

        if (type == 0) {
            findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
            showProgressDialog(R.string.loading);
        }

        // Types 0 and 1 always request page 1.
        int pageIndex = 1;
        if (type == 2) {
            findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
            int count = adapter.getList().size();
            // Next page from the rows held: with 20 rows, 20 % 10 is 0 and pageIndex is 20 / 10 +
            // 1 = 3; with 25 rows the remainder 5 gives 25 / 10 + 2 = 4.
            if (count % pageSize > 0)
                pageIndex = count / pageSize + 2;
            else
                pageIndex = count / pageSize + 1;
        }
        task = new LoadOrdersTask();
        // The type and page index arrive in doInBackground as params[0] and params[1].
        task.execute(type, pageIndex);
    }

    private void resetListView() {
        // With no rows the "more" text is hidden and the empty view shown; otherwise the reverse.
        if (adapter.getList().size() == 0) {
            findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
            findViewById(R.id.emptyview).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            findViewById(R.id.emptyview).setVisibility(View.INVISIBLE);
        }
    }

    private void resetView() {
        findViewById(R.id.progressbar).setVisibility(View.INVISIBLE);
        findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
        findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
    }

    public class LoadOrdersTask extends AsyncTask<Integer, Integer, String> {
        /**
         * Written on the background thread and read in onPostExecute; AsyncTask makes the write
         * visible there.
         */
        public int loadType;

        @Override
        public String doInBackground(Integer... params) {
            loadType = params[0];
            try {
                boolean isWifiConnected = AppUtil.isWifiConnected();
                boolean isNetworkConnected = AppUtil.isNetworkConnected();
                // Without any connection the task returns null, which getData handles like a
                // failed reply.
                if (isWifiConnected || isNetworkConnected) {
                    JSONObject json = new JSONObject();
                    json.put("seller_id", userEntity.getSeller_id());
                    json.put("state", "5");
                    json.put("order_no", "");
                    // dataFrom carries the page index computed in loadListData, not a row offset.
                    json.put("dataFrom", params[1]);
                    json.put("dataLength", pageSize);

                    String jsonString = json.toString();
                    SoapClient soapClient = SoapClient.getInstance();
                    return soapClient.request2(jsonString, ApiConstants.ORDER_LIST_NAMESPACE,
                            ApiConstants.ORDER_LIST_METHOD);
                } else {
                    showToast("亲，没网络哦");
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public void onPostExecute(String data) {
            try {
                // Exceptions thrown while updating the list are logged instead of ending the
                // activity.
                getData(loadType, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // With 10 rows plus the footer there are 11 items; showing items 2 to 10 gives 2 + 9 = 11,
        // which equals size + 1.
        lastVisibleItem = firstVisibleItem + visibleItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // The next page loads only when scrolling stops with the footer as the last visible item.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleItem == adapter.getList().size() + 1) {
            loadListData(2);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
