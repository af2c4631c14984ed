/*
 * Shows a paged list of red packet detail entries under sticky headers, with pull-to-refresh and
 * load-more. Every load goes through loadListData with a mode: 0 for the first load from initView,
 * 1 for a pull refresh, and 2 for the next page from the footer or from scrolling to the bottom.
 * loadListData cancels the running DetailLoadTask, sets the matching progress UI and starts a new
 * task. The task sends the request off the UI thread and hands the reply to getData, which clears
 * or appends to the adapter list and sets the footer text. The adapter list is the shared state:
 * the task reads its last item as the paging cursor, and the scroll listener compares its size
 * with the visible rows.
 */
package com.elvelin.framework.myred.activity;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myred.adapter.MyRedDetailAdapter;
import com.elvelin.framework.myred.entiy.MyRedDetailEntity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.response.MyRedDetailEntityResponse;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.util.AppUtil;
import app.util.JsonUtils;
import app.util.SoapClient;
import app.api.ApiConstants;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class MyRedDetailActivity extends SuperActivity implements View.OnClickListener, AdapterView.OnItemClickListener, StickyListHeadersListView.OnHeaderClickListener, StickyListHeadersListView.OnStickyHeaderChangedListener, StickyListHeadersListView.OnStickyHeaderOffsetChangedListener, SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {
    /**
     * The one load in flight. loadListData cancels it before starting another, so a reply for an
     * older request is not applied after a newer one is started.
     */
    private DetailLoadTask task;
    private StickyListHeadersListView stickyList;
    private MyRedDetailAdapter adapter;
    public MyRedDetailEntity mDetailEntity;
    public UserEntity userEntity = new UserEntity();
    private PtrClassicFrameLayout mPtrFrame;
    /**
     * One past the index of the last visible row. It is set in onScroll and read when scrolling
     * stops.
     */
    private int lastVisibleItem;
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

    @SuppressLint("InflateParams")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_olocation);
        mPtrFrame = (PtrClassicFrameLayout) this.findViewById(R.id.swipe_refresh_widget);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        // checkCanDoRefresh lets the pull start only when the library's default test says the
        // content can be pulled down. Releasing the pull starts a mode 1 load.
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadListData(1);
            }
        });
        Toolbar mToolbar = (Toolbar) this.findViewById(R.id.toolbar);
        this.setSupportActionBar(mToolbar);
        this.getSupportActionBar().show();
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View actionView = this.getLayoutInflater().inflate(R.layout.actionbar_view, null);
        this.getSupportActionBar().setCustomView(actionView,params);
        this.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        ((TextView) this.findViewById(R.id.actionbar_title)).setText(R.string.myselfdetail);
        findViewById(R.id.actionbar_back).setOnClickListener(this);

        this.initView();
        this.addListener();
    }

    private void addListener() {
    }
    /**
     * loadMode is stored on the task in doInBackground so that onPostExecute can pass the same
     * mode to getData.
     */
    public class DetailLoadTask extends AsyncTask<Integer, Object, String> {
        public int loadMode;
        @Override
        public String doInBackground(Integer... params) {
            loadMode = params[0];
            String data = null;

            try {
                // With no network, no request is sent. Instead, a message carrying the network
                // error string goes to the application handler, and data stays null.
                if (AppUtil.isNetworkConnected()) {
                    JSONObject json = new JSONObject();
                    json.put("ActivityAction", "get_red_water");
                    json.put("user_id", userEntity.getSeller_id());
                    json.put("user_type", "0");
                    String id = "0";
                    // Paging cursor: mode 2 sends the Id of the last loaded item, and every other
                    // mode sends "0". The count check also keeps an empty list at "0" in mode 2.
                    // For example, with 10 items loaded, mode 2 sends the 10th item's Id.
                    if (loadMode == 2) {
                        int count = adapter.getList().size();
                        if (count > 0) {
                            id = adapter.getList().get(count - 1).Id;
                        }
                    }
                    json.put("id", id);
                    String strJson = json.toString();

                    data = SoapClient.getInstance().request2(strJson, ApiConstants.API_URL, ApiConstants.API_KEY);
                } else {
                    MaisidiApplication.getInstance().handler.obtainMessage(0, R.string.networkerr).sendToTarget();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return data;
        }
        @Override
        public void onPostExecute(String result) {
            {
                // Any exception thrown while getData updates the views is caught and only logged.
                try {
                    MyRedDetailActivity.this.getData(loadMode, result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs on the UI thread with the task's mode. Modes 0 and 1 replace the list, and mode 2
     * appends to it. A null or empty Data shows the no-more text, which resetListView may then
     * replace. For example, a first load returning 7 items leaves 7 in the list and resetListView
     * shows the no-more text, while 10 items leave the footer hidden.
     */
    private void getData(int loadMode, String result) {
        hideProgressDialog();
        resetView();
        if (loadMode == 1) {
            // Only a pull refresh shows the pull header, so only mode 1 closes it here.
            mPtrFrame.refreshComplete();
        }
        MyRedDetailEntityResponse data = JsonUtils.fromJson(result, MyRedDetailEntityResponse.class);
        if (loadMode == 0 || loadMode == 1) {
            adapter.getList().clear();
        }
        if (data != null && data.Data != null && data.Data.size() != 0) {
            adapter.getList().addAll(data.Data);
        } else {
            findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
        }
        adapter.notifyDataSetChanged();
        resetListView();
    }

    private void initView() {
        userEntity = (UserEntity) getIntent().getSerializableExtra("UserEntity");
        stickyList = (StickyListHeadersListView) findViewById(R.id.list);
        // The footer holds the load-more text and spinner that resetView, resetListView and
        // loadListData toggle, and tapping the text loads the next page. It is added as not
        // selectable, so it never fires onItemClick.
        View view = LayoutInflater.from(this).inflate(R.layout.footerview_new, null);
        view.findViewById(R.id.more_text).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadListData(2);
            }
        });
        stickyList.addFooterView(view, null, false);
        stickyList.setOnItemClickListener(this);
        stickyList.setOnHeaderClickListener(this);
        stickyList.setOnStickyHeaderChangedListener(this);
        stickyList.setOnStickyHeaderOffsetChangedListener(this);
        stickyList.setOnScrollListener(this);
        stickyList.setDrawingListUnderStickyHeader(true);
        stickyList.setAreHeadersSticky(true);
        adapter = new MyRedDetailAdapter(this);
        stickyList.setAdapter(adapter);
        loadListData(0);
    }

    /**
     * If a task exists, it is cancelled. Unless the new load is itself a pull refresh, the pull
     * header is also closed here, because a task cancelled before finishing never calls getData to
     * close it.
     */
    private void loadListData(int loadMode) {
        if (task != null) {
            if (loadMode != 1) {
                mPtrFrame.refreshComplete();
            }
            task.cancel(true);
        }
        resetView();
        // Mode 0 blocks with a progress dialog, mode 2 shows the footer spinner, and mode 1 relies
        // on the pull header alone.
        if (loadMode == 0) {
            showProgressDialog(R.string.loading);
        }
        if (loadMode == 2) {
            findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
        }
        task = new DetailLoadTask();
        task.execute(loadMode);
    }

    /**
     * Sets the footer text after a load: an empty-state message when there are no items, and the
     * no-more text for 1 to 9 items. From 10 items up, the footer stays hidden, as resetView left
     * it.
     */
    private void resetListView() {
        if (adapter.getList().size() == 0) {
            findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.more_text)).setText("暂无明细数据哦～");
        } else if (adapter.getList().size() < 10) {
            findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
        }
    }

    private void resetView() {
        findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
        findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky) {

    }

    @Override
    public void onStickyHeaderChanged(StickyListHeadersListView l, View header, int itemPosition, long headerId) {

    }

    @Override
    public void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int offset) {

    }

    @Override
    public void onRefresh() {
        // Same path as the pull header: a mode 1 load that replaces the list.
        loadListData(1);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        lastVisibleItem = firstVisibleItem + visibleItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads the next page when scrolling stops and the row just after the list items, where
        // the footer sits, is the last visible one. That is when lastVisibleItem - 1 equals the
        // item count. For example, with 12 items, firstVisibleItem 6 and 7 visible rows give 13,
        // and 13 - 1 = 12.
        if ((lastVisibleItem - 1) == adapter.getList().size()) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {  //滚动停止时加载更多
                loadListData(2);
            }
        }
    }
}
