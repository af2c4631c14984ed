/*
 * Shows a paged list of mall orders under a row of status tabs, with the data coming from an
 * OrderListViewModel held in vm. onCreate binds views first, then wires the tab strip and the
 * order list, and only then fetches vm, selects the requested tab and observes it. The refresh and
 * load-more callbacks read vm only when they fire, so they depend on onCreate having finished.
 * LiveData from vm flows into the adapters, the progress view and toasts, while tab taps and row
 * buttons come back through the two listener interfaces and either reach vm or open another screen
 * for the order.
 */
package com.elvelin.framework.order.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.SuperActivity;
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

public class MallOrderListActivity extends SuperActivity implements OrderTabsAdapter.OnTabClickListener, MallOrderListAdapter.OnActionListener {
    public static void start(Context context, String reqState) {
        start(context, reqState, false);
    }

    /**
     * reqState is read back in onCreate to pick the first selected tab. Unless leaderMode is set,
     * SINGLE_TOP with CLEAR_TOP makes Android finish activities above an existing instance and
     * hand it the intent, rather than stacking a second copy; with leaderMode the flags are left
     * off.
     */
    public static void start(Context context, String reqState, boolean leaderMode) {
        Intent intent = new Intent(context, MallOrderListActivity.class).putExtra("reqState", reqState);
        if (!leaderMode) {
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        context.startActivity(intent);
    }
    @BindView(R.id.swipeRefreshLayout)
    public SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.topBar)
    public View topBar;
    @BindView(butterknife.R.id.title)
    public TextView title;
    @BindView(R.id.progress)
    public View progress;
    @BindView(R.id.tabs)
    public RecyclerView tabs;
    @BindView(R.id.content)
    public RecyclerView content;
    public OrderTabsAdapter tabsAdapter;
    /**
     * Three layers: LoadMoreAdapter wraps EmptyOrderAdapter, which wraps the MallOrderListAdapter
     * that draws rows; the orders observer unwraps twice to reach the row adapter.
     */
    public LoadMoreAdapter<EmptyOrderAdapter<MallOrderListAdapter>> adapter;
    public OrderListViewModel vm;

    @OnClick(R.id.close)
    public void close() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_new_list);
        ButterKnife.bind(this);

        tabsAdapter = new OrderTabsAdapter(this);
        tabs.setHasFixedSize(true);
        tabs.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        tabs.setAdapter(tabsAdapter);

        // Pull-to-refresh calls loadOrders with true as the second argument and hides the swipe
        // spinner at once, because the separate progress view, driven by the loading observer,
        // shows the request instead.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                vm.loadOrders(false, true);
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        // The listener reads vm only when called, so it relies on vm being assigned further down
        // in this method; footer state 1 is set only when loadOrders returns true.
        adapter = new LoadMoreAdapter<>(new EmptyOrderAdapter<>(new MallOrderListAdapter(this, this)), 15, new LoadMoreAdapter.LoadMoreLIstener() {
            @Override
            public void onLoadMore() {
                if (vm.loadOrders(false, false)) {
                    adapter.setLoadState(1);
                }
            }
        });

        content.setLayoutManager(new LinearLayoutManager(this));
        content.setHasFixedSize(true);
        content.setAdapter(adapter);

        // Scoped to this activity, so the same instance comes back after a configuration change.
        // selectTab runs before the tabs are handed to the adapter and before any observer
        // attaches.
        vm = ViewModelProviders.of(this).get(OrderListViewModel.class);
        vm.selectTab(getIntent().getStringExtra("reqState"));
        tabsAdapter.setData(vm.getTabs());
        vm.getSelectedTab().observe(this, new Observer<TabItem>() {
            @Override
            public void onChanged(@Nullable TabItem tabItem) {
                tabsAdapter.setSelectedTab(tabItem);
            }
        });
        vm.getOrders().observe(this, new Observer<List<MallOrderListResponse.ResOrder>>() {
            @Override
            public void onChanged(@Nullable List<MallOrderListResponse.ResOrder> orders) {
                // The boolean from refreshItems picks footer state 0 when true and 2 when false.
                if (adapter.getInnerAdapter().getInnerAdapter().refreshItems(orders)) {
                    adapter.setLoadState(0);
                } else {
                    adapter.setLoadState(2);
                }
            }
        });
        vm.getLoading().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean loading) {
                progress.setVisibility(loading != null && loading ? View.VISIBLE : View.GONE);
            }
        });
        vm.getResult().observe(this, new Observer<UiState>() {
            @Override
            public void onChanged(@Nullable UiState uiState) {
                // Only results of type 2 are shown: an Integer payload is used as a string
                // resource id, a String as the message text, and any other payload is ignored.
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
        // The tab adapter is not changed here; it updates when the selected-tab observer fires.
        vm.setSelectedTab(tab);
    }

    @Override
    public void onDetail(MallOrderListResponse.ResOrder order) {
        OrderDetailActivity.startWith(this, order.order_no);
    }

    @Override
    public void onDeliver(MallOrderListResponse.ResOrder order) {
        DeliveryGoodsActivity.start(this, order.order_no);
    }

    /**
     * Logistics opens a web view on the order's delivery_url; the other actions pass order_no to
     * their screen.
     */
    @Override
    public void onSeeLogistics(MallOrderListResponse.ResOrder order) {
        startActivity(new Intent(this, WebViewActivity.class).putExtra("url", order.delivery_url));
    }

    @Override
    public void onChangePrice(MallOrderListResponse.ResOrder order) {
        ChangePriceActivity.start(this, order.order_no);
    }
}
