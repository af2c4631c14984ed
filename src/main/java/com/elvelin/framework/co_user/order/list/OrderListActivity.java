/*
 * Shows the user's orders as a filterable, pageable list with a search box for an order number and
 * a client picker, and does all loading through OrderListViewModel. onCreate sets up the
 * horizontal tab strip and the swipe-to-refresh list wrapped in LoadMoreAdapter. It then observes
 * the view model's selected filter, orders, loading flag, one-off results and chosen client, and
 * pushes each into the views. Row taps arrive through OrderListAdapter.OnActionListener, and every
 * row action first writes the seller id it concerns into the shared CartState.localClientSellerId;
 * onDestroy clears that id again. Search, upload, cancel, confirm-reception and remove are ignored
 * while the view model reports loading.
 */
package com.elvelin.framework.co_user.order.list;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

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

import com.elvelin.framework.activity.response.GetProvidePriceAgentableClientRes;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.co_user.agent_for_client.choose_client.ChooseClientForAgentActivity;
import com.elvelin.framework.co_user.agent_for_client.choose_client.ChooseClientForAgentAdapter;
import com.elvelin.framework.co_user.order.confirm_reception.ConfirmReceptionDialog;
import com.elvelin.framework.co_user.order.detail.OrderDetailActivity;
import com.elvelin.framework.co_user.order.upload_payment_info.UploadPaymentInfoActivity;
import com.elvelin.framework.common.adapter.LoadMoreAdapter;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.order.OrderSummary;
import app.order.list.FilterOption;
import app.order.list.OrderListViewModel;
import app.ui.result.UiState;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.shared.data.GlobalData;
import app.role.repo.CartState;

import java.util.List;

public class OrderListActivity extends SuperActivity implements OrderTabsAdapter.OnTabClickListener, OrderListAdapter.OnActionListener {
    /**
     * Passed to the detail and upload screens as request codes; onActivityResult only acts on
     * REQ_CODE_CHOOSE_CLIENT, so results from these two screens are not handled here.
     */
    public static final int REQ_CODE_DETAIL = 1;
    public static final int REQ_CODE_UPLOAD_PAYMENT_INFO = 2;
    /**
     * These view fields are filled by ButterKnife.bind in onCreate through
     * OrderListActivity_ViewBinding, so they are null until then.
     */
    @BindView(R.id.input)
    public EditText input;
    @BindView(R.id.progress)
    public View progress;
    @BindView(R.id.client)
    public ViewGroup client;
    @BindView(R.id.tabs)
    public RecyclerView tabs;
    @BindView(R.id.swipeRefreshLayout)
    public SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.content)
    public RecyclerView content;

    /**
     * Assigned in onCreate after both adapters exist; the load-more and refresh listeners read it
     * only when they fire, so it must be set before the first scroll or pull.
     */
    public OrderListViewModel vm;

    public OrderTabsAdapter tabsAdapter;
    public LoadMoreAdapter<OrderListAdapter> orderAdapter;
    /**
     * Assigned at the end of onCreate; updateClientView and the two seller-id helpers read the
     * shared cart state through it.
     */
    private GlobalData globalData;

    /**
     * The "reqType" extra picks the initial filter tab; onCreate falls back to the filter found
     * for an empty string when it matches none.
     */
    public static void start(Context context, String type) {
        context.startActivity(new Intent(context, OrderListActivity.class)
                .putExtra("reqType", type));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        ButterKnife.bind(this);

        // Any editor action submits the trimmed text once, on key down when a key event is sent;
        // returning true keeps the keyboard's default handling from also running.
        input.setOnEditorActionListener((v, actionId, event) -> {
            if (event != null && event.getAction() != KeyEvent.ACTION_DOWN)
                return true;
            onInput(input.getText().toString().trim());
            return true;
        });

        tabsAdapter = new OrderTabsAdapter(this);
        tabs.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        tabs.setAdapter(tabsAdapter);

        // The inner OrderListAdapter and the value 10 are handed to LoadMoreAdapter as they are.
        // onLoadMore asks the view model for the next page and sets load state 1 only when
        // loadPage returns true, so a refused request leaves the footer state unchanged.
        orderAdapter = new LoadMoreAdapter<>(
                new OrderListAdapter(this),
                10,
                new LoadMoreAdapter.LoadMoreLIstener() {
                    @Override
                    public void onLoadMore() {
                        if (vm.loadPage())
                            orderAdapter.setLoadState(1);
                    }
                }
        );
        // The spinner is hidden right after reload is requested; loading progress is shown by the
        // separate progress view driven by the loading observer.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                vm.reload();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        content.setLayoutManager(new LinearLayoutManager(this));
        content.setAdapter(orderAdapter);

        vm = ViewModelProviders.of(this).get(OrderListViewModel.class);
        // An unknown or missing "reqType" gives null here; the empty-string lookup is the fallback
        // before the filter is stored.
        FilterOption filter = vm.findFilter(getIntent().getStringExtra("reqType"));
        if (filter == null)
            filter = vm.findFilter("");
        vm.setSelectedFilter(filter);

        // The tab list is set once; afterwards only the highlighted tab changes, following the
        // selected-filter LiveData.
        tabsAdapter.setData(vm.getFilters());
        vm.getSelectedFilter().observe(this, new Observer<FilterOption>() {
            @Override
            public void onChanged(@Nullable FilterOption filter) {
                tabsAdapter.setSelectedTab(filter);
            }
        });
        vm.getOrders().observe(this, new Observer<List<OrderSummary>>() {
            @Override
            public void onChanged(@Nullable List<OrderSummary> orders) {
                // refreshItems' boolean result picks the footer load state: 0 when it returns
                // true, 2 otherwise.
                if (orderAdapter.getInnerAdapter().refreshItems(orders))
                    orderAdapter.setLoadState(0);
                else
                    orderAdapter.setLoadState(2);
            }
        });
        vm.getLoading().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isLoading) {
                // A null value counts as not loading; INVISIBLE keeps the indicator's space in the
                // layout.
                progress.setVisibility(isLoading != null && isLoading ? View.VISIBLE : View.INVISIBLE);
            }
        });
        vm.getResult().observe(this, new Observer<UiState>() {
            @Override
            public void onChanged(@Nullable UiState uiState) {
                if (uiState == null)
                    return;
                // Type 2 shows a toast from the payload, treating an Integer as a string resource
                // id and a String as the text, and ignoring any other payload. Type 5 opens the
                // detail screen with the payload cast to the response order type. All other types
                // do nothing.
                switch (uiState.type) {
                    case 2:
                        if (uiState.payload instanceof Integer) {
                            ToastUtils.showToastResource((Integer) uiState.payload);
                        } else if (uiState.payload instanceof String) {
                            ToastUtils.showMessage((String) uiState.payload);
                        }
                        break;
                    case 5:
                        onDetail((OrdersRes.ResOrder) uiState.payload);
                        break;
                }
            }
        });
        vm.getClient().observe(this, new Observer<GetProvidePriceAgentableClientRes.Client>() {
            @Override
            public void onChanged(@Nullable GetProvidePriceAgentableClientRes.Client value) {
                updateClientView(value);
            }
        });
        globalData = ((MaisidiApplication) getApplication()).getGlobalData();
    }

    @Override
    public void onDestroy() {
        // Cleared before super.onDestroy so the shared cart state does not keep a seller id chosen
        // on this screen.
        clearLocalClientSellerId();
        super.onDestroy();
    }

    /**
     * Carries no id here; OrderListActivity_ViewBinding attaches it to R.id.close behind a
     * debouncing listener.
     */
    @OnClick
    public void close() {
        finish();
    }

    /**
     * Submitted text arrives already trimmed. Empty input and a search made while loading both end
     * with a toast and no request. Otherwise the seller id is set from the currently chosen client
     * (null order argument), the order lookup starts, and the box is cleared and the keyboard
     * hidden.
     */
    private void onInput(String input) {
        if (StringUtils.isEmpty(input)) {
            ToastUtils.showMessage("请输入正确的订单号");
            return;
        }
        Boolean isLoading = vm.loading.getValue();
        if (isLoading != null && isLoading) {
            ToastUtils.showMessage("加载中，请稍后");
            return;
        }
        setLocalClientSellerId(null);
        vm.loadOrderDetail(input);
        this.input.setText("");
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.input.getWindowToken(), 0);
    }

    /**
     * Takes the full response object from a type 5 result and passes it on whole, unlike
     * onDetail(OrderSummary), which passes only the order id.
     */
    private void onDetail(OrdersRes.ResOrder info) {
        OrderDetailActivity.startWith(this, info, REQ_CODE_DETAIL);
    }

    private static final int REQ_CODE_CHOOSE_CLIENT = 3;
    /**
     * Rebuilds the client area only when a cart state exists and reports a valid state; otherwise
     * the old content stays. The row is inflated straight into the container and the view holder
     * is built over it. A null client is passed on to bindClient, and a tap opens the picker in
     * local mode with the current client id, or null when there is none.
     */
    private void updateClientView(GetProvidePriceAgentableClientRes.Client client) {
        CartState cartState = globalData.getCartState().getValue();
        if (cartState == null)
            return;
        if (!cartState.hasValidState())
            return;

        this.client.removeAllViews();
        getLayoutInflater().inflate(R.layout.item_choose_client_for_agent, this.client, true);
        ChooseClientForAgentAdapter.VH vh = new ChooseClientForAgentAdapter.VH(this.client, R.drawable.rect_white_r13);
        vh.setActive(true);
        vh.bindClient(client, null);
        vh.ico.setImageResource(R.drawable.my_tanzhuan4);
        vh.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChooseClientForAgentActivity.startWithLocalMode(OrderListActivity.this, client == null ? null : client.client_id, REQ_CODE_CHOOSE_CLIENT, null);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful picker result is used; a missing Intent gives a null id, which is
        // still passed to selectClient.
        if (requestCode == REQ_CODE_CHOOSE_CLIENT && resultCode == RESULT_OK) {
            String id = data == null ? null : data.getStringExtra("data");
            vm.selectClient(id);
        }
    }

    /**
     * Does nothing when no cart state has been published yet.
     */
    public void clearLocalClientSellerId() {
        CartState cartState = globalData.getCartState().getValue();
        if (cartState == null)
            return;
        cartState.localClientSellerId = null;
    }

    public void setLocalClientSellerId(OrderSummary orderSummary) {
        CartState cartState = globalData.getCartState().getValue();
        if (cartState == null)
            return;
        // Uses the order's seller id when an order is given; otherwise the chosen client's id, or
        // null when no client is chosen.
        cartState.localClientSellerId = orderSummary == null ? (vm.client.getValue() == null ? null : vm.client.getValue().client_id) : orderSummary.sellerId;
    }

    @Override
    public void onTabClick(FilterOption filter) {
        vm.setSelectedFilter(filter);
    }

    @Override
    public void onUploadPaymentInfo(OrderSummary order) {
        Boolean loading = vm.getLoading().getValue();
        if (loading != null && loading) {
            return;
        }
        setLocalClientSellerId(order);
        UploadPaymentInfoActivity.startWith(this, order.orderId, REQ_CODE_UPLOAD_PAYMENT_INFO);
    }

    @Override
    public void onCancel(OrderSummary order) {
        Boolean loading = vm.getLoading().getValue();
        if (loading != null && loading) {
            return;
        }

        // The seller id is written and the cancel request sent only when the user confirms;
        // dismissing the dialog changes nothing.
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("确定要取消该订单？")
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setLocalClientSellerId(order);
                        vm.cancelOrder(order);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @Override
    public void onConfirmReception(OrderSummary order) {
        Boolean loading = vm.getLoading().getValue();
        if (loading != null && loading) {
            return;
        }
        
        setLocalClientSellerId(order);

        // The dialog fragment is tagged with its simple class name.
        ConfirmReceptionDialog.newInstance(order.orderId, order.phone)
                .show(getSupportFragmentManager(), ConfirmReceptionDialog.class.getSimpleName());
    }

    @Override
    public void onBuyAgain(OrderSummary order) {
        // Unlike the other actions, buy-again is not blocked while loading.
        setLocalClientSellerId(order);
        vm.buyAgain(order);
    }

    @Override
    public void onDetail(OrderSummary order) {
        setLocalClientSellerId(order);
        // Only the order id is passed; the detail screen starts with REQ_CODE_DETAIL.
        OrderDetailActivity.startWith(this, order.orderId, REQ_CODE_DETAIL);
    }

    @Override
    public void onRemove(OrderSummary order) {
        Boolean loading = vm.getLoading().getValue();
        if (loading != null && loading) {
            return;
        }

        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("确定要删除该订单？")
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setLocalClientSellerId(order);
                        vm.deleteOrder(order);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
