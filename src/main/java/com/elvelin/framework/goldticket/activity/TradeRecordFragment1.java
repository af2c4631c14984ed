/*
 * Shows the type 1 trade records with the same paging, pull-to-refresh and load-more flow as
 * TradeRecordFragment, but holds back its first load until its page is both visible and has a
 * view. setMenuVisibility and onViewCreated both check the loaded flag, and whichever runs last
 * with both conditions met starts that load. After that, every load goes through loadListData,
 * which cancels the previous LoadTask before starting a new one. handleResponse applies each
 * result on the main thread, replacing the list on a first load or refresh and appending on
 * load-more.
 */
package com.elvelin.framework.goldticket.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.base.BaseFragment;
import app.util.JsonUtils;
import app.util.SoapClient;
import app.util.UserEntityStore;
import app.api.ApiConstants;

import com.elvelin.framework.goldticket.activity.adapter.TradeRecordAdapter;
import com.elvelin.framework.goldticket.activity.entity.GoldTradeRecordEntity;
import com.elvelin.framework.goldticket.activity.response.GoldTradeRecordResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.selberix.rms.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TradeRecordFragment1 extends BaseFragment implements OnScrollListener,AdapterView.OnItemClickListener {
    private UserEntity userEntity;
    private PtrClassicFrameLayout mPtrFrame;
    private ListView listView;
    private TradeRecordAdapter adapter;
    /**
     * Set when the first load starts and never cleared, so each instance starts at most one
     * automatic first load.
     */
    private boolean loaded;

    private int lastVisibleItem;

    /**
     * Sent to the service as its type and given to the adapter; TradeRecordFragment uses 0.
     */
    private int goldStamp_ordertype = 1;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userEntity = UserEntityStore.loadUserEntity();
    }

    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // Replays the current visibility now that initView has created the adapter and refresh
        // frame. If the page was marked visible before its view existed, this call starts the
        // first load.
        setMenuVisibility(isMenuVisible());
    }

    private void initView(View view) {
        refresh: {
            mPtrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.swipe_refresh_widget);
            mPtrFrame.setLastUpdateTimeRelateObject(this);
            mPtrFrame.setPtrHandler(new PtrHandler() {
                @Override public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                    return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                }

                @Override public void onRefreshBegin(PtrFrameLayout frame) {
                    loadListData(1);
                }
            });
        }
        listView = (ListView) view.findViewById(android.R.id.list);
        View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footerview_new, null);
        footerView.findViewById(R.id.more_text).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                loadListData(2);
            }
        });
        listView.setFooterDividersEnabled(false);
        listView.addFooterView(footerView, null, false);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);
        adapter = new TradeRecordAdapter(getActivity(),goldStamp_ordertype);
        // No request starts here; the first load waits for setMenuVisibility.
        listView.setAdapter(adapter);
    }

    /**
     * The pager marks its current page as visible. This can be called before the view exists; the
     * load then waits for onViewCreated.
     */
    @Override public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // loadListData reads the fragment's views, the adapter and mPtrFrame, all set only in
        // initView, so nothing loads until a view exists.
        if (menuVisible && !loaded && getView() != null) {
            loaded = true;
            loadListData(0);
        }
    }

    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes the adapter list directly: there is no header, and the footer cannot be
        // selected.
        GoldTradeRecordEntity item = adapter.getList().get(position);
        long orderID = item.orderId;
        Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
        intent.putExtra("orderId", String.valueOf(orderID));
        startActivity(intent);
    }

    private LoadTask task;

    private void loadListData(int requestType) {
        if (task != null) {
            // A cancelled task never reaches onPostExecute, so an open refresh header is closed
            // here unless the new request is itself a pull refresh.
            if (requestType != 1) mPtrFrame.refreshComplete();
            task.cancel(true);
        }
        resetView();
        if (requestType == 0) {
            adapter.getList().clear();
            adapter.notifyDataSetChanged();
            getView().findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
        }
        if (requestType == 1) {
            adapter.getList().clear();
            adapter.notifyDataSetChanged();
        }
        if (requestType == 2) {
            getView().findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
        }

        final int count = adapter.getList().size();

        long last_orderId = 0;
        if (count > 0) {
            // After a clear the cursor is 0. During load-more it is the last shown orderId, so 15
            // records ending with order 880 send 880.
            last_orderId = adapter.getList().get(count - 1).orderId;
        }

        task = new LoadTask();
        task.execute(requestType, last_orderId);
    }

    /**
     * Hides both progress bars and the footer text and restores the default label. Exceptions from
     * a missing view are only logged.
     */
    private void resetView() {
        try {
            getView().findViewById(R.id.progressbar).setVisibility(View.INVISIBLE);
            getView().findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
            getView().findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
            ((TextView) getView().findViewById(R.id.more_text)).setText(R.string.footerview_more);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
            // With 15 records, first visible index 10 and 6 visible rows give 16 = 15 + 1, so the
            // footer row is on screen and more records are requested.
            if (lastVisibleItem == (adapter.getList().size() + 1)) {
                loadListData(2);
            }
        }
    }

    @Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        lastVisibleItem = firstVisibleItem + visibleItemCount;
    }

    public class LoadTask extends AsyncTask<Object, Object, String> {
        // 0 首次加载
        // 1 下拉刷新
        // 2 加载更多
        public int requestType;

        @Override public String doInBackground(Object... params) {
            // Kept on the task so onPostExecute can pass it to handleResponse on the main thread.
            requestType = (Integer) params[0];
            String result = null;
            try {
                JSONObject requestJson = new JSONObject();
                requestJson.put("GoldStampAction", "get_goldstamp_orders");
                requestJson.put("seller_id", userEntity.getSeller_id());
                requestJson.put("last_orderId", params[1]);
                requestJson.put("type",goldStamp_ordertype);
                // Blocking call on the worker thread. A JSON build error leaves the result null,
                // and the list is then left unchanged.
                result = SoapClient.getInstance().request2(requestJson.toString(), "GoldStempMain", ApiConstants.GOLD_STAMP_SERVICE);
            } catch (JSONException e) {
                e.printStackTrace();
                result = null;
            }
            return result;
        }

        @Override public void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                // Any exception, for example from a null view after detaching, is logged instead
                // of crashing.
                handleResponse(requestType, s);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public final void handleResponse(int requestType, String s) {
            resetView();
            if (requestType == 1) mPtrFrame.refreshComplete();
            // Unlike TradeRecordFragment, the footer text returns only after a load-more response.
            // After a first load or refresh it stays hidden, so further pages are requested only
            // by scrolling to the footer.
            if (requestType == 2) getView().findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            GoldTradeRecordResponse response = JsonUtils.fromJson(s, GoldTradeRecordResponse.class);
            // Success requires a code of 0000 after trimming. Otherwise the adapter keeps its
            // previous contents.
            if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.trim().equals("0000")) {
                if (requestType == 2) {
                    List<GoldTradeRecordEntity> listReused = response.Data;
                    // An empty or absent page on load-more shows the no-more label, but later
                    // scrolls still request again with the same cursor.
                    if (listReused == null || listReused.size() == 0)
                        ((TextView) TradeRecordFragment1.this.getView().findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
                }
                else {
                    // First loads and refreshes discard the current list before adding the
                    // returned page.
                    TradeRecordFragment1.this.adapter.getList().clear();
                }
                if (response.Data != null) {
                    TradeRecordFragment1.this.adapter.getList().addAll(response.Data);
                }
                TradeRecordFragment1.this.adapter.notifyDataSetChanged();
            }

        }
    }

}
