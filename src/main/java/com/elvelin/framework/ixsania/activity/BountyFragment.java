/*
 * Shows a paged list of bounty tasks for the stored user's seller id, with pull-to-refresh and
 * load-more. Each load goes through loadListData with a mode: 0 is the first load with a progress
 * dialog, 1 is a pull refresh, and 2 is the next page, fetched from a footer tap or by scrolling
 * to the end. loadListData works out the page number and calls UpdateTask. The reply then clears
 * or extends the adapter's list, and resetListView sets the footer and empty-state views from the
 * new size. The adapter list is the only record of what has loaded, so its size also decides the
 * next page.
 */
package com.elvelin.framework.ixsania.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvelin.framework.ixsania.adapter.IxsaNiaAdapter;
import com.elvelin.framework.ixsania.response.HotFragmentResponse;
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
 * 悬赏任务列表
 */
public class BountyFragment extends BaseFragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener, View.OnClickListener {

    public UserEntity userEntity = new UserEntity();
    /**
     * Must agree with the "pageSize" of "10" sent in UpdateTask, because the next page number is
     * derived from the list size divided by this value.
     */
    private int pageSize = 10;
    /**
     * One past the position of the last visible row, refreshed on every scroll; the footer counts
     * as a row.
     */
    private int lastVisibleItem;
    private PtrClassicFrameLayout mPtrFrame;
    private View footerView;
    /**
     * The footer's original text, kept so it can be put back after a "no more" notice has replaced
     * it.
     */
    private CharSequence moreText;
    private LinearLayout linear_nonedata;
    private ListView listView;
    private IxsaNiaAdapter adapter;


    //加载悬赏任务的列表
    private void UpdateTask(final int load,int page) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("RewardTaskAction", "get_reward_task_list");  //获取任务列表
            jsonObject.put("seller_id", userEntity.getSeller_id());
            jsonObject.put("order", "3");
            jsonObject.put("curPage", page);
            jsonObject.put("pageSize", "10");

            String para = jsonObject.toString();
            AsyncHttpUtils.getInstance().post2(para, ApiConstants.API_URL, ApiConstants.API_PATH, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int code, String content, Throwable error) {
                    try {
                        // Called for every mode, although only mode 0 showed a dialog.
                        hideProgressDialog();
                        // Only a pull refresh keeps its header open until the reply arrives; the
                        // other modes close it in loadListData.
                        if (load == 1)
                            mPtrFrame.refreshComplete();
                        HotFragmentResponse response = JsonUtils.fromJson(content, HotFragmentResponse.class);
                        // Clearing here, after the reply, keeps the old rows on screen while a
                        // refresh is pending; a page load (mode 2) appends instead.
                        if (load == 0 || load == 1) {
                            adapter.getList().clear();
                        }
                        // A missing or empty Data list turns the footer into a "no more" notice.
                        // The list keeps what it held, which is nothing after mode 0 or 1.
                        if (response == null || response.Data == null || response.Data.size() == 0) {
                            footerView.findViewById(R.id.more_text).setVisibility(View.VISIBLE);
                            ((TextView) footerView.findViewById(R.id.more_text)).setText(R.string.footerview_nomore);
                        } else {
                            adapter.getList().addAll(response.Data);
                            ((TextView) footerView.findViewById(R.id.more_text)).setText(moreText);
                        }
                        adapter.notifyDataSetChanged();
                        // Must run after the list changes, since it chooses the footer and
                        // empty-state views from the new size.
                        resetListView();
                    } catch (Exception e) {
                        // A failure while handling the reply is only logged, and the list stays as
                        // it was at that point.
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //初始化界面
    private void initView(View view) {
        userEntity = UserEntityStore.loadUserEntity();
        linear_nonedata = view.findViewById(R.id.linear_nonedata);
        mPtrFrame = view.findViewById(R.id.swipe_refresh_widget);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh may start only when the list is at its top and can be pulled down.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadListData(1);
            }
        });

        listView = view.findViewById(android.R.id.list);
        // Added below as a non-selectable footer, so it sits right after the last item, at a
        // position equal to the list size.
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footerview_new, null);
        moreText = ((TextView) footerView.findViewById(R.id.more_text)).getText();
        footerView.findViewById(R.id.more_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadListData(2);
            }
        });
        listView.addFooterView(footerView, null, false);
        listView.setOnItemClickListener(this);
        listView.setFooterDividersEnabled(false);
        listView.setOnScrollListener(this);
        adapter = new IxsaNiaAdapter(getActivity());
        listView.setAdapter(adapter);
        // First load, shown with a progress dialog.
        loadListData(0);

    }

    private void loadListData(int load) {
        // Closes any open refresh header for modes 0 and 2; a pull refresh closes its header when
        // its reply arrives.
        if (load != 1) {
            mPtrFrame.refreshComplete();
        }
        resetView();
        if (load == 0)
            showProgressDialog(R.string.loading);
        int page = 1;
        // Next page from the current list size. With 20 items, 20 % 10 is 0, so page = 1 + 2 = 3.
        // A size that is not a multiple of 10 uses 2 + size / 10 instead.
        if (load == 2) {
            getView().findViewById(R.id.more_progressbar).setVisibility(View.VISIBLE);
            int size = adapter.getList().size();
            if (size % pageSize > 0)
                page = 2 + size / pageSize;
            else
                page = 1 + size / pageSize;
        }
        UpdateTask(load, page);
    }

    private void resetListView() {
        int size = adapter.getList().size();
        // An empty list has no rows for the footer text to follow, so the no-data view is shown in
        // its place.
        if (size == 0) {
            footerView.findViewById(R.id.more_text).setVisibility(View.GONE);
            linear_nonedata.setVisibility(View.VISIBLE);
        } else {
            footerView.findViewById(R.id.more_text).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.more_progressbar).setVisibility(View.GONE);
            linear_nonedata.setVisibility(View.GONE);
        }
    }

    private void resetView() {
        // All three loading indicators are hidden before each load, so every load starts from a
        // blank footer.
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
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: {
                // Loads the next page when scrolling stops with the footer as the last visible
                // row. With 10 items the footer is at position 10; first 3 plus 8 visible gives
                // lastVisibleItem 11, and 11 - 1 equals 10.
                if ((lastVisibleItem - 1) == adapter.getList().size()) {
                    loadListData(2);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        lastVisibleItem = firstVisibleItem + visibleItemCount;
    }

}
