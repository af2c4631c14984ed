/*
 * Shows a paged list of the bounty tasks the stored user has joined, with pull-to-refresh,
 * load-more and a broadcast that forces a refresh. Loads run through loadListData in mode 0 for
 * the first load, 1 for a refresh and 2 for the next page. It derives the page from the adapter's
 * list size and calls UpdateTask. That reply replaces or extends the list, and then resetListView
 * updates the footer and the empty view. isLoadingMore makes further page loads return at once
 * while one is waiting. The receiver is registered when the view is built and unregistered in
 * onDestroy.
 */
package com.elvelin.framework.ixsania.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvelin.framework.ixsania.adapter.BountyPartUserRecordAdapter;
import com.elvelin.framework.ixsania.response.BountyPartUserRecordResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.base.BaseFragment;
import app.util.JsonUtils;
import app.util.UserEntityStore;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import org.json.JSONObject;

/**
 * 参与的悬赏任务记录
 */
public class BountyNewTaskRecordAllFragment extends BaseFragment implements AbsListView.OnScrollListener {

    public UserEntity userEntity = new UserEntity();
    /**
     * Must agree with the "pageSize" of "10" sent in UpdateTask, since page numbers come from the
     * list size divided by this value.
     */
    private int pageSize = 10;
    private int lastVisibleItem;
    /**
     * True from the start of a mode-2 load until its reply is handled, so repeated idle scrolls or
     * footer taps cannot request the same page twice.
     */
    private boolean isLoadingMore;
    private PtrClassicFrameLayout mPtrFrame;
    private View footerView;
    private LinearLayout linear_nonedata;
    public BountyPartUserRecordAdapter adapter;
    private ListView mListView;
    private Bitmap mBitmap;
    private String StrName;

    //获取参与的任务列表
    private void UpdateTask(final int load,int page) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("RewardTaskAction", "get_reward_task_join_list");  //获取参与任务列表
            jsonObject.put("seller_id", userEntity.getSeller_id());
            jsonObject.put("curPage", page);  //页数
            jsonObject.put("pageSize", "10");     //每页显示的条数
            jsonObject.put("state", "0");  //任务状态

            String para = jsonObject.toString();
            AsyncHttpUtils.getInstance().post2(para, ApiConstants.API_URL, ApiConstants.API_PATH, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int code, String content, Throwable error) {
                    try {
                        hideProgressDialog();
                        // Cleared before the reply is parsed, so a failure further on still allows
                        // a later page load.
                        if (load == 2) isLoadingMore = false;
                        if (load == 1)
                            mPtrFrame.refreshComplete();
                        BountyPartUserRecordResponse response = JsonUtils.fromJson(content, BountyPartUserRecordResponse.class);
                        // The first load and a refresh replace the list, while a page load
                        // appends. Clearing only once the reply is in keeps the old rows visible
                        // in the meantime.
                        if (load == 0 || load == 1) {
                            adapter.getList().clear();
                        }
                        // A missing or empty Data list shows the "no more" footer. The list keeps
                        // what it held, which is nothing after modes 0 and 1.
                        if (response == null || response.Data == null || response.Data.size() == 0) {
                            footerView.findViewById(R.id.more_text).setVisibility(View.VISIBLE);
                            ((TextView) footerView.findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
                        } else {
                            adapter.getList().addAll(response.Data);
                        }
                        adapter.notifyDataSetChanged();
                        // Must run after the list changes, because it picks the footer and
                        // empty-state views from the new size.
                        resetListView();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initView(View view) {
        userEntity = UserEntityStore.loadUserEntity();
        linear_nonedata = view.findViewById(R.id.linear_nonedata);
        mPtrFrame = view.findViewById(R.id.swipe_refresh_widget);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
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
        mListView =  view.findViewById(android.R.id.list);
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footerview_new, null);
        footerView.findViewById(R.id.more_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadListData(2);
            }
        });
        mListView.addFooterView(footerView, null, false);
        mListView.setFooterDividersEnabled(false);
        mListView.setOnScrollListener(this);
        adapter = new BountyPartUserRecordAdapter(getActivity());
        mListView.setAdapter(adapter);
        // First load, shown with a progress dialog; it runs before the receiver below is
        // registered.
        loadListData(0);
        /**
         * 任务悬赏返回刷新
         */
        IntentFilter filter = new IntentFilter();
        // A broadcast whose action matches this exact string triggers a refresh; the receiver
        // checks the same string again.
        filter.addAction("com.selberix.rmsACTION_TASK_RATORY_REFRESH");
        // Registered on the host activity, so it has to be unregistered from that same activity.
        getActivity().registerReceiver(receiver, filter);
    }

    private void loadListData(int load) {
        // Drops a page load while another one is pending; the first load and refreshes are never
        // blocked.
        if (load == 2 && isLoadingMore) return;
        if (load != 1) {
            // Closes any open refresh header for modes 0 and 2; a refresh closes its own header
            // when its reply arrives.
            mPtrFrame.refreshComplete();
        }
        resetView();
        if (load == 0)
            showProgressDialog(R.string.loading);
        int page = 1;
        if (load == 2) {
            getView().findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
            // Set before the request goes out; UpdateTask clears it when this page's reply
            // arrives.
            isLoadingMore = true;
            int size = adapter.getList().size();
            // With 10 items, 10 % 10 is 0, so page = 1 + 1 = 2. With 15 items, 15 % 10 is 5, so
            // page = 2 + 1 = 3.
            if (size % pageSize > 0)
                page = 2 + size / pageSize;
            else
                page = 1 + size / pageSize;
        }
        UpdateTask(load, page);
    }

    private void resetListView() {
        int size = adapter.getList().size();
        // With no rows, the footer text is hidden and the no-data view is shown. With rows, the
        // footer reads "no more" after each load.
        if (size == 0) {
            footerView.findViewById(R.id.more_text).setVisibility(View.GONE);
            linear_nonedata.setVisibility(View.VISIBLE);
        } else {
            footerView.findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            ((TextView) footerView.findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
            getView().findViewById(R.id.more_progressbar).setVisibility(View.GONE);
            linear_nonedata.setVisibility(View.GONE);
        }
    }

    private void resetView() {
        // All three loading indicators are hidden before each load.
        getView().findViewById(R.id.progressbar).setVisibility(View.INVISIBLE);
        getView().findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
        getView().findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // fragment_list must hold the list, refresh frame, no-data view and progress bars that
        // initView and resetView look up.
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView. onDestroy runs before onDetach, so
        // getActivity() still returns the host here.
        getActivity().unregisterReceiver(receiver);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // One past the last visible position, footer included, refreshed on every scroll.
        lastVisibleItem = firstVisibleItem + visibleItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: {
                // With 10 items the footer is at position 10, so a stop with lastVisibleItem 11
                // (11 - 1 = 10) means the footer is showing and the next page is requested.
                if ((lastVisibleItem - 1) == adapter.getList().size()) {
                    loadListData(2);
                }
                break;
            }
            default:
                break;
        }
    }

    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The getView() check skips the refresh when the fragment has no view, since
            // loadListData reads its views through getView().
            if ("com.selberix.rmsACTION_TASK_RATORY_REFRESH".equals(intent.getAction()) && getView() != null) {
                loadListData(1);
            }
        }
    };

}
