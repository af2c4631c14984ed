/*
 * Shows a paged list of the user's entries from the "get_my_groupon" action, filtered by the state
 * index, with pull-to-refresh and loading more when the user scrolls to the end. loadListData
 * picks the page to ask for and blocks overlapping requests, and requestListData posts the JSON
 * request and appends the returned rows in its callback. The RecyclerView tag holds the last page
 * asked for, and it is rolled back when a load-more returns nothing. Only the fragment with state
 * 0 loads by itself when its view is created; the other tabs load when the activity selects their
 * page.
 */
package com.elvelin.framework.group;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.group.response.MyGrouponResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.selberix.rms.R;

import app.ActivityStack;
import app.api.ApiConstants;
import app.home.adapter.MyGroupAdapter;
import app.util.JsonUtils;
import app.base.BaseFragment;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.json.JSONObject;

/**
 * 我的拼团子页面
 */

public class MyGroupSubFragment extends BaseFragment implements View.OnClickListener {

    public PtrClassicFrameLayout refreshLayout;
    public RecyclerView recyclerView;
    public ContentLoadingProgressBar progressBar;
    public LinearLayoutManager layoutManager;
    public MyGroupAdapter adapter;
    /**
     * True from the start of loadListData until the response callback, so a scroll or pull during
     * a request starts no second one.
     */
    public boolean loading;
    /**
     * Set on the first default load and not cleared here, so any later loadListData(0) returns at
     * once.
     */
    public boolean initialLoading;
    /**
     * Starting page for default loads and refreshes; this class only reads it.
     */
    public int pageNumber = 1;
    public View emptyView;
    public TextView emptyText;
    public int lastVisiblePosition;
    public UserEntity userEntity;
    /**
     * 0 means no filter and is sent as an empty string; 2 is sent as "2".
     */
    public int state;

    /**
     * Values go into the arguments bundle so they survive recreation; onViewCreated reads them
     * back.
     */
    public static MyGroupSubFragment newInstance(UserEntity userEntity, int state) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("userEntity", userEntity);
        bundle.putInt("state", state);
        MyGroupSubFragment fragment = new MyGroupSubFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     *
     * @param current 0默认加载 1下拉刷新加载 2上拉加载更多
     * @param page 页码
     */
    public final void requestListData(final int current, final int page) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action", "get_my_groupon");
            jsonObject.put("curpage", page);
            jsonObject.put("state", state == 0 ? "" : String.valueOf(state));
            // userEntity must already be set, which onViewCreated does before any load can start.
            jsonObject.put("seller_id", userEntity.getSeller_id());
            AsyncHttpUtils.getInstance().post2(jsonObject.toString(), ApiConstants.ACTION_URL, ApiConstants.BASE_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String json, Throwable t) {
                    // Loading flags and spinners are reset before parsing, so a bad response does
                    // not leave later loads blocked.
                    loading = false;
                    progressBar.setVisibility(View.INVISIBLE);
                    refreshLayout.refreshComplete();
                    try {
                        MyGrouponResponse response = JsonUtils.fromJson(json, MyGrouponResponse.class);
                        // An error code only shows a toast; any rows in Data are still appended
                        // below.
                        if (response == null || TextUtils.isEmpty(response.Code) || !response.Code.equals("0000")) {
                            if (response != null && !TextUtils.isEmpty(response.Message)) {
                                showToast(response.Message);
                            } else {
                                showToast(R.string.requesterror);
                            }
                        }

                        // For load-more, an empty or missing result rolls the tag back so the same
                        // page is asked again; tag 3 becomes 3 again, and the next scroll to the
                        // end asks for page 4 once more.
                        if (current == 2) {
                            if (response == null) {
                                recyclerView.setTag(page - 1);
                            } else {
                                if (response.Data == null || response.Data.size() == 0) {
                                    recyclerView.setTag(page - 1);
                                }
                            }
                        }

                        // Rows are appended, never replaced; a refresh empties the list in
                        // loadListData before the request.
                        if (response != null && response.Data != null && response.Data.size() > 0) {
                            adapter.getGroupons().addAll(response.Data);
                        }

                        // Footer state 0 goes with the empty view and 2 with a filled list.
                        if (adapter.getGroupons().size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            adapter.setFooterState(0);
                        } else {
                            emptyView.setVisibility(View.INVISIBLE);
                            adapter.setFooterState(2);
                        }

                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void loadListData(int current) {
        if (initialLoading && current == 0) {
            return;
        }
        // Closes the pull-to-refresh header, which would otherwise stay open when a request is
        // already running.
        if (loading) {
            refreshLayout.refreshComplete();
            return;
        }
        loading = true;

        int page = pageNumber;

        switch (current) {
            case 0:
                initialLoading = true;
                progressBar.setVisibility(View.VISIBLE);
                break;
            case 1:
                progressBar.setVisibility(View.VISIBLE);
                adapter.setFooterState(0);
                // Cleared before the request so the refreshed page is appended to an empty list.
                adapter.getGroupons().clear();
                adapter.notifyDataSetChanged();
                break;
            case 2:
                // The next page follows the last one asked for; a tag of 2 gives page 3, and with
                // no usable tag it is pageNumber + 1, which is 2.
                if (recyclerView.getTag() != null && recyclerView.getTag() instanceof Integer) {
                    page = ((int)recyclerView.getTag()) + 1;
                } else {
                    page = page + 1;
                }

                adapter.setFooterState(1);
                // The position equal to the row count is the one just after the last data row,
                // refreshed after its footer state changes.
                adapter.notifyItemChanged(adapter.getGroupons().size());
                break;
        }
        // Every mode records its page here, so a refresh resets the load-more count to pageNumber.
        recyclerView.setTag(page);
        requestListData(current, page);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recyclerview, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        progressBar = (ContentLoadingProgressBar) view.findViewById(R.id.progressbar);
        emptyView = view.findViewById(R.id.emptyview);
        emptyText = (TextView) view.findViewById(R.id.emptyview_text);

        refreshLayout = (PtrClassicFrameLayout) view.findViewById(R.id.swipe_refresh_widget);
        refreshLayout.setLastUpdateTimeRelateObject(this);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh only starts when the list cannot scroll further up.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadListData(1);
            }
        });

        recyclerView = (RecyclerView) view.findViewById(android.R.id.list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        emptyText.setOnClickListener(this);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads more once scrolling stops with the last adapter item visible; with 11
                // items, lastVisiblePosition must be 10.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition+1 == adapter.getItemCount()) {
                    loadListData(2);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Saved here because the idle check in onScrollStateChanged has no layout query of
                // its own.
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }
        });

        String empty = getString(R.string.group_my_empty_txt);
        SpannableStringBuilder spannable = new SpannableStringBuilder(empty);
        // The first five characters get one color and the rest another, so the string must be at
        // least five characters long.
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.line)), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.yellow_custom)), 5, empty.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        emptyText.setText(spannable);

        adapter = new MyGroupAdapter(getActivity());
        recyclerView.setAdapter(adapter);

        // Read before the load below, since requestListData sends both userEntity and state.
        userEntity = (UserEntity) getArguments().getSerializable("userEntity");
        state = getArguments().getInt("state");
        // Other states wait for the activity's onPageSelected to call loadListData(0).
        if (state == 0) {
            loadListData(0);
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.emptyview_text: {
                // Tapping the empty-list text opens GroupActivity.
                ActivityStack.getInstance().open(getActivity(), GroupActivity.class, null);
                break;
            }
        }
    }
}
