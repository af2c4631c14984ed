/*
 * Shows a pull-to-refresh, paged list of rows fetched from the service with the request's state
 * field set to "0". initView wires the refresh header, the footer and the scroll listener, then
 * starts the first load. Every load goes through loadListData, which picks the page and calls
 * UpdateTask; its callback fills the adapter's list and calls resetListView to set up the footer
 * and the no-data view. The load argument runs through all of them: 0 is the first load with a
 * progress dialog, 1 is a pull-to-refresh, and 2 is a load-more from the footer or from scrolling
 * to the end. Loads 0 and 1 replace the list, and load 2 appends to it.
 */
package com.elvelin.framework.ixsania.launch.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvelin.framework.ixsania.adapter.LaunchPartMXAdapter;
import com.elvelin.framework.ixsania.response.LaunchPartMXResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.selberix.rms.R;

import app.base.BaseFragment;
import app.api.ApiConstants;
import app.util.JsonUtils;
import app.util.PrefsManager;
import app.util.UserEntityStore;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.json.JSONObject;

public class LaunchMXAllFragment extends BaseFragment implements
        AdapterView.OnItemClickListener, AbsListView.OnScrollListener, View.OnClickListener {

    /**
     * Pull-to-refresh container; a pull stays open until refreshComplete is called, so every reply
     * to a load 1 must reach that call.
     */
    private PtrClassicFrameLayout mPtrFrame;
    private ListView listView;
    /**
     * Footer added to the list; its more_text view is both the load-more trigger and the place the
     * end-of-list text is shown.
     */
    private View footerView;
    private LaunchPartMXAdapter adapter;
    /**
     * Written by onScroll and read by onScrollStateChanged to tell when the footer has come into
     * view.
     */
    private int lastVisibleItem;
    private LinearLayout linear_nonedata;

    // 每页个数
    private int pageSize = 10;
    /**
     * Replaced in initView with the stored user before the first request, whose seller_id it
     * supplies.
     */
    public UserEntity userEntity = new UserEntity();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);

    }

    /**
     * Posts one page request; load decides whether the refresh header is closed and whether the
     * reply replaces or extends the list.
     */
    private void UpdateTask(final int load, int page, String tid) {
        try {
            JSONObject object = new JSONObject();
            object.put("RewardTaskAction", "get_join_detail_for_seller");
            object.put("seller_id", userEntity.getSeller_id());
            object.put("state", "0");
            object.put("curPage", page);
            // The server page size is sent as the literal "10", while loadListData divides by the
            // pageSize field, so the two must stay equal.
            object.put("pageSize", "10");
            object.put("t_id", tid);

            AsyncHttpUtils.getInstance().post2(object.toString(), ApiConstants.SERVICE_URL, ApiConstants.SERVICE_NAME,new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String responseString, Throwable error) {
                    // A transport error or a non-2xx status hides the dialog, closes the header
                    // for a pull, and leaves the rows already shown unchanged.
                    if (error != null || statusCode < 200 || statusCode >= 300) {
                        hideProgressDialog();
                        if (load == 1) {
                            mPtrFrame.refreshComplete();
                        }
                        resetListView();
                        return;
                    }
                    try {
                        onSuccess(responseString);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                public final void onSuccess(String json) throws Exception {
                    hideProgressDialog();
                    if (load == 1) {
                        mPtrFrame.refreshComplete();
                    }
                    LaunchPartMXResponse response = JsonUtils
                            .fromJson(json, LaunchPartMXResponse.class);

                    // Clearing comes after parsing and before the data check, so on a first load
                    // or refresh a null or empty reply leaves an empty list and resetListView
                    // shows the no-data view. A load-more with no data keeps the existing rows.
                    if (load == 0 || load == 1) {
                        adapter.getList().clear();
                    }

                    if ((response == null) || (response.Data == null)
                            || (response.Data.size() == 0)) {
                        //没有更多数据
                    } else {

                        adapter.getList().addAll(response.Data);
                    }
                    adapter.notifyDataSetChanged();
                    resetListView();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The user is loaded and the adapter attached before loadListData(0), because the request
     * reads userEntity and the callback writes into the adapter's list.
     */
    private void initView(View view) {
        userEntity = UserEntityStore.loadUserEntity();
        linear_nonedata = view.findViewById(R.id.linear_nonedata);

        mPtrFrame = view.findViewById(R.id.swipe_refresh_widget);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadListData(1);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Lets a pull start only when the list is already at its top, using the library's
                // default check.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        listView = view.findViewById(android.R.id.list);
        footerView = LayoutInflater.from(getActivity())
                .inflate(R.layout.footerview_new, null);
        footerView.findViewById(R.id.more_text).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadListData(2);
                    }
                });
        // Added with isSelectable false so the footer takes no item clicks; it still takes one
        // list position, which onScrollStateChanged relies on.
        listView.addFooterView(footerView, null, false);
        listView.setOnItemClickListener(this);
        listView.setFooterDividersEnabled(false);
        listView.setOnScrollListener(this);

        adapter = new LaunchPartMXAdapter(getActivity());
        listView.setAdapter(adapter);

        loadListData(0);

    }

    /**
     * A load that is not a pull closes any open refresh header first; resetView then hides the
     * spinners and footer text until the reply arrives.
     */
    private void loadListData(int load) {
        if (load != 1) {
            mPtrFrame.refreshComplete();
        }
        resetView();

        int curPage = 1;

        if (load == 0) {// 正常刷出进度条
            showProgressDialog(R.string.loading);
        }

        if (load == 2) {// 加载更多就使footerview显出小风车
            this.getView().findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
            int count = adapter.getList().size();
            // Derives the next page from the rows already loaded at pageSize rows per page; for
            // example, 20 rows give 1 + 20 / 10 = page 3.
            if (count % pageSize > 0) {
                curPage = 1 + count / pageSize + 1;
            } else {
                curPage = 1 + count / pageSize;
            }

        }

        PrefsManager manager = PrefsManager.getInstance();
        SharedPreferences preferences = manager.getPrefs();
        // The task id is read again on every load, so a newly stored value applies from the next
        // request.
        String tid = preferences.getString("launch_mx_tid", "");

        UpdateTask(load, curPage, tid);

    }

    /**
     * 刷新列表
     */
    private void resetListView() {
        // An empty list hides the footer text and spinner and shows the no-data view. Otherwise
        // the footer shows the end-of-list text, which stays clickable and can start another
        // load-more.
        if (adapter.getList().size() == 0) {

            footerView.findViewById(R.id.more_text).setVisibility(View.GONE);
            this.getView().findViewById(R.id.more_progressbar)
                    .setVisibility(View.GONE);
            linear_nonedata.setVisibility(View.VISIBLE);

        } else {
            footerView.findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            ((TextView) footerView.findViewById(R.id.more_text))
                    .setText(R.string.footerview_nomore);
            this.getView().findViewById(R.id.more_progressbar)
                    .setVisibility(View.GONE);

            linear_nonedata.setVisibility(View.GONE);

        }
    }

    /**
     * INVISIBLE keeps the space these views take, so the footer does not change height while a
     * request is pending.
     */
    private void resetView() {
        this.getView().findViewById(R.id.progressbar).setVisibility(View.INVISIBLE);
        this.getView().findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
        this.getView().findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int i, long id) {

	}

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // One past the last visible position, with the footer counted as a row.
        lastVisibleItem = firstVisibleItem + visibleItemCount;

    }

    /**
     * Starts a load-more when scrolling stops with the footer visible: with 10 rows the footer
     * sits at position 10, so lastVisibleItem is 11, and 11 - 1 equals the row count.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 加载更多
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && lastVisibleItem - 1 == adapter.getList().size()) {
            loadListData(2);
        }
    }

    @Override
    public void onClick(View v) {


    }


}
