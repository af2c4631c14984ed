/*
 * Shows a paged browse-record list driven by the shared view model. loadListData builds a
 * BrowseListReq for page 1 (first load, pull-to-refresh) or the next page (load-more tap or
 * scrolling to the bottom) and sets it on getBrowseListReq; that observer calls fetchBrowseList,
 * and the getRecordResult observer replaces the rows for page 1 or appends them for later pages.
 * pageIndex is the cursor shared by these steps and is stepped back when a later page brings no
 * rows. GlobalData customer-detail updates patch matching rows in place.
 */
package com.elvelin.framework.custom;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.custom.adapter.RecordAdapter;
import com.elvelin.framework.custom.entity.ContactsEntity;
import com.elvelin.framework.custom.req.BrowseListReq;
import com.elvelin.framework.custom.response.RecordResponse;
import com.elvelin.framework.customer.detail.CustomerDetailData;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.base.BaseFragment;
import app.stats.viewmodel.BrowseViewModel;
import app.image2.TextNormalizer;
import app.shared.data.GlobalData;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

public class BrowseRecordFragment extends BaseFragment {

    @BindView(R.id.swipe_refresh_widget)
    public PtrClassicFrameLayout mPtrFrame;
    @BindView(R.id.scrollView)
    public NestedScrollView scrollView;
    @BindView(android.R.id.list)
    public RecyclerView mRecyclerView;
    @BindView(R.id.empty_view)
    public LinearLayout empty_view;
    @BindView(R.id.more_text)
    public TextView more_text;
    @BindView(R.id.more_progressbar)
    public ContentLoadingProgressBar more_progressbar;

    public UserEntity user;
    /**
     * Static and set by newInstance, so all instances share it; it must be set before the view is
     * created.
     */
    public static BrowseViewModel viewModel;
    public RecordAdapter adapter;
    /**
     * 1-based page cursor: reset to 1 for actions 0 and 1, increased for any other action, and
     * decreased again when a later page returns no rows.
     */
    public int pageIndex = 1;

    public static BrowseRecordFragment newInstance(BrowseViewModel viewModel) {
        BrowseRecordFragment.viewModel = viewModel;
        return new BrowseRecordFragment();
    }

    public final void loadListData(int action) {
        // While getLoading holds true the request is skipped, but the refresh header is still
        // closed so a pull made mid-load does not stay open.
        if (viewModel.getLoading().getValue() != null && viewModel.getLoading().getValue()) {
            mPtrFrame.refreshComplete();
            return;
        }

        BrowseListReq request = new BrowseListReq();
        request.seller_id = user.seller_id;

        // Example: on page 3, action 1 sends page 1, while action 2 sends page 4 and swaps the
        // more text for the progress bar until the result arrives.
        if (action == 0 || action == 1) {
            pageIndex = 1;
        } else {
            pageIndex++;

            more_text.setVisibility(View.INVISIBLE);
            more_progressbar.setVisibility(View.VISIBLE);
        }
        request.page_index = pageIndex;

        viewModel.getBrowseListReq().setValue(request);
    }

    @OnClick(R.id.more_layout) public void more_layout() {
        loadListData(2);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        GlobalData globalData = ((MaisidiApplication) getContext().getApplicationContext()).getGlobalData();
        user = globalData.getUser().getValue();

        // Bound to the fragment lifecycle, so it can run before onViewCreated creates the adapter,
        // hence the null check.
        globalData.observeCustomerDetails(this, new Observer<List<CustomerDetailData>>() {
            @Override public void onChanged(@Nullable List<CustomerDetailData> customerDetails) {
                if (adapter == null) {
                    return;
                }

                if (customerDetails == null || customerDetails.size() == 0 || adapter.getItems() == null || adapter.getItems().size() == 0) {
                    return;
                }

                for (CustomerDetailData data : customerDetails) {
                    if (data == null || TextUtils.isEmpty(data.id)) {
                        continue;
                    }

                    for (int index = 0; index < adapter.getItems().size(); index++) {
                        ContactsEntity contact = adapter.getItems().get(index);
                        if (contact == null || TextUtils.isEmpty(contact.customerid)) {
                            continue;
                        }

                        if (TextUtils.equals(data.id, contact.customerid)) {
                            // Label becomes nickName (null as empty) plus "/name" when a name is
                            // set, e.g. "A" and "B" give "A/B"; is_follow becomes "1" or empty
                            // from concern.
                            adapter.getItems().get(index).nick_name = TextNormalizer.nullToEmpty(data.nickName) + (TextUtils.isEmpty(data.name) ? "" : "/" + data.name);
                            adapter.getItems().get(index).is_follow = (data.concern ? "1" : "");

                            adapter.notifyItemChanged(index);
                        }
                    }
                }
            }
        });
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_custom_record, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override public void onRefreshBegin(PtrFrameLayout frame) {
                loadListData(1);
            }
        });

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Bottom when scrollY plus the visible height reaches the single child's measured
                // height, e.g. 1200 + 800 >= 2000; this can hold on several consecutive scroll
                // events, each calling loadListData(2).
                boolean reachBottom = (scrollY + v.getHeight() >= v.getChildAt(0).getMeasuredHeight());
                if (reachBottom) {
                    loadListData(2);
                }
            }
        });

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // With nested scrolling off the list moves only as part of the NestedScrollView, whose
        // scroll events drive load-more above.
        mRecyclerView.setNestedScrollingEnabled(false);

        adapter = new RecordAdapter(getActivity());
        mRecyclerView.setAdapter(adapter);

        // Every published request, even a repeat of the same page, starts a fetch; LiveData also
        // redelivers the last request when the view starts.
        viewModel.getBrowseListReq().observe(getViewLifecycleOwner(), new Observer<BrowseListReq>() {
            @Override public void onChanged(@Nullable BrowseListReq request) {
                if (request == null) {
                    return;
                }

                viewModel.fetchBrowseList(request);
            }
        });

        viewModel.getRecordResult().observe(getViewLifecycleOwner(), new Observer<RecordResponse>() {
            @Override public void onChanged(@Nullable RecordResponse response) {
                // 下拉完成
                mPtrFrame.refreshComplete();

                // Failure only adds a toast and does not return: the code below still runs with no
                // rows, so a failed page-1 load empties the list and shows the empty view, and a
                // failed later page is rolled back.
                if (response == null || TextUtils.isEmpty(response.Code) || !response.isSuccess()) {
                    if (response != null && !TextUtils.isEmpty(response.Message)) {
                        showToast(response.Message);
                    } else {
                        showToast(R.string.requesterror);
                    }
                }

                // Page 1 replaces the list; later pages append.
                if (pageIndex == 1) {
                    adapter.getItems().clear();
                }

                if (response != null && response.Data != null && response.Data.size() != 0) {
                    adapter.getItems().addAll(response.Data);
                } else {
                    // An empty later page undoes the increment, e.g. asking for page 4 and getting
                    // no rows leaves pageIndex at 3, so the next load-more asks for page 4 again.
                    if (pageIndex > 1) {
                        pageIndex -= 1;
                    }
                }

                adapter.notifyDataSetChanged();

                // 加载更多
                more_text.setVisibility(adapter.getItems().size() > 0 ? View.VISIBLE : View.INVISIBLE);
                // The progress bar shown by a load-more request is hidden after every result,
                // success or not.
                more_progressbar.setVisibility(View.INVISIBLE);

                empty_view.setVisibility(adapter.getItems().size() > 0 ? View.GONE : View.VISIBLE);
            }
        });

        // Initial page-1 load, sent after the observers are registered.
        loadListData(0);
    }
}
