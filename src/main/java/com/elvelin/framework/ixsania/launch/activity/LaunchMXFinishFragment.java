/*
 * Shows a pull-to-refresh, paged list of entries the server returns for state "5" and the task id
 * saved under "launch_mx_tid", held in a LaunchPartMXAdapter. Every load goes through loadListData
 * with a type (0 first load with a dialog, 1 pull-to-refresh, 2 next page), which resets the
 * footer widgets and calls UpdateTask to post the request. The response callback replaces the rows
 * for types 0 and 1, appends them for type 2, and resetListView then chooses between the empty
 * view and the footer label. The loadingMore flag lets only one next-page request run at a time.
 */
package com.elvelin.framework.ixsania.launch.activity;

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
import in.srain.cube.views.ptr.PtrHandler;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import org.json.JSONObject;

public class LaunchMXFinishFragment extends BaseFragment implements
        AdapterView.OnItemClickListener, AbsListView.OnScrollListener, View.OnClickListener {

    private ListView listView;
    private LaunchPartMXAdapter adapter;
    private View footerView;
    /**
     * Must equal the "pageSize" value posted in UpdateTask, because the next page number is worked
     * out from the adapter's row count divided by this value.
     */
    private int pageSize = 10;
    private LinearLayout linear_nonedata;
    private PtrClassicFrameLayout mPtrFrame;
    public UserEntity userEntity = new UserEntity();

    /**
     * One past the adapter position of the last visible row, set on every scroll; the footer takes
     * the position right after the last row, which onScrollStateChanged relies on.
     */
    private int lastVisibleItem;

    /** True while a next-page (type 2) request is waiting for its response. */
    private boolean loadingMore = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        // Loaded before the first request is built, since UpdateTask reads the seller id from it.
        userEntity = UserEntityStore.loadUserEntity();
        linear_nonedata = view.findViewById(R.id.linear_nonedata);
        mPtrFrame = view.findViewById(R.id.swipe_refresh_widget);

        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {

            // A pull reloads page 1 and replaces the rows; the header keeps spinning until
            // handleResponse calls refreshComplete.
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                //网络请求
                loadListData(1);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });


        listView = view.findViewById(android.R.id.list);
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footerview_new, null);
        // Tapping the footer label asks for the next page, the same as scrolling to the footer.
        footerView.findViewById(R.id.more_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadListData(2);
            }
        });
        // Added as not selectable, so a tap on the footer row never reaches onItemClick; only the
        // label's own listener reacts.
        listView.addFooterView(footerView, null, false);
        listView.setOnItemClickListener(this);
        listView.setFooterDividersEnabled(false);
        listView.setOnScrollListener(this);

        adapter = new LaunchPartMXAdapter(getActivity());
        listView.setAdapter(adapter);
        loadListData(0);
    }

    /**
     * Page to request after the rows already loaded, with pageSize 10: 0 rows give 1, 20 rows give
     * 20/10 + 1 = 3, and 15 rows, which leave a remainder, give 15/10 + 1 + 1 = 3.
     */
    private int getIndexByCurrPageAndPageSize(){
        int index = 1;
        int curSize = adapter.getList().size();
        if(curSize % pageSize > 0){
            index = curSize / pageSize + 1 +1;
        }else{
            index = curSize / pageSize +1;
        }

        return index;
    }

    /**
     * Type 2 returns at once while loadingMore is set, so repeated scroll or tap events send a
     * single request; the flag is cleared when the response is handled or the send fails.
     */
    private void loadListData(final int type) {
        if (type == 2) {
            if (loadingMore) {
                return;
            }
            loadingMore = true;
        }
        // A pull-to-refresh leaves its own header for the response handler to close; every other
        // load ends any refresh animation still running.
        if(type!=1){
            mPtrFrame.refreshComplete();
        }
        // Both progress bars and the footer label are hidden before the request; resetListView
        // shows the right ones again after the response.
        resetView();
        if (type == 0) {
            showProgressDialog(R.string.loading);
        }
        if (type == 2) {
            getView().findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
        }

        int pageIndex = 1;
        if(type == 2){
            pageIndex = getIndexByCurrPageAndPageSize();
        }
        UpdateTask(type, pageIndex, PrefsManager.getInstance().getPrefs().getString("launch_mx_tid", ""));
    }


    /**
     * Posts the action name, seller id, state "5", page, page size 10 and task id; the list
     * changes only inside the callback.
     */
    private void UpdateTask(final int type, int page, String t_id) {
        try {

            JSONObject object = new JSONObject();
            object.put("RewardTaskAction",
                    "get_join_detail_for_seller");
            object.put("seller_id", userEntity.getSeller_id());
            object.put("state", "5");
            object.put("curPage", page);
            object.put("pageSize", "10");
            object.put("t_id", t_id);

            AsyncHttpUtils
                    .getInstance()
                    .post2(
                            object.toString(),
                            ApiConstants.BASE_URL,
                            ApiConstants.API_PATH,
                            new AsyncHttpUtils.OnResponseListener() {
                                // Neither the status code nor the error is checked; the string
                                // received goes to handleResponse, and any exception thrown there
                                // is only printed.
                                @Override
                                public void onResponse(int statusCode,
                                                       String responseString, Throwable error) {
                                    try {
                                        handleResponse(responseString);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                public final void handleResponse(
                                        String r) throws Exception {
                                    // Released first, so another next-page request can be sent
                                    // even if parsing below throws.
                                    if (type == 2) {
                                        loadingMore = false;
                                    }
                                    hideProgressDialog();
                                    if (type == 1) {
                                        mPtrFrame.refreshComplete();
                                    }
                                    // A null result or empty Data appends nothing, but types 0 and
                                    // 1 still clear the list, which brings up the empty view.
                                    LaunchPartMXResponse response = JsonUtils
                                            .fromJson(r,
                                                    LaunchPartMXResponse.class);
                                    if (type == 0 || type == 1) {
                                        adapter.getList().clear();
                                    }
                                    if (response != null
                                            && response.Data != null
                                            && response.Data.size() != 0) {
                                        adapter.getList().addAll(response.Data);
                                    }
                                    adapter.notifyDataSetChanged();
                                    resetListView();
                                }

                            });
        } catch (Exception err) {
            // If building or posting throws, no callback will run, so the flag is released here;
            // otherwise next-page loads would stay blocked.
            if (type == 2) {
                loadingMore = false;
            }
            err.printStackTrace();
        }
    }

    /**
     * With rows, the footer label shows footerview_nomore yet stays tappable, so a tap still
     * requests another page.
     */
    private void resetListView() {
        if (adapter.getList().size() == 0) {

            footerView.findViewById(R.id.more_text).setVisibility(View.GONE);
            linear_nonedata.setVisibility(View.VISIBLE);
        } else {
            footerView.findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            ((TextView) footerView.findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
            getView().findViewById(R.id.more_progressbar).setVisibility(View.GONE);
            linear_nonedata.setVisibility(View.GONE);
        }
    }

    /**
     * Needs getView() to be non-null; the footer widgets are found through it because the footer
     * sits inside the list.
     */
    private void resetView() {
        getView().findViewById(R.id.progressbar).setVisibility(View.INVISIBLE);
        getView().findViewById(R.id.more_progressbar).setVisibility(View.INVISIBLE);
        getView().findViewById(R.id.more_text).setVisibility(View.INVISIBLE);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        lastVisibleItem = firstVisibleItem + visibleItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // With 10 rows the footer is at position 10; first visible 4 with 7 visible gives 11, and
        // 11 - 1 equals 10, so stopping there requests the next page.
        if (scrollState == SCROLL_STATE_IDLE) {
            if ((lastVisibleItem - 1) == adapter.getList().size()) {
                loadListData(2);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

    }

    @Override
    public void onClick(View v) {
    }
}
