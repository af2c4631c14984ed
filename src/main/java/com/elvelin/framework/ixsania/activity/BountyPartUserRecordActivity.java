/*
 * Shows a paged list of the seller's bounty-task participation records, with pull-to-refresh, a
 * "load more" footer and scroll-to-end paging. Every load goes through loadListData, which cancels
 * any earlier LoadListTask, works out the page number and starts a new task. That task posts a
 * JSON request through SoapClient off the UI thread. On the UI thread it then parses the reply
 * into the shared adapter list: first loads and refreshes replace the list, and loads for more
 * append to it. Tapping a record opens LaunchItemActivity with an id picked from the record's
 * state.
 */
package com.elvelin.framework.ixsania.activity;

import android.content.Intent;
import android.graphics.Bitmap;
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
import com.elvelin.framework.ixsania.adapter.BountyPartUserRecordAdapter;
import com.elvelin.framework.ixsania.entity.BountyPartUserRecordEntity;
import com.elvelin.framework.ixsania.launch.activity.LaunchItemActivity;
import com.elvelin.framework.ixsania.response.BountyPartUserRecordResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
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

import java.util.List;

import org.json.JSONObject;

/**
 *
 * @description 参与记录
 *
 */
public class BountyPartUserRecordActivity extends SuperActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    private PtrClassicFrameLayout mPtrFrame;
    public BountyPartUserRecordAdapter adapter = null;
    private ListView mListView;
    /**
     * One past the index of the last visible row, footer included; set by onScroll and read by
     * onScrollStateChanged.
     */
    private int lastVisibleItem;
    private View footerView = null;
    private LoadListTask task;
    /**
     * Used only to work out the next page number; the request itself sends a literal "10".
     */
    private int pageSize = 10;
    private Bitmap mBitmap;
    private String StrName;
    public UserEntity userEntity = new UserEntity();
    private int item_id;

    private void initView() {
        ((LinearLayout) findViewById(R.id.linerlayoutTop)).setVisibility(View.GONE);
        // Must run before the first load, because doInBackground reads the seller id from this
        // entity.
        userEntity = UserEntityStore.loadUserEntity();
        mPtrFrame = findViewById(R.id.swipe_refresh_widget);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows a pull only when the list content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadListData(1);
            }
        });
        mListView = findViewById(R.id.myfriend_listView);
        footerView = LayoutInflater.from(this).inflate(R.layout.footerview_new, null);
        footerView.findViewById(R.id.more_text).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadListData(2);
            }
        });

        // Passing false makes the footer row unselectable, so its taps go to the more_text
        // listener and never reach onItemClick.
        mListView.addFooterView(footerView, null, false);

        mListView.setOnItemClickListener(this);
        mListView.setFooterDividersEnabled(false);

        mListView.setOnScrollListener(this);
        adapter = new BountyPartUserRecordAdapter(this);
        mListView.setAdapter(adapter);
        // Starts the first load only after the adapter is attached, because processResponse writes
        // into adapter.getList().
        loadListData(0);
    }

    /**
     * 加载列表
     *
     * @param mode 加载模式：0 首次加载，1 下拉刷新，2 加载更多
     */
    private void loadListData(int mode) {
        // The task is never reset to null, so after the first load every call cancels the previous
        // task; cancelling one that has already finished does nothing.
        if (task != null) {

            // A pull refresh keeps its header animating until its own response arrives, so the
            // header is closed here only for the other modes.
            if (mode != 1) {
                mPtrFrame.refreshComplete();
            }
            task.cancel(true);
        }
        resetView();
        if (mode == 0)
            showProgressDialog(R.string.loading);
        if (mode == 2)
            findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
        int currPage = 1;

        // The page comes from the rows already loaded. With 20 rows (20 % 10 == 0) it is 20 / 10 +
        // 1 = 3. With 15 rows it is 15 / 10 + 2 = 3. Modes 0 and 1 always ask for page 1.
        if (mode == 2) {
            int size = adapter.getList().size();
            if (size % pageSize > 0) {
                currPage = size / pageSize + 2;
            } else {
                currPage = size / pageSize + 1;
            }
        }
        task = new LoadListTask();
        task.execute(new Integer[]{mode, currPage});
    }
    /**
     * 根据数据个数重设显示总计文字
     */
    private void resetListView() {
        // With 10 or more rows, nothing is changed here and the footer text stays as resetView or
        // processResponse left it.
        if (adapter.getList().size() == 0) {
            findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.more_text)).setText(R.string.nodata);
        } else if (adapter.getList().size() < 10) {
            findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
        }
    }
    /**
     * 重设异步加载进度条、文字
     */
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


    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The layout must be set before the toolbar and the views inside initView can be found.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_myfriends);

        Toolbar toolbar = this.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        this.getSupportActionBar().show();
                /*
				 * 自定义标题栏
				 */
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(// 位置参数
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);

        View mActionBarView = this.getLayoutInflater().inflate(
                R.layout.actionbar_view, null);
        mActionBarView
                .setBackgroundResource(R.drawable.dot_white_line_bottom);

        // The custom view replaces the default title. After this, actionbar_title and
        // actionbar_back can be found from the activity.
        this.getSupportActionBar().setCustomView(mActionBarView, params);
        this.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        TextView mTitle = findViewById(R.id.actionbar_title);
        mTitle.setText(R.string.ixsania_record);
        this.findViewById(R.id.actionbar_back).setOnClickListener(this);

        // Runs last so the action bar is set up before the list starts its first load.
        initView();
    }


    public class LoadListTask extends AsyncTask<Integer, Object, String> {
        /**
         * Set in doInBackground and read back on the UI thread in processResponse, so that the
         * right refresh and clear behaviour is applied.
         */
        public int loadMode; // 加载模式


        @Override
        public String doInBackground(Integer... params) {
            loadMode = params[0];
            String reponseText = null;
            try {
                // When offline, or when the request or JSON building throws, the application
                // handler is sent message 0 with the network-error string id. The method then
                // returns null.
                if (AppUtil.isNetworkConnected()) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("RewardTaskAction", "get_reward_task_join_list");
                    jsonObject.put("seller_id", userEntity.getSeller_id());
                    jsonObject.put("curPage", params[1]);
                    jsonObject.put("pageSize", "10");
                    String result = jsonObject.toString();
                    reponseText = SoapClient.getInstance().request2(result, ApiConstants.URL, ApiConstants.METHOD_NAME);
                } else {
                    MaisidiApplication.getInstance().handler.obtainMessage(0, Integer.valueOf(R.string.networkerr)).sendToTarget();
                }
            } catch (Exception e) {
                e.printStackTrace();
                MaisidiApplication.getInstance().handler.obtainMessage(0, Integer.valueOf(R.string.networkerr)).sendToTarget();
            }

            return reponseText;
        }

        @Override
        public void onPostExecute(String result) {
            try {
                processResponse(result);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * 处理返回结果并刷新列表
         */
        public final void processResponse(String result) {
            // The dialog is hidden for every mode, although only mode 0 showed it.
            hideProgressDialog();
            if (loadMode == 1)
                mPtrFrame.refreshComplete();
            BountyPartUserRecordResponse response = JsonUtils.fromJson(result, BountyPartUserRecordResponse.class);
            // The list is cleared for first loads and refreshes even when the response turns out
            // to be null, so a failed refresh leaves the list empty.
            if (loadMode == 0 || loadMode == 1) {
                adapter.getList().clear();
            }
            if (response != null) {
                // An empty or missing Data page shows the "no more" text and leaves the existing
                // rows as they are.
                if (response.Data != null && response.Data.size() != 0) {
                    adapter.getList().addAll(response.Data);
                } else {
                    footerView.findViewById(R.id.more_text).setVisibility(View.VISIBLE);
                    ((TextView) footerView.findViewById(R.id.more_text)).setText(R.string.footerview_nomore);

                }
            } else {
                footerView.findViewById(R.id.more_text).setVisibility(View.VISIBLE);
                ((TextView) footerView.findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
            }

            adapter.notifyDataSetChanged();

            // Runs after the data change so the footer text matches the final row count.
            resetListView();
        }


    }


    /*
     * 点击列表详情
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Records in state 7 do not open anything. State 5 opens the record's own id, and every
        // other state opens its t_id. The state is also passed on as the "restart" extra.
        if (((BountyPartUserRecordEntity)adapter.getList().get(position)).state!=7) {
            if (((BountyPartUserRecordEntity)adapter.getList().get(position)).state==5){
                item_id =  ((BountyPartUserRecordEntity)adapter.getList().get(position)).id;
            }else{
                item_id =  ((BountyPartUserRecordEntity)adapter.getList().get(position)).t_id;
            }
            startActivity(new Intent(this, LaunchItemActivity.class)
                    .putExtra("id",""+item_id)
                    .putExtra("stateType","2")
                    .putExtra("restart",""+((BountyPartUserRecordEntity)adapter.getList().get(position)).state));
        }
    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // For example, rows 5 to 14 visible gives 5 + 10 = 15, which is one past the last visible
        // index.
        lastVisibleItem = firstVisibleItem + visibleItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Paging starts only when scrolling stops with the footer as the last visible row. For
        // example, with 20 data rows the footer sits at index 20, so lastVisibleItem is 21 and 21
        // - 1 equals the list size.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleItem - 1 == adapter.getList().size()) {
            loadListData(2);
        }
    }

}
