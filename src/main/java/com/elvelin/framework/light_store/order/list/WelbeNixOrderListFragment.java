/*
 * Shows the order list screen: a horizontal tab strip above a pull-to-refresh list with paging,
 * driven by a WelbeNixOrderViewModel. onViewCreated builds both adapters, creates the view model
 * and selects the starting tab from the arguments. It then observes tabs, the selected tab, orders
 * and result messages, so data flows from the view model into the adapters. Tab clicks and the
 * list's action callbacks come back to this fragment, which forwards them to the view model or
 * opens the detail screen, a web page or a dialog.
 */
package com.elvelin.framework.light_store.order.list;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.common.adapter.LoadMoreAdapter;
import com.elvelin.framework.light_store.order.WelbeNixOrderReqParam;
import com.elvelin.framework.light_store.order.confirm_delivery.WelbeNixConfirmDeliveryDialog;
import com.elvelin.framework.light_store.order.detail.WelbeNixOrderDetailActivity;
import com.elvelin.framework.light_store.order.entity.WelbeNixOrderListResponse;
import com.elvelin.framework.web.WebViewActivity;
import com.selberix.rms.R;

import app.welbenix.order.ui.EmptyOrderAdapter;
import app.welbenix.order.ui.TabItem;
import app.welbenix.order.ui.WelbeNixOrderViewModel;
import app.ui.result.UiState;
import app.util.StringUtils;
import app.util.ToastUtils;

import java.util.List;

public class WelbeNixOrderListFragment extends Fragment implements
        WelbeNixOrderTabsAdapter.OnTabClickListener,
        WelbeNixOrderListAdapter.OnActionListener
 {

    @BindView(R.id.swipeRefreshLayout)
    public SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.tabs)
    public RecyclerView tabs;
    @BindView(R.id.content)
    public RecyclerView content;

    public WelbeNixOrderTabsAdapter tabsAdapter;
    public LoadMoreAdapter<EmptyOrderAdapter<WelbeNixOrderListAdapter>> adapter;
    public WelbeNixOrderViewModel vm;

    /**
     * The tab to open travels in the arguments under "ordersReqParam", as for the activity.
     */
    public static WelbeNixOrderListFragment newInstance(WelbeNixOrderReqParam ordersReqParam) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("ordersReqParam", ordersReqParam);
        WelbeNixOrderListFragment fragment = new WelbeNixOrderListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_order_list3, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        tabsAdapter = new WelbeNixOrderTabsAdapter(getContext(), this);
        tabs.setHasFixedSize(true);
        tabs.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        tabs.setAdapter(tabsAdapter);

        // A pull asks the view model to reload with (false, true) and stops the spinner at once,
        // so the spinner does not track the request.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                vm.loadOrders(false, true);
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        // LoadMoreAdapter wraps EmptyOrderAdapter, which wraps the order adapter; the orders
        // observer reaches the innermost one through two getInnerAdapter calls, so this nesting
        // and those calls must change together.
        adapter = new LoadMoreAdapter<>(
                new EmptyOrderAdapter<>(
                        new WelbeNixOrderListAdapter(getContext(), this)),
                15,
                new LoadMoreAdapter.LoadMoreLIstener() {
                    @Override
                    public void onLoadMore() {
                        // The load state is set to 1 only when loadOrders returns true; otherwise
                        // it is left as it was.
                        if (vm.loadOrders(false, false)) {
                            adapter.setLoadState(1);
                        }
                    }
                });
        content.setLayoutManager(new LinearLayoutManager(getContext()));
        content.setHasFixedSize(true);
        content.setAdapter(adapter);

        // The refresh and load-more callbacks above read vm when they fire, so vm must be set
        // before either can run. The provider returns the same view model for this fragment across
        // configuration changes.
        vm = ViewModelProviders.of(this).get(WelbeNixOrderViewModel.class);
        // Without arguments DEFAULT is used; arguments lacking the key give null from
        // getSerializable, and that null is passed on to selectTab.
        vm.selectTab(getArguments() == null ? WelbeNixOrderReqParam.DEFAULT
                : (WelbeNixOrderReqParam) getArguments().getSerializable("ordersReqParam"));
        // Observers use the view lifecycle, so they stop when the view is destroyed and are
        // registered again on the next onViewCreated without piling up.
        vm.getTabs().observe(getViewLifecycleOwner(), new Observer<List<TabItem>>() {
            @Override
            public void onChanged(List<TabItem> tabItems) {
                tabsAdapter.setData(tabItems);
            }
        });
        vm.getSelectedTab().observe(getViewLifecycleOwner(), new Observer<TabItem>() {
            @Override
            public void onChanged(@Nullable TabItem tabItem) {
                tabsAdapter.setSelectedTab(tabItem);
            }
        });
        vm.getOrders().observe(getViewLifecycleOwner(), new Observer<List<WelbeNixOrderListResponse.ResOrder>>() {
            @Override
            public void onChanged(@Nullable List<WelbeNixOrderListResponse.ResOrder> orders) {
                // Each new orders list replaces the innermost adapter's items, and the load state
                // follows refreshItems' result.
                if (adapter.getInnerAdapter().getInnerAdapter().refreshItems(orders)) {
                    adapter.setLoadState(0);
                } else {
                    adapter.setLoadState(2);
                }
            }
        });
        vm.getResult().observe(getViewLifecycleOwner(), new Observer<UiState>() {
            @Override
            public void onChanged(@Nullable UiState state) {
                // Only type 2 states are shown. An Integer payload is taken as a string resource
                // id and a String as the text itself. Any other payload, or a null state, is
                // ignored.
                if (state != null && state.type == 2) {
                    if (state.payload instanceof Integer) {
                        ToastUtils.showToastResource((Integer) state.payload);
                    } else if (state.payload instanceof String) {
                        ToastUtils.showMessage((String) state.payload);
                    }
                }
            }
        });
    }

    @Override
    public void onTabClick(TabItem tabItem) {
        vm.setSelectedTab(tabItem);
    }

    @Override
    public void onDetail(WelbeNixOrderListResponse.ResOrder order) {
        WelbeNixOrderDetailActivity.startWith(getContext(), order);
    }

    @Override
    public void onDeliver(WelbeNixOrderListResponse.ResOrder order) {
        // Delivering has no separate flow here; it opens the detail screen just as onDetail does.
        WelbeNixOrderDetailActivity.startWith(getContext(), order);
    }

    @Override
    public void onSeeLogistics(WelbeNixOrderListResponse.ResOrder order) {
        // Only a delivery_url that StringUtils judges non-empty opens the web view, passed under
        // the "url" extra.
        if (StringUtils.isNotEmpty(order.delivery_url)) {
            startActivity(new Intent(getContext(), WebViewActivity.class).putExtra("url", order.delivery_url));
        }
    }

    @Override
    public void onAccept(final WelbeNixOrderListResponse.ResOrder order) {
        // A null loading value counts as not loading. While loading is true the tap is ignored, so
        // no second accept starts during a request.
        Boolean loading = vm.getLoading().getValue();
        if (loading != null && loading) {
            return;
        }
        new AlertDialog.Builder(getContext())
                .setMessage("确定接此订单吗？")
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // takeOrder runs only after the user confirms; cancel just closes the
                        // dialog.
                        vm.takeOrder(order);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @Override
    public void onConfirmReachment(WelbeNixOrderListResponse.ResOrder order) {
        // The dialog gets only the order number and is shown in the child fragment manager, tagged
        // with its class's simple name.
        WelbeNixConfirmDeliveryDialog.newInstance(order.order_no)
                .show(getChildFragmentManager(), WelbeNixConfirmDeliveryDialog.class.getSimpleName());
    }
}
