/*
 * Shows the current seller's share records as a paged list, fetched from a SOAP service with the
 * get_share_detail_list action and ten rows per request. A pull on the refresh frame, a tap on the
 * footer text and scrolling to the end all call loadListData. loadListData cancels any running
 * LoadRecordTask, works out the page number from the adapter's row count and starts a new task.
 * The task builds the JSON request off the main thread. Back on the main thread it clears the rows
 * for a first-page load or appends them for a next-page load, then resets the footer. Tapping a
 * row opens GiveSmtRedRecerdDetailActivity with that row's share_id.
 */
package com.elvelin.framework.smtred.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.smtred.adapter.GiveSmtRedRecordAdapter;
import com.elvelin.framework.smtred.entity.GiveSmtRedRecordEntity;
import com.elvelin.framework.smtred.response.GiveSmtRedRecordResponse;
import com.selberix.asdsellerapk.MaisidiApplication;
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

import org.json.JSONObject;

/**
 * The activity is its own back-button, row-tap and scroll listener. The task field and the
 * adapter's list are the state shared between the loaders and these callbacks.
 */
public class GiveSmtRedRecerdActivity extends SuperActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
    /**
     * Replaced from UserEntityStore in onCreate and again in initView; the task reads seller_id
     * from it when the request is built.
     */
    public UserEntity userEntity = new UserEntity();
    private GiveSmtRedRecordAdapter adapter;
    private View footerView;
    private PtrClassicFrameLayout mPtrFrame;
    /**
     * Holds the most recently started load so the next loadListData can cancel it; a cancelled
     * AsyncTask skips onPostExecute, so a stale reply never reaches the adapter.
     */
    private LoadRecordTask task;
    /**
     * Set by onScroll to one past the last visible position; read by onScrollStateChanged.
     */
    private int lastVisibleItem;
    private ListView listView;
    /**
     * Used only for the page number in loadListData; the request's count and the footer threshold
     * in resetListView use a literal 10.
     */
    private int pageSize = 10;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userEntity = UserEntityStore.loadUserEntity();
        setContentView(R.layout.give_smtred_record);
        // The toolbar is installed as the action bar first, so the getSupportActionBar calls below
        // have a bar to act on.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().show();
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.FILL_PARENT, ActionBar.LayoutParams.FILL_PARENT, Gravity.CENTER);
        View view = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(view, layoutParams);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        // The back button and title live in the inflated custom view, so they can only be found
        // after setCustomView.
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.givesmtred_fa);
        // Runs after setContentView because it looks up the refresh frame and list and starts the
        // first load.
        initView();
        initEvent();
    }

    private void initEvent() {

    }

    private void initView() {
        userEntity = UserEntityStore.loadUserEntity();
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.myself_swipe_refresh_widget);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull reloads page 1 in mode 0, which also opens the progress dialog.
                loadListData(0);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        listView = (ListView) findViewById(R.id.list);
        listView.setOnItemClickListener(this);
        footerView = LayoutInflater.from(this).inflate(R.layout.footerview_new, null);
        footerView.findViewById(R.id.more_text).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadListData(2);
            }
        });
        // The footer is added as not selectable, so tapping it doesn't reach onItemClick; its text
        // view has its own listener that loads the next page.
        listView.addFooterView(footerView, null, false);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);
        listView.setFooterDividersEnabled(false);
        adapter = new GiveSmtRedRecordAdapter(this);
        listView.setAdapter(adapter);
        // The first page is loaded at startup in mode 0.
        loadListData(0);
    }

    // mode 2 loads the next page; the other modes reload the first page
    private void loadListData(int mode) {
        // The running task is cancelled before it can report, so its handleResult never runs. For
        // modes other than 1, the pull frame is completed here instead.
        if (task != null) {
            if (mode != 1) mPtrFrame.refreshComplete();
            task.cancel(true);
        }
        // Hides the footer text and spinner while loading; resetListView shows the text again once
        // the reply is handled.
        resetView();
        if (mode == 0) {
            showProgressDialog(R.string.loading);
        }
        int page = 1;
        if (mode == 2) {
            findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
            int size = adapter.getList().size();
            // With 15 rows, 15 % 10 is 5, so page = 1 + 2 = 3. With 20 rows the remainder is 0, so
            // page = 2 + 1 = 3. With 0 rows, page = 1.
            if (size % pageSize > 0) page = size / pageSize + 2;
            else
                page = size / pageSize + 1;
        }
        task = new LoadRecordTask();
        // The mode and page arrive in doInBackground as params[0] and params[1].
        task.execute(mode, page);
    }

    /**
     * The footer shows "no data" for an empty list and "no more" for fewer than ten rows; with ten
     * or more its text is shown so a tap can load the next page.
     */
    private void resetListView() {
        if (adapter.getList().size() == 0) {
            findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.more_text)).setText(R.string.nodata);
        } else if (adapter.getList().size() < 10) {
            findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
        } else {
            findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.more_text)).setText(R.string.footerview_more);
        }
    }

    private void resetView() {
        findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
        findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.actionbar_back) {
            finish();
        }
    }

    public class LoadRecordTask extends AsyncTask<Integer, Object, String> {

        public int loadMode;

        @Override
        public String doInBackground(Integer... params) {
            // Stays null when offline or when the request throws, and handleResult receives that
            // null.
            String json = null;
            loadMode = params[0];
            try {
                if (AppUtil.isNetworkConnected()) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("RedCompetitionAction", "get_share_detail_list");
                    jsonObject.put("seller_id", userEntity.getSeller_id());
                    jsonObject.put("page", params[1]);
                    jsonObject.put("count", "10");
                    String jsonStr = jsonObject.toString();
                    json = SoapClient.getInstance().request2(jsonStr, ApiConstants.SERVER_URL, ApiConstants.NAMESPACE);
                } else {
                    // When offline, the networkerr string id is posted to the application's
                    // handler and no request is made.
                    MaisidiApplication.getInstance().handler.obtainMessage(0, Integer.valueOf(R.string.networkerr)).sendToTarget();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return json;
        }

        public final void handleResult(String result) {
            hideProgressDialog();
            // Only mode 1 completes the pull frame here; other modes are completed in loadListData
            // when a later load starts.
            if (loadMode == 1) mPtrFrame.refreshComplete();
            GiveSmtRedRecordResponse response = JsonUtils.fromJson(result, GiveSmtRedRecordResponse.class);
            // Modes 0 and 1 replace the rows and mode 2 appends them. A first-page load with a
            // null or empty reply leaves the list empty, so the footer shows nodata.
            if (loadMode == 0 || loadMode == 1) {
                adapter.getList().clear();
            }
            if (response != null && response.Data != null && response.Data.size() != 0) {
                adapter.getList().addAll(response.Data);
            }
            adapter.notifyDataSetChanged();
            findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
            resetListView();
        }

        @Override
        public void onPostExecute(String response) {
            try {
                // Exceptions from parsing or updating views are caught and printed; the progress
                // dialog was already hidden as the first step.
                handleResult(response);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the adapter's list directly, which lines up because there is no
        // header and the footer can't be tapped as a row.
        String share_id = ((GiveSmtRedRecordEntity) adapter.getList().get(position)).share_id;
        Intent intent = new Intent(GiveSmtRedRecerdActivity.this, GiveSmtRedRecerdDetailActivity.class);
        intent.putExtra("share_id", share_id);
        startActivity(intent);
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // With first position 5 and 6 visible, this is 11. With 10 rows plus the footer, 11 - 1
        // equals 10, which triggers a next-page load.
        lastVisibleItem = firstVisibleItem + visibleItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // 0 is SCROLL_STATE_IDLE, so the end check runs only once the list has stopped moving.
        if (scrollState == 0) {
            // Scrolling stops at the end when the last visible position, less the footer, equals
            // the row count, which triggers the next page load.
            if (lastVisibleItem - 1 == adapter.getList().size()) {
                loadListData(2);
            }
        }
    }
}
