/*
 * Shows one filtered list of gold-ticket trade records, fetched page by page from a SOAP service,
 * with pull-to-refresh and a load-more footer. Every load goes through loadListData, which cancels
 * any earlier LoadTask, sets the progress views and starts a new task. The task's background call
 * returns a JSON string, and handleResponse, back on the main thread, replaces or extends the
 * adapter's list. The first load starts as soon as the view is created, and the last shown order
 * id is the paging cursor sent to the service.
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

public class TradeRecordFragment extends BaseFragment implements OnScrollListener,AdapterView.OnItemClickListener {
    private UserEntity userEntity;
    private PtrClassicFrameLayout mPtrFrame;
    private ListView listView;
    private TradeRecordAdapter adapter;

    /**
     * One past the index of the last visible row, footer included. It is updated on every scroll
     * so onScrollStateChanged can tell when the footer is on screen.
     */
    private int lastVisibleItem;

    /**
     * Sent to the service as its type and given to the adapter; TradeRecordFragment1 uses 1
     * instead.
     */
    private int goldStamp_ordertype = 0;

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
    }

    private void initView(View view) {
        // The label only groups the pull-to-refresh setup; no break targets it.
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
        // Marked not selectable, so item clicks never come from the footer.
        listView.addFooterView(footerView, null, false);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);
        adapter = new TradeRecordAdapter(getActivity(),goldStamp_ordertype);
        listView.setAdapter(adapter);
        // The first load starts here whether or not this tab is the one showing.
        loadListData(0); //请求数据
    }

    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes the adapter list directly because the list has no header views.
        GoldTradeRecordEntity item = adapter.getList().get(position);
        long orderID = item.orderId;
        Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
        intent.putExtra("orderId", String.valueOf(orderID));
        startActivity(intent);
    }

    private LoadTask task;

    private void loadListData(int requestType) {
        // Any earlier task, even a finished one, is cancelled. A cancelled AsyncTask skips
        // onPostExecute, so an older response never reaches the list. That is also why the refresh
        // header is closed here for a new type 0 or 2 request, while a type 1 request leaves it
        // open for its own response.
        if (task != null) {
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

        // For types 0 and 1 the list was just cleared, so the cursor is 0. For type 2 it is the
        // last record's orderId: 20 records ending with order 5031 send 5031.
        final int count = adapter.getList().size();

        long last_orderId = 0;
        if (count > 0) {
            last_orderId = adapter.getList().get(count - 1).orderId;
        }

        task = new LoadTask();
        task.execute(requestType, last_orderId);
    }

    /**
     * Hides both progress bars and the footer text and restores the default footer label. Any
     * exception, such as a null view after the fragment is detached, is only logged.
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
            // Rows are the records plus one footer. With 10 records, first visible index 5 and 6
            // visible rows give 11 = 10 + 1, which loads more. An empty list showing only the
            // footer gives 0 + 1 = 1 and also triggers a load.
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
            // Stored here because onPostExecute reads it after this returns, on the main thread.
            requestType = (Integer) params[0];
            String result = null;
            try {
                JSONObject requestJson = new JSONObject();
                requestJson.put("GoldStampAction", "get_goldstamp_orders");
                requestJson.put("seller_id", userEntity.getSeller_id());
                // The boxed long cursor from loadListData, 0 when the list was empty.
                requestJson.put("last_orderId", params[1]);
                requestJson.put("type",goldStamp_ordertype);
                // Runs on a worker thread. A JSON build error leaves the result null, and the list
                // is then left unchanged.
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
                // Catches anything thrown by handleResponse, such as getView() returning null once
                // the view is gone, so a late response only logs.
                handleResponse(requestType, s);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public final void handleResponse(int requestType, String s) {
            resetView();
            if (requestType == 1) mPtrFrame.refreshComplete();
            // The footer text is shown after every response, so it can be tapped to load more.
            getView().findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            GoldTradeRecordResponse response = JsonUtils.fromJson(s, GoldTradeRecordResponse.class);
            // Only a code equal to 0000 after trimming counts as success. On any other result the
            // list stays as it was, and only the progress views and refresh header change.
            if (response != null && !TextUtils.isEmpty(response.Code) && response.Code.trim().equals("0000")) {
                if (requestType == 2) {
                    List<GoldTradeRecordEntity> listReused = response.Data;
                    // An empty or missing page during load-more switches the footer to its no-more
                    // label. A later tap or scroll still sends a request with the same cursor.
                    if (listReused == null || listReused.size() == 0)
                        ((TextView) TradeRecordFragment.this.getView().findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
                }
                else {
                    // Types 0 and 1 replace the whole list with the returned page.
                    TradeRecordFragment.this.adapter.getList().clear();
                }
                if (response.Data != null) {
                    TradeRecordFragment.this.adapter.getList().addAll(response.Data);
                }
                TradeRecordFragment.this.adapter.notifyDataSetChanged();
            }

        }
    }


}
