/*
 * Shows a paged history of the seller's gift-account records in a sticky-header list inside a
 * pull-to-refresh frame. Every load goes through loadListData with a mode: 0 for the first load
 * with a progress dialog, 1 for pull-to-refresh, 2 for the next page (footer tap or scrolling onto
 * the footer). Each call cancels the previous LoadHistoryTask and starts one that posts
 * "get_giving_water" with the seller id and a page number. getData then parses the reply into
 * GiveMoneryHistoryResponse, replaces or appends the adapter's list and sets the footer text.
 */
package com.elvelin.framework.myself.wallet.activity;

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

import app.util.AppUtil;
import app.util.JsonUtils;
import app.util.SoapClient;
import app.util.UserEntityStore;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.MyWealthEntry;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.myself.wallet.adapter.GiveMoneryHistoryListAdapter;
import com.elvelin.framework.myself.wallet.response.GiveMoneryHistoryResponse;
import com.selberix.rms.R;

import app.api.ApiConstants;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class GiveMoneryHistoryListActivity extends SuperActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener,
        StickyListHeadersListView.OnHeaderClickListener,
        StickyListHeadersListView.OnStickyHeaderChangedListener,
        StickyListHeadersListView.OnStickyHeaderOffsetChangedListener,
        AbsListView.OnScrollListener {
    public UserEntity userEntity = new UserEntity();
    private PtrClassicFrameLayout mPtrFrame;
    private StickyListHeadersListView stickyList;
    /**
     * The latest load, kept so the next loadListData can cancel it; a cancelled AsyncTask skips
     * onPostExecute, so a superseded reply is dropped.
     */
    private LoadHistoryTask task;
    private View footerView;
    private GiveMoneryHistoryListAdapter adapter;
    private ArrayList<MyWealthEntry> list;
    private int lastVisibleItem;
    /**
     * Items per page, used both for the next page number and for deciding when the footer says
     * there is nothing more.
     */
    private int pageSize=10;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_givemonerylist);
        initActionBar();
        initView();
    }

    private void initActionBar() {
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().show();
        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View v = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(v,layout);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        TextView title = (TextView) this.findViewById(R.id.actionbar_title);
        title.setText("历史记录");
        findViewById(R.id.actionbar_back).setOnClickListener(this);
    }

    private void initView() {
        userEntity = UserEntityStore.loadUserEntity();
        mPtrFrame=(PtrClassicFrameLayout)this.findViewById(R.id.swipe_refresh_widget);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Lets a pull start only when the library's default check says the list content
                // can be pulled down.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Mode 1 keeps the refresh header running; getData calls refreshComplete when the
                // reply for this mode arrives.
                loadListData(1);
            }
        });
        stickyList = (StickyListHeadersListView) this.findViewById(R.id.list);
        footerView = LayoutInflater.from(this).inflate(R.layout.footerview_new, null);
        footerView.findViewById(R.id.more_text).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadListData(2);
            }
        });

        // The footer is added as a non-selectable row; it counts in the list's row positions,
        // which the end-of-list check in onScrollStateChanged relies on.
        stickyList.addFooterView(footerView, null, false);
        stickyList.setOnItemClickListener(this);
        stickyList.setOnHeaderClickListener(this);
        stickyList.setOnStickyHeaderChangedListener(this);
        stickyList.setOnStickyHeaderOffsetChangedListener(this);

        stickyList.setOnScrollListener(this);
        stickyList.setDrawingListUnderStickyHeader(true);
        stickyList.setAreHeadersSticky(true);
        adapter = new GiveMoneryHistoryListAdapter(this);
        stickyList.setAdapter(adapter);

        // Runs after the adapter is attached, because loadListData reads the adapter's list and
        // getData writes to it.
        loadListData(0);
    }

    private void loadListData(int reload) {
        if (this.task != null) {
            // Only a mode-1 reply closes the refresh header in getData, so modes 0 and 2 close any
            // running one here.
            if (reload != 1) {
                mPtrFrame.refreshComplete();
            }
            this.task.cancel(true);
        }
        // Hides the footer text and progress bar so stale text such as no-more is gone while the
        // request runs.
        resetView();
        if (reload == 0) {
            this.showProgressDialog(R.string.loading);
        }
        int pageIndex = 1;
        if (reload == 2) {
            footerView.findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
            int cc = adapter.getList().size();
            // Page from the loaded count: 20 items give 20 % 10 = 0, so page 20 / 10 + 1 = 3; a
            // remainder adds one more, so 25 items give 2 + 2 = 4. An empty list gives page 1, and
            // modes 0 and 1 always use page 1.
            pageIndex = ((cc % pageSize) > 0) ? (cc / pageSize + 2) : (cc / pageSize + 1);
        }

        this.task = new LoadHistoryTask();
        // Mode and page go in as params[0] and params[1]; the page is sent as offset_id.
        this.task.execute(reload,pageIndex);
    }

    private void getData(int reload, String body) {
        this.hideProgressDialog();
        this.resetView();
        if (reload == 1) {
            mPtrFrame.refreshComplete();
        }
        // A null rep ends here with a toast and the footer state from resetListView, leaving the
        // current list as it was.
        GiveMoneryHistoryResponse rep = JsonUtils.fromJson(body, GiveMoneryHistoryResponse.class);
        if (rep == null) {
            this.showToast(R.string.data_error);
            resetListView();
            return;
        }
        // Modes 0 and 1 replace the list; mode 2 keeps it and appends the new page.
        if (reload == 0 || reload == 1) {
            this.adapter.getList().clear();
        }

        if (rep != null&&rep.Data!=null&&rep.Data.size()!=0) {
            this.adapter.getList().addAll(rep.Data);
        }else {
            // An empty page shows no-more; resetListView may then replace it with no-data if the
            // list is empty.
            footerView.findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            ((TextView)footerView.findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
        }

        this.adapter.notifyDataSetChanged();
        resetListView();
    }

    private void resetView() {
        // 重置subview和footview的view状态
        footerView.findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
        footerView.findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
    }

    private void resetListView() {
        // Runs after each load: an empty list shows no-data, fewer than pageSize items (for
        // example 7) shows no-more, and pageSize or more leaves the footer text hidden.
        if (adapter.getList().size() == 0) {
            footerView.findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            ((TextView)footerView.findViewById(R.id.more_text)).setText(R.string.nodata);
            return;
        }
        if (adapter.getList().size() < this.pageSize) {
            footerView.findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            ((TextView)footerView.findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.actionbar_back:

                this.finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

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
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        // With 10 items plus the footer there are 11 rows, so when the footer is visible
        // lastVisibleItem is 11 and 11 - 1 equals the list size; the next page loads once
        // scrolling stops there.
        if (lastVisibleItem - 1 == adapter.getList().size() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            loadListData(2);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        lastVisibleItem = firstVisibleItem + visibleItemCount;
    }
    public class LoadHistoryTask extends AsyncTask<Integer, Object, String> {
        public int reload;

        @Override
        public String doInBackground(Integer... params) {
            String result = null;
            // Saved on the task so onPostExecute, which gets only the body, knows which mode this
            // reply belongs to.
            this.reload = params[0];
            try {
                if (AppUtil.isNetworkConnected()) {
                    JSONObject object = new JSONObject();
                    object.put("ActivityAction", "get_giving_water");
                    object.put("seller_id", userEntity.getSeller_id());
                    object.put("offset_id",params[1]);
                    String json = object.toString();
                    result = SoapClient.getInstance().request2(json, ApiConstants.SERVICE_URL, ApiConstants.SERVICE_METHOD);
                } else {
                    // Offline, no request is sent and the task returns null to getData.
                    GiveMoneryHistoryListActivity.this.showToast(R.string.data_error);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        public void onPostExecute(String body) {
            try {
                // Exceptions thrown inside getData are caught and printed here.
                GiveMoneryHistoryListActivity.this.getData(this.reload, body);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
