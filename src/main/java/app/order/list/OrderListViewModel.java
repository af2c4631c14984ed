/*
 * Pages the seller's orders by status filter and optional client into the orders LiveData, and
 * runs cancel, delete, buy-again and single-order lookup. Changes to selectedFilter or client, and
 * true refresh events, all call reload. reload restarts from page 1 through loadPage, or only sets
 * reloadPending while a request is busy. The loading flag is shared by every network action, so at
 * most one runs at a time, and each reply callback clears it before acting. Outcomes that are not
 * list data are reported through postResult.
 */
package app.order.list;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.SimpleArrayMap;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.elvelin.framework.activity.response.GetProvidePriceAgentableClientRes;
import com.elvelin.framework.co_user.order.list.OrdersRes;
import com.elvelin.framework.co_user.products_prices.Product;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.AppEvents;
import app.ui.result.ResultViewModel;
import app.ui.result.UiState;
import app.order.OrderStatus2;
import app.order.OrderSummary;
import app.ui.repo.RepoProvider;
import app.util.StringUtils;
import app.shared.data.GlobalData;
import app.role.repo.CartState;

import java.util.ArrayList;
import java.util.List;

public class OrderListViewModel extends ResultViewModel {
    /**
     * Sent as the last list-request argument, with "0" substituted when null.
     */
    public String statusFilter;
    /**
     * Number of the last page that returned orders; 0 means none yet. loadPage asks for pageIndex
     * + 1, and reload resets it to 0.
     */
    public int pageIndex;
    /**
     * Set when a reload is asked for while loading; read and cleared by reload or by the next
     * loadPage reply.
     */
    private boolean reloadPending;

    public MutableLiveData<FilterOption> selectedFilter = new MutableLiveData<>();
    public MediatorLiveData<List<OrderSummary>> orders = new MediatorLiveData<>();
    /**
     * Single busy flag checked by loadPage, reload, cancelOrder, deleteOrder and loadOrderDetail.
     */
    public MutableLiveData<Boolean> loading = new MutableLiveData<>();
    public MutableLiveData<GetProvidePriceAgentableClientRes.Client> client = new MutableLiveData<>();
    public GlobalData globalData;
    public List<FilterOption> filters;

    public final UserEntity user;

    public OrderListViewModel(@NonNull Application application) {
        super(application);
        MaisidiApplication maisidiApplication = (MaisidiApplication) application;
        this.globalData = maisidiApplication.getGlobalData();
        this.user = globalData.getUser().getValue();

        // Starts false so the first reload is not deferred.
        loading.setValue(false);
        client.setValue(null);

        filters = new ArrayList<>();
        // The first option has an empty code; the rest take their labels from OrderStatus2 for
        // their codes.
        filters.add(new FilterOption("", "全部"));
        filters.add(new FilterOption("100", OrderStatus2.getStatusText("100")));
        filters.add(new FilterOption("0", OrderStatus2.getStatusText("0")));
        filters.add(new FilterOption("103", OrderStatus2.getStatusText("103")));
        filters.add(new FilterOption("102", OrderStatus2.getStatusText("102")));
        filters.add(new FilterOption("101", OrderStatus2.getStatusText("101")));
        filters.add(new FilterOption("3", OrderStatus2.getStatusText("3")));
        filters.add(new FilterOption("11", OrderStatus2.getStatusText("11")));

        // A null filter is ignored. Any other value, even the same one set again, restarts from
        // page 1, because setValue always notifies.
        orders.addSource(selectedFilter, new Observer<FilterOption>() {
            @Override
            public void onChanged(@Nullable FilterOption filterOption) {
                if (filterOption == null) return;

                reload();
            }
        });

        // Client changes are ignored until a filter is chosen, since loadPage needs one; the later
        // filter choice then loads with the stored client.
        orders.addSource(client, new Observer<GetProvidePriceAgentableClientRes.Client>() {
            @Override
            public void onChanged(@Nullable GetProvidePriceAgentableClientRes.Client client) {
                if (selectedFilter.getValue() == null) return;

                reload();
            }
        });

        // Only true reloads. Cancel and delete, here and in OrderDetailViewModel, post true after
        // success.
        orders.addSource(AppEvents.RefreshEvents.register(this), new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                if (aBoolean == null || !aBoolean) {
                    return;
                }

                reload();
            }
        });
    }

    public void setOrders(List<OrderSummary> orders) {
        this.orders.setValue(orders);
    }

    public void setSelectedFilter(FilterOption selectedFilter) {
        this.selectedFilter.setValue(selectedFilter);
    }

    /**
     * Not guarded by loading. Each product's count is keyed by its id, and a repeated id keeps the
     * later count, so A:2 then A:5 puts A:5 in the cart.
     */
    public void buyAgain(OrderSummary order) {
        if (order == null) return;

        if (order.products == null) return;

        SimpleArrayMap<String, String> map = new SimpleArrayMap<>(order.products.size());
        for (Product product : order.products) {
            map.put(product.id, product.count);
        }

        boolean succ = this.globalData.cartViewModel.addProductsToCart(map);
        if (succ) {
            postResult(UiState.createWithString("执行再次购买加入购物车"));
        } else {
            postResult(UiState.createWithString("再次购买失败"));
        }
    }

    /**
     * Silently ignored while any request runs, or when the order has no id.
     */
    public void cancelOrder(OrderSummary order) {
        Boolean loading = getLoading().getValue();
        if (loading != null && loading) return;

        if (order == null || StringUtils.isEmpty(order.orderId)) {
            return;
        }

        setLoading(true);
        LiveData<BaseResponse> lv = RepoProvider.getOrderRepo().cancle(user.getSeller_id(), order.orderId);
        lv.observeForever(new Observer<BaseResponse>() {
            @Override
            public void onChanged(@Nullable BaseResponse res) {
                // Cleared before handling the reply, so the reload caused by the refresh event
                // below is not deferred into reloadPending.
                setLoading(false);

                if (res == null) {
                    postResult(UiState.createWithInt(R.string.requesterror));
                } else if (!res.isSuccess()) {
                    postResult(UiState.createWithString(res.Message));
                } else {
                    AppEvents.RefreshEvents.post(true);
                }
            }
        });
    }

    public MutableLiveData<GetProvidePriceAgentableClientRes.Client> getClient() {
        return client;
    }

    @Override
    public void onCleared() {
        AppEvents.RefreshEvents.unregister(this);
        super.onCleared();
    }

    public MutableLiveData<Boolean> getLoading() {
        return loading;
    }

    /**
     * Returns false without requesting when busy or when no filter is selected, and true once the
     * request is sent. The filter and client are read once here, and the callback compares them by
     * identity with the current values.
     */
    public boolean loadPage() {
        Boolean loading = getLoading().getValue();
        if (loading != null && loading) return false;

        FilterOption filter = selectedFilter.getValue();
        if (filter == null) return false;

        GetProvidePriceAgentableClientRes.Client c = this.client.getValue();

        setLoading(true);
        // Example: after pages 1 and 2 loaded, pageIndex is 2, so this asks for page 3; pageIndex
        // becomes 3 only if that page has orders.
        final int newPageIndex = this.pageIndex + 1;
        LiveData<OrdersRes> lv = RepoProvider.getOrderRepo().getOrdersList(
                user.getSeller_id(),
                filter.code,
                c == null ? "" : c.client_id,
                newPageIndex,
                10,
                this.statusFilter == null ? "0" : this.statusFilter
        );
        lv.observeForever(new Observer<OrdersRes>() {
            @Override
            public void onChanged(@Nullable OrdersRes res) {
                // Cleared first so that the reload below can start instead of being deferred
                // again.
                setLoading(false);

                // A reload asked for meanwhile is redone unless this was already page 1 of the same
                // filter and client.
                if (reloadPending && (newPageIndex != 1 || filter != selectedFilter.getValue() || c != client.getValue())) {
                    // Drops this reply. For instance, a reload asked for during page 3 discards
                    // page 3 and fetches page 1 afresh.
                    reload();
                    return;
                }
                reloadPending = false;

                if (res == null) {
                    postResult(UiState.createWithInt(R.string.requesterror));
                } else if (!res.isSuccess()) {
                    postResult(UiState.createWithString(res.Message));
                } else {
                    List<OrderSummary> orders;
                    if (res.Data != null && res.Data.orderList != null) {
                        // An empty page keeps pageIndex, so the next loadPage asks for the same
                        // page again.
                        if (res.Data.orderList.size() > 0) {
                            pageIndex = newPageIndex;
                        }
                        orders = new ArrayList<>(res.Data.orderList.size());
                        for (OrdersRes.ResOrder o : res.Data.orderList) {
                            orders.add(new OrderSummary(o));
                        }
                    } else {
                        orders = null;
                    }

                    // Page 1 replaces the list, and sets null when the reply has no order list.
                    if (newPageIndex == 1) {
                        setOrders(orders);
                    } else if (orders != null) { //load more
                        List<OrderSummary> list = getOrders().getValue();
                        list.addAll(orders);
                        setOrders(list);
                    } else {
                        List<OrderSummary> list = getOrders().getValue();
                        setOrders(list);
                    }
                }
            }
        });

        return true;
    }

    public List<FilterOption> getFilters() {
        return filters;
    }

    public MutableLiveData<List<OrderSummary>> getOrders() {
        return orders;
    }

    public MutableLiveData<FilterOption> getSelectedFilter() {
        return selectedFilter;
    }

    /**
     * Matches by code with StringUtils.equalsNullSafe and returns the first hit, or null when none
     * matches.
     */
    public FilterOption findFilter(String filter) {
        if (this.filters == null) return null;

        for (FilterOption f : this.filters) {
            if (StringUtils.equalsNullSafe(f.code, filter)) {
                return f;
            }
        }

        return null;
    }

    /**
     * Fetches one order and reports it only through postResult: a not-found message when the list
     * is empty, otherwise a UiState built with 5 and the raw order. orders is left untouched.
     */
    public void loadOrderDetail(String orderNo) {
        // Like the other actions, a busy request blocks this one.
        Boolean loading = getLoading().getValue();
        if (loading != null && loading) return;

        setLoading(true);
        LiveData<OrdersRes> lv = RepoProvider.getOrderRepo().getOrderDetail(user.getSeller_id(), orderNo);
        lv.observeForever(new Observer<OrdersRes>() {
            @Override
            public void onChanged(@Nullable OrdersRes ordersRes) {
                setLoading(false);

                if (ordersRes == null) {
                    postResult(UiState.createWithInt(R.string.requesterror));
                } else if (!ordersRes.isSuccess()) {
                    postResult(UiState.createWithString(ordersRes.Message));
                } else {
                    OrdersRes.ResOrder order;
                    if (ordersRes.Data != null
                            && ordersRes.Data.orderList != null
                            && ordersRes.Data.orderList.size() > 0) {
                        order = ordersRes.Data.orderList.get(0);
                    } else {
                        order = null;
                    }

                    if (order == null) {
                        postResult(UiState.createWithString("没有查到订单"));
                    } else {
                        postResult(new UiState(5, order));
                    }
                }
            }
        });
    }

    /**
     * The busy check covers every request that shares loading, so a reload during cancel, delete
     * or detail lookup is deferred too. reloadPending is then cleared by the next reload or by the
     * next loadPage reply.
     */
    public void reload() {
        Boolean loading = getLoading().getValue();
        if (loading != null && loading) {
            reloadPending = true;
            return;
        }

        // Deferred while a page load is busy; otherwise starts again from page 1.
        reloadPending = false;
        this.pageIndex = 0;
        this.loadPage();
    }

    /**
     * Same flow as cancelOrder against the repository's remove call; success triggers a page-1
     * reload through the refresh event.
     */
    public void deleteOrder(OrderSummary order) {
        Boolean loading = getLoading().getValue();
        if (loading != null && loading) return;

        if (order == null || StringUtils.isEmpty(order.orderId)) {
            return;
        }

        setLoading(true);
        LiveData<BaseResponse> lv = RepoProvider.getOrderRepo().remove(user.getSeller_id(), order.orderId);
        lv.observeForever(new Observer<BaseResponse>() {
            @Override
            public void onChanged(@Nullable BaseResponse res) {
                setLoading(false);

                if (res == null) {
                    postResult(UiState.createWithInt(R.string.requesterror));
                } else if (!res.isSuccess()) {
                    postResult(UiState.createWithString(res.Message));
                } else {
                    AppEvents.RefreshEvents.post(true);
                }
            }
        });
    }

    /**
     * null clears the client; otherwise whatever the cart state's findClientById returns for that
     * id is stored. Either way the client source fires and reloads if a filter is set.
     */
    public void selectClient(String id) {
        if (id == null) {
            this.client.setValue(null);
        } else {
            GetProvidePriceAgentableClientRes.Client c = globalData.getCartState().getValue().findClientById(id);
            this.client.setValue(c);
        }
    }

    /**
     * Uses setValue, so it must run on the main thread, as the repository reply callbacks do.
     */
    public void setLoading(boolean loading) {
        this.loading.setValue(loading);
    }
}
