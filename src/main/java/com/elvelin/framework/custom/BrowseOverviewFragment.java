/*
 * Shows a customer overview list that reloads whenever the shared view model's CustomerListReq
 * changes. First load, pull-to-refresh and the filter toggle each build a new request and set it
 * on getCustomerListReq; that observer clears the rows, updates the filter label and calls
 * fetchCustomers, and the getCustomerResult observer replaces the rows with the returned
 * customer_list. A GlobalData observer patches nick_name and is_follow of listed contacts in place
 * when customer details change. newInstance must run before the view is created, since the view
 * model lives in a static field.
 */
package com.elvelin.framework.custom;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.custom.adapter.OverviewAdapter;
import com.elvelin.framework.custom.entity.ContactsEntity;
import com.elvelin.framework.custom.req.CustomerListReq;
import com.elvelin.framework.custom.response.CustomerResponse;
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

public class BrowseOverviewFragment extends BaseFragment {

    @BindView(R.id.customer_count)
    public TextView customer_count;
    @BindView(R.id.filter_txt)
    public TextView filter_txt;
    @BindView(R.id.swipe_refresh_widget)
    public PtrClassicFrameLayout mPtrFrame;
    @BindView(android.R.id.list)
    public RecyclerView mRecyclerView;
    @BindView(R.id.empty_view)
    public LinearLayout empty_view;

    /**
     * Read once in onCreate; requestList dereferences it, so it must be non-null by the first
     * load.
     */
    public UserEntity user;
    /**
     * Static, so all instances share whichever view model the latest newInstance call stored.
     */
    public static BrowseViewModel viewModel;
    public OverviewAdapter adapter;

    public static BrowseOverviewFragment newInstance(BrowseViewModel viewModel) {
        BrowseOverviewFragment.viewModel = viewModel;
        return new BrowseOverviewFragment();
    }

    /**
     * Action 0 sends the default request (browse_type 1, no keyword); action 1 re-sends the
     * current browse_type and keyword and does nothing if no request exists yet; other values are
     * ignored.
     */
    public final void loadListData(int action) {
        if (action == 0) {
            requestList(1, "");
        } else {
            if (action == 1) {
                CustomerListReq req = viewModel.getCustomerListReq().getValue();
                if (req == null) {
                    return;
                }
                requestList(req.browse_type, req.keyword);
            }
        }
    }

    /**
     * The rows are not loaded here; publishing the request triggers the getCustomerListReq
     * observer set up in onViewCreated.
     */
    public final void requestList(int browse_type, String keyword) {
        CustomerListReq request = new CustomerListReq();
        request.seller_id = user.seller_id;
        request.browse_type = browse_type;
        request.keyword = keyword;

        viewModel.getCustomerListReq().setValue(request);
    }

    @OnClick(R.id.filter_layout) public void filter_layout() {
        CustomerListReq req = viewModel.getCustomerListReq().getValue();
        if (req == null) {
            return;
        }

        // Type 1 becomes 2 and any other value becomes 1, with the keyword cleared.
        requestList((req.browse_type == 1 ? 2 : 1), "");
    }

    @OnClick(R.id.search) public void search() {
        startActivity(new Intent(getActivity(), ContactsSearchActivity.class));
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        GlobalData globalData = ((MaisidiApplication) getContext().getApplicationContext()).getGlobalData();
        user = globalData.getUser().getValue();

        // Bound to the fragment lifecycle rather than the view's, so it can fire before
        // onViewCreated creates the adapter, hence the null check.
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

                    // Every detail is compared against every row, so one detail matching several
                    // rows updates each of them and only those rows are rebound.
                    for (int index = 0; index < adapter.getItems().size(); index++) {
                        ContactsEntity contact = adapter.getItems().get(index);
                        if (contact == null || TextUtils.isEmpty(contact.customerid)) {
                            continue;
                        }

                        if (TextUtils.equals(data.id, contact.customerid)) {
                            // Label is nickName (null as empty) plus "/name" when a name exists:
                            // "A" and "B" give "A/B"; is_follow is "1" when concern is true,
                            // otherwise empty.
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
        View view = inflater.inflate(R.layout.fragment_custom_overview, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mPtrFrame.setLastUpdateTimeRelateObject(this);
        // A pull is allowed only when the content is scrolled to its top; a refresh re-sends the
        // current request.
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override public void onRefreshBegin(PtrFrameLayout frame) {
                loadListData(1);
            }
        });

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        adapter = new OverviewAdapter(getActivity());
        mRecyclerView.setAdapter(adapter);

        // Tied to the view lifecycle, so it detaches with the view; LiveData also delivers the
        // latest request when the view starts, which fetches again.
        viewModel.getCustomerListReq().observe(getViewLifecycleOwner(), new Observer<CustomerListReq>() {
            @Override public void onChanged(@Nullable CustomerListReq req) {
                if (req == null) {
                    return;
                }

                // 切换从头加载，需要清空所有数据
                adapter.getItems().clear();
                adapter.notifyDataSetChanged();

                // 筛选
                filter_txt.setText((req.browse_type == 1 ? R.string.customer_overview_filter_max : R.string.customer_overview_filter_new));

                viewModel.fetchCustomers(req);
            }
        });

        // The refresh header is closed before any checks so it also ends on failures.
        viewModel.getCustomerResult().observe(getViewLifecycleOwner(), new Observer<CustomerResponse>() {
            @Override public void onChanged(@Nullable CustomerResponse response) {
                // 下拉完成
                mPtrFrame.refreshComplete();

                // On a missing response, empty Code or failed isSuccess, the server Message or a
                // generic error is toasted and the rows and count stay as they were.
                if (response == null || TextUtils.isEmpty(response.Code) || !response.isSuccess()) {
                    if (response != null && !TextUtils.isEmpty(response.Message)) {
                        showToast(response.Message);
                    } else {
                        showToast(R.string.requesterror);
                    }

                    return;
                }

                // The count comes from the separate customer_count field, not from the size of
                // customer_list.
                customer_count.setText(String.format(getString(R.string.customer_overview_count), String.valueOf(response.Data.customer_count)));

                adapter.getItems().clear();
                // Rows are replaced, not appended, so this list has no paging.
                adapter.getItems().addAll(response.Data.customer_list);
                adapter.notifyDataSetChanged();

                empty_view.setVisibility(adapter.getItems().size() > 0 ? View.GONE : View.VISIBLE);
            }
        });

        // Runs after the observers are registered; LiveData delivers the request once the view
        // starts.
        loadListData(0);
    }
}
