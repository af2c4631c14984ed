/*
 * Shows the same order list as MallOrderListActivity, hosted as a fragment and created through
 * newInstance so that reqState arrives in its arguments. Setup follows the lifecycle:
 * onViewCreated binds views and builds the tab strip and the paged list, then onActivityCreated
 * fetches vm, selects the requested tab and observes its data with the view's lifecycle. Loading
 * is shown through the swipe spinner rather than a separate progress view. Row actions open the
 * same screens as the activity, using getContext().
 */
package com.elvelin.framework.order.list;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.common.adapter.LoadMoreAdapter;
import com.elvelin.framework.order.change_price.ChangePriceActivity;
import com.elvelin.framework.order.detail.delivery_goods.DeliveryGoodsActivity;
import com.elvelin.framework.order.detail.mall_order.OrderDetailActivity;
import com.elvelin.framework.order.entity.MallOrderListResponse;
import com.elvelin.framework.web.WebViewActivity;
import com.selberix.rms.R;

import app.util.ToastUtils;
import app.order.list2.EmptyOrderAdapter;
import app.order.list2.OrderListViewModel;
import app.order.list2.TabItem;
import app.ui.result.UiState;

import java.util.List;

public class MallOrderListFragment extends Fragment implements OrderTabsAdapter.OnTabClickListener, MallOrderListAdapter.OnActionListener {
    @BindView(R.id.swipeRefreshLayout)
    public SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.tabs)
    public RecyclerView tabs;
    @BindView(R.id.content)
    public RecyclerView content;
    public OrderTabsAdapter tabsAdapter;
    public LoadMoreAdapter<EmptyOrderAdapter<MallOrderListAdapter>> adapter;
    public OrderListViewModel vm;

    /**
     * onActivityCreated reads reqState back from these arguments; a fragment built without them
     * has null arguments and throws there.
     */
    public static MallOrderListFragment newInstance(String reqState) {
        Bundle args = new Bundle();
        args.putString("reqState", reqState);
        MallOrderListFragment fragment = new MallOrderListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mall_order_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds the three view fields to this view, which is repeated whenever the view is
        // recreated.
        ButterKnife.bind(this, view);


        tabsAdapter = new OrderTabsAdapter(this);
        tabs.setHasFixedSize(true);
        tabs.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        tabs.setAdapter(tabsAdapter);

        // The listener reads vm only when called, and vm is assigned in onActivityCreated, after
        // this method. Clearing the spinner right away leaves the loading observer to show it
        // while a request runs.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                vm.loadOrders(false, true);
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        // The same three-layer adapter as the activity uses; footer state 1 is set only when
        // loadOrders returns true.
        adapter = new LoadMoreAdapter<>(new EmptyOrderAdapter<>(new MallOrderListAdapter(getContext(), this)), 15, new LoadMoreAdapter.LoadMoreLIstener() {
            @Override
            public void onLoadMore() {
                if (vm.loadOrders(false, false)) {
                    adapter.setLoadState(1);
                }
            }
        });

        content.setLayoutManager(new LinearLayoutManager(getContext()));
        content.setHasFixedSize(true);
        content.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // ViewModelProviders.of(this) scopes vm to the fragment, so it outlives a recreated view.
        // The observers use getViewLifecycleOwner, so they are removed with the old view and do
        // not pile up when it comes back.
        vm = ViewModelProviders.of(this).get(OrderListViewModel.class);
        // selectTab runs before the tabs are handed to the adapter and before any observer
        // attaches.
        vm.selectTab(getArguments().getString("reqState"));
        tabsAdapter.setData(vm.getTabs());
        vm.getSelectedTab().observe(getViewLifecycleOwner(), new Observer<TabItem>() {
            @Override
            public void onChanged(@Nullable TabItem tabItem) {
                tabsAdapter.setSelectedTab(tabItem);
            }
        });
        vm.getOrders().observe(getViewLifecycleOwner(), new Observer<List<MallOrderListResponse.ResOrder>>() {
            @Override
            public void onChanged(@Nullable List<MallOrderListResponse.ResOrder> orders) {
                // Footer state 0 when refreshItems returns true, 2 otherwise.
                if (adapter.getInnerAdapter().getInnerAdapter().refreshItems(orders)) {
                    adapter.setLoadState(0);
                } else {
                    adapter.setLoadState(2);
                }
            }
        });
        vm.getLoading().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean loading) {
                // Here loading drives the swipe spinner, and a null value counts as false.
                swipeRefreshLayout.setRefreshing(loading != null && loading);
            }
        });
        vm.getResult().observe(getViewLifecycleOwner(), new Observer<UiState>() {
            @Override
            public void onChanged(@Nullable UiState uiState) {
                // Only type 2 results become toasts: an Integer payload as a string resource id, a
                // String as text; other payloads are ignored.
                if (uiState == null || uiState.type != 2) return;
                Object payload = uiState.payload;
                if (payload instanceof Integer) {
                    ToastUtils.showToastResource((Integer) payload);
                } else if (payload instanceof String) {
                    ToastUtils.showMessage((String) payload);
                }
            }
        });
    }

    @Override
    public void onTabClick(TabItem tab) {
        vm.setSelectedTab(tab);
    }

    @Override
    public void onDetail(MallOrderListResponse.ResOrder order) {
        OrderDetailActivity.startWith(getContext(), order.order_no);
    }

    @Override
    public void onDeliver(MallOrderListResponse.ResOrder order) {
        DeliveryGoodsActivity.start(getContext(), order.order_no);
    }

    @Override
    public void onSeeLogistics(MallOrderListResponse.ResOrder order) {
        // Logistics opens a web view on delivery_url; the other actions pass order_no.
        startActivity(new Intent(getContext(), WebViewActivity.class).putExtra("url", order.delivery_url));
    }

    @Override
    public void onChangePrice(MallOrderListResponse.ResOrder order) {
        ChangePriceActivity.start(getContext(), order.order_no);
    }
}
