/*
 * Lists pre-distribution orders in a paged, refreshable list and lets the user switch client, open
 * an order or submit one for confirmation. The view model supplies the orders, a loading flag,
 * results and the current client. Order updates drive the load-more footer, and a client change
 * redraws the client header when the cart state is valid. Before it opens or submits an order, the
 * activity writes that order's seller id into the shared cart state's localClientSellerId, and
 * onDestroy clears it. Choosing a client goes through a separate screen, and its OK result passes
 * the new id back to the view model.
 */
package com.elvelin.framework.co_user.order.pre_distribute;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.activity.response.GetProvidePriceAgentableClientRes;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.co_user.agent_for_client.choose_client.ChooseClientForAgentActivity;
import com.elvelin.framework.co_user.agent_for_client.choose_client.ChooseClientForAgentAdapter;
import com.elvelin.framework.co_user.order.order_confirm.OrderConfirmActivity;
import com.elvelin.framework.common.adapter.LoadMoreAdapter;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.order.OrderSummary;
import app.order.predistribute.EmptyPredistributeAdapter;
import app.order.predistribute.PreDistributeOrderListViewModel;
import app.ui.result.UiState;
import app.util.ToastUtils;
import app.shared.data.GlobalData;
import app.role.repo.CartState;

import java.util.List;

public class PreDistributeOrderListActivity extends SuperActivity
        implements PreDistributeOrderListAdapter.OnActionListener {

    @BindView(R.id.swipeRefreshLayout)
    public SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.content)
    public RecyclerView content;
    /**
     * A load-more wrapper around an empty-state wrapper around the list adapter; the orders
     * observer reaches the innermost adapter through two getInnerAdapter calls.
     */
    public LoadMoreAdapter<EmptyPredistributeAdapter<PreDistributeOrderListAdapter>> orderAdapter;

    @BindView(R.id.client)
    public ViewGroup client;

    public PreDistributeOrderListViewModel vm;

    @BindView(R.id.progress)
    public View progress;

    /**
     * Does nothing while the cart state is null.
     */
    public void clearLocalClientSellerId() {
        CartState cartState = globalData.getCartState().getValue();
        if (cartState == null)
            return;

        cartState.localClientSellerId = null;
    }

    /**
     * Falls back to the selected client's id when summary is null. For example, with no summary
     * and client "c1" selected the field becomes "c1"; with no client selected it becomes null.
     */
    public void setLocalClientSellerId(OrderSummary summary) {
        CartState cartState = globalData.getCartState().getValue();
        if (cartState == null)
            return;

        cartState.localClientSellerId = summary == null ?
                (vm.client.getValue() == null ? null : vm.client.getValue().client_id)
                : summary.sellerId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_order_list4);
        ButterKnife.bind(this);

        // load states passed to the adapter: 0 ready, 1 loading, 2 no more
        orderAdapter = new LoadMoreAdapter<>(
                new EmptyPredistributeAdapter<PreDistributeOrderListAdapter>(new PreDistributeOrderListAdapter(this)),
                10,
                new LoadMoreAdapter.LoadMoreLIstener() {
                    @Override
                    public void onLoadMore() {
                        // The footer switches to loading (1) only when loadOrders reports that it
                        // started a request.
                        if (vm.loadOrders())
                            orderAdapter.setLoadState(1);
                    }
                });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner stops at once; loading is shown instead by the separate
                // progress view, which follows the loading flag.
                vm.reloadFirstPage();
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        content.setLayoutManager(new LinearLayoutManager(this));
        content.setAdapter(orderAdapter);

        // Created after the listeners above that use vm; those run only on later scroll or refresh
        // callbacks.
        vm = new ViewModelProvider(this).get(PreDistributeOrderListViewModel.class);

        vm.getOrders().observe(this, new Observer<List<OrderSummary>>() {
            @Override
            public void onChanged(@Nullable List<OrderSummary> orders) {
                // refreshItems reports whether more pages remain: true returns the footer to ready
                // (0), and false marks the end (2).
                boolean hasMore = orderAdapter.getInnerAdapter().getInnerAdapter().refreshItems(orders);
                if (hasMore)
                    orderAdapter.setLoadState(0);
                else
                    orderAdapter.setLoadState(2);
            }
        });

        vm.getLoading().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean loading) {
                // A null flag counts as not loading.
                progress.setVisibility(loading == null || !loading ? View.INVISIBLE : View.VISIBLE);
            }
        });

        vm.getResult().observe(this, new Observer<UiState>() {
            @Override
            public void onChanged(@Nullable UiState result) {
                // 2: failed with a message
                if (result != null && result.type == 2) {
                    Object payload = result.payload;
                    if (payload instanceof Integer)
                        ToastUtils.showToastResource((Integer) payload);
                    else if (payload instanceof String)
                        ToastUtils.showMessage((String) payload);
                }
            }
        });

        vm.getClient().observe(this, new Observer<GetProvidePriceAgentableClientRes.Client>() {
            @Override
            public void onChanged(@Nullable GetProvidePriceAgentableClientRes.Client client1) {
                updateClientView(client1);
            }
        });

        // Assigned after the observers are registered; LiveData delivers to them only once the
        // activity has started, and by then this field is set.
        globalData = ((MaisidiApplication) getApplication()).getGlobalData();
    }

    @OnClick
    public void close() {
        this.finish();
    }

    /**
     * Ties the client chooser's result back to this activity in onActivityResult.
     */
    private static final int REQ_CODE_CHOOSE_CLIENT = 3;

    /**
     * Draws nothing unless the cart state is non-null and hasValidState accepts it. Otherwise it
     * rebuilds the header from scratch by inflating the client item into the container and binding
     * client1, which may be null.
     */
    private void updateClientView(GetProvidePriceAgentableClientRes.Client client1) {
        CartState cartState = globalData.getCartState().getValue();
        if (cartState == null)
            return;
        if (!cartState.hasValidState())
            return;

        client.removeAllViews();
        getLayoutInflater().inflate(R.layout.item_choose_client_for_agent, client, true);
        ChooseClientForAgentAdapter.VH vh = new ChooseClientForAgentAdapter.VH(client, R.drawable.rect_white_r13);
        vh.setActive(true);
        vh.bindClient(client1, null);
        vh.ico.setImageResource(R.drawable.my_tanzhuan4);
        vh.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the chooser with the current client id, or null when no client is
                // selected.
                ChooseClientForAgentActivity.startWithLocalMode(PreDistributeOrderListActivity.this,
                        client1 == null ? null : client1.client_id,
                        REQ_CODE_CHOOSE_CLIENT,
                        null);
            }
        });
    }

    /**
     * Read by the cart-state helpers; assigned at the end of onCreate.
     */
    private GlobalData globalData;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQ_CODE_CHOOSE_CLIENT) {
            if (resultCode == RESULT_OK) {
                // A null intent or a missing extra passes null to selectClient.
                String clientId = data == null ? null : data.getStringExtra("data");
                vm.selectClient(clientId);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Clears the seller id written on detail or submit before the superclass tears down.
        clearLocalClientSellerId();
        super.onDestroy();
    }

    @Override
    public void onDetail(OrderSummary item) {
        // The seller id is written before the detail screen opens, with request code 0.
        setLocalClientSellerId(item);

        PreDistributeOrderDetailActivity.startWith(this, item.orderId, 0);
    }

    @Override
    public void onSubmit(OrderSummary item) {
        if (item == null)
            return;

        // Taps are ignored while the view model is loading; a null flag counts as idle.
        Boolean loading = vm.getLoading().getValue();
        if (loading != null && loading)
            return;

        doSubmit(item);
    }

    private void doSubmit(OrderSummary item) {
        // Unlike the detail screen's submit, this one leaves the list open after starting the
        // confirm screen.
        setLocalClientSellerId(item);

        OrderConfirmActivity.start(this, item.getBrandProducts(), item.orderId);
    }

}
