/*
 * Screen listing orders for the selected tab, with paging, pull-to-refresh and a store switcher.
 * onCreate wires the two RecyclerViews and then observes the view model, whose LiveData drives the
 * tabs, the selected tab, the order list, the store options and the toast messages. User actions
 * go back to the view model. These include tab clicks, refreshes, load-more, store selection and
 * accepting an order. Detail, logistics and delivery-confirmation actions open other screens or
 * dialogs. The request parameter comes in as a serializable Intent extra under "ordersReqParam".
 */
package com.elvelin.framework.light_store.order.list;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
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
import com.elvelin.framework.light_store.order.WelbeNixOrderReqParam;
import com.elvelin.framework.light_store.order.confirm_delivery.WelbeNixConfirmDeliveryDialog;
import com.elvelin.framework.light_store.order.detail.WelbeNixOrderDetailActivity;
import com.elvelin.framework.light_store.order.entity.WelbeNixOrderListResponse;
import com.elvelin.framework.light_store.order.entity.SonpreStoreEntity;
import com.elvelin.framework.light_store.storeList.SonpreStoreListDialog;
import com.elvelin.framework.web.WebViewActivity;
import com.selberix.rms.R;

import app.welbenix.order.ui.EmptyOrderAdapter;
import app.welbenix.order.ui.WelbeNixOrderViewModel;
import app.welbenix.order.ui.TabItem;
import app.ui.result.UiState;
import app.util.StringUtils;
import app.util.ToastUtils;

import java.util.List;

public class WelbeNixOrderListActivity extends SuperActivity implements WelbeNixOrderTabsAdapter.OnTabClickListener,
        WelbeNixOrderListAdapter.OnActionListener {

    public static void start(Context context, WelbeNixOrderReqParam ordersReqParam) {
        start(context, ordersReqParam, false);
    }

    /**
     * When newTask is false, SINGLE_TOP plus CLEAR_TOP reuse an existing instance of this screen
     * in the back stack and close everything above it. When newTask is true, no flags are added.
     */
    public static void start(Context context, WelbeNixOrderReqParam ordersReqParam, boolean newTask) {
        Intent intent = new Intent(context, WelbeNixOrderListActivity.class)
                .putExtra("ordersReqParam", ordersReqParam);
        if (!newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        context.startActivity(intent);
    }

    @BindView(R.id.swipeRefreshLayout)
    public SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.progress)
    public View progress;

    @BindView(R.id.tabs)
    public RecyclerView tabs;
    public WelbeNixOrderTabsAdapter tabsAdapter;

    @BindView(R.id.content)
    public RecyclerView content;
    /**
     * Three adapters are stacked: LoadMoreAdapter wraps EmptyOrderAdapter, which wraps the list
     * adapter. The orders observer reaches the innermost one through two getInnerAdapter calls.
     */
    public LoadMoreAdapter<EmptyOrderAdapter<WelbeNixOrderListAdapter>> adapter;
    /**
     * Null until the store-type LiveData first emits. Until then switchStore does nothing.
     */
    public List<SonpreStoreEntity> storeTypeList;

    public WelbeNixOrderViewModel vm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list3);
        ButterKnife.bind(this);

        tabsAdapter = new WelbeNixOrderTabsAdapter(this, this);
        tabs.setHasFixedSize(true);
        tabs.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        tabs.setAdapter(tabsAdapter);

        // The refresh indicator is turned off right after the reload is requested, so it does not
        // wait for the load to finish.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                vm.loadOrders(false,true);
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        // The listeners below read vm, which is assigned only further down in onCreate. They
        // depend on no refresh or load-more firing before then.
        adapter = new LoadMoreAdapter<>(
                new EmptyOrderAdapter<>(
                        new WelbeNixOrderListAdapter(this, this)),
                15,
                new LoadMoreAdapter.LoadMoreLIstener() {
                    @Override
                    public void onLoadMore() {
                        // Load state 1 is set only when loadOrders returns true. On a false return
                        // the adapter's state is left as it was.
                        if (vm.loadOrders(false,false)) {
                            adapter.setLoadState(1);
                        }
                    }
                });
        content.setLayoutManager(new LinearLayoutManager(this));
        content.setHasFixedSize(true);
        content.setAdapter(adapter);

        vm = ViewModelProviders.of(this).get(WelbeNixOrderViewModel.class);
        // The tab from the launching Intent is selected before any LiveData is observed, so the
        // first emissions already reflect that tab.
        vm.selectTab((WelbeNixOrderReqParam) getIntent().getSerializableExtra("ordersReqParam"));
        vm.loadStoreTypes();
        vm.getTabs().observe(this, new Observer<List<TabItem>>() {
            @Override
            public void onChanged(List<TabItem> tabItems) {
                tabsAdapter.setData(tabItems);
            }
        });
        vm.getSelectedTab().observe(this, new Observer<TabItem>() {
            @Override
            public void onChanged(@Nullable TabItem tabItem) {
                tabsAdapter.setSelectedTab(tabItem);
            }
        });
        vm.getOrders().observe(this, new Observer<List<WelbeNixOrderListResponse.ResOrder>>() {
            @Override
            public void onChanged(@Nullable List<WelbeNixOrderListResponse.ResOrder> orders) {
                // refreshItems' boolean decides the adapter's load state: true gives 0, false
                // gives 2.
                if (adapter.getInnerAdapter().getInnerAdapter().refreshItems(orders)) {
                    adapter.setLoadState(0);
                } else {
                    adapter.setLoadState(2);
                }
            }
        });
        vm.getStoreTypes().observe(this, new Observer<List<SonpreStoreEntity>>() {
            @Override
            public void onChanged(List<SonpreStoreEntity> sonpreStoreEntities) {
                storeTypeList = sonpreStoreEntities;
                Log.d("门店类型列表",String.valueOf(sonpreStoreEntities));

            }
        });
        vm.getLoading().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean loading) {
            }
        });
        // Only states of type 2 produce a toast. An Integer payload is used as a string resource
        // id and a String payload as the message text. Any other payload, or a null state, is
        // ignored.
        vm.getResult().observe(this, new Observer<UiState>() {
            @Override
            public void onChanged(@Nullable UiState state) {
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

    @OnClick(R.id.close)
    public void close() {
        finish();
    }

    @OnClick(R.id.switchstore)
    public void switchStore(){
        // With no store options loaded, or an empty list, tapping the switcher does nothing.
        if (storeTypeList != null && storeTypeList.size() > 0) {
        final SonpreStoreListDialog sonpreStoreListDialog = SonpreStoreListDialog.newInstance(storeTypeList);
        sonpreStoreListDialog.show(getSupportFragmentManager(),SonpreStoreListDialog.class.getName());
        sonpreStoreListDialog.setItemClickListener(new SonpreStoreListDialog.OnItemClickListener() {
            @Override
            public void onItemClick(SonpreStoreEntity sonpreStoreEntity) {
                // The chosen store value is stored on the view model before the reload so that the
                // new request uses it.
                vm.storeTypeValue = sonpreStoreEntity.Value;
                vm.loadOrders(false,true);
                // Marks exactly the entries whose Value equals the chosen one as selected and
                // clears all others. The clicked entry's Value must be non-null because equals is
                // called on it.
                for (SonpreStoreEntity sonpreStore:storeTypeList){
                    if (sonpreStoreEntity.Value.equals(sonpreStore.Value)){
                        sonpreStore.select = true;
                    }else {
                        sonpreStore.select = false;
                    }
                }
            }
        });
    }

    }

    @Override
    public void onTabClick(TabItem tabItem) {
        vm.setSelectedTab(tabItem);
    }

    @Override
    public void onDetail(WelbeNixOrderListResponse.ResOrder order) {
        WelbeNixOrderDetailActivity.startWith(this, order);
    }

    /**
     * Delivering also opens the detail screen for the order, the same as onDetail.
     */
    @Override
    public void onDeliver(WelbeNixOrderListResponse.ResOrder order) {
        WelbeNixOrderDetailActivity.startWith(this, order);
    }

    /**
     * When delivery_url is empty or null, the tap does nothing. Otherwise the URL opens in the web
     * view screen.
     */
    @Override
    public void onSeeLogistics(WelbeNixOrderListResponse.ResOrder order) {//查看物流
        if (StringUtils.isNotEmpty(order.delivery_url)) {
            startActivity(new Intent(this, WebViewActivity.class).putExtra("url", order.delivery_url));
        }
    }

    @Override
    public void onAccept(final WelbeNixOrderListResponse.ResOrder order) {//接单
        // Taps are ignored while a load is running. A null loading value counts as idle, so the
        // confirmation dialog is shown.
        Boolean loading = vm.getLoading().getValue();
        if (loading != null && loading) {
            return;
        }

        new AlertDialog.Builder(this)
                .setMessage("确定接此订单吗？")
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        vm.takeOrder(order);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * The delivery-confirmation dialog gets only the order number, not the whole order.
     */
    @Override
    public void onConfirmReachment(WelbeNixOrderListResponse.ResOrder order) {
        WelbeNixConfirmDeliveryDialog.newInstance(order.order_no)
                .show(getSupportFragmentManager(), WelbeNixConfirmDeliveryDialog.class.getSimpleName());
    }
}
