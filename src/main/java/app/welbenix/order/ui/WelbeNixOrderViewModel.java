/*
 * Drives an order list screen. It builds four fixed status tabs, and while orders is observed,
 * every shop emission re-attaches a selectedTab listener that reloads page 0 on each selection,
 * and attaches a refresh-event listener once. loadOrders fetches one 15-row page at a time from
 * the repo and appends later pages to the orders list. It drops responses from loads superseded by
 * loadGeneration and from a tab that is no longer selected. takeOrder posts the server message
 * and, on success, a refresh event that feeds back into loadOrders. Store-type filters are loaded
 * separately and prefixed with an "all" entry whose value "0" becomes storeTypeValue.
 */
package app.welbenix.order.ui;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.elvelin.framework.cashier.v2.response.entity.ShopsEntity;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.light_store.order.WelbeNixOrderReqParam;
import com.elvelin.framework.light_store.order.entity.WelbeNixOrderListResponse;
import com.elvelin.framework.light_store.order.entity.SonpreStoreEntity;
import com.elvelin.framework.light_store.order.entity.SonpreStoreResponse;
import com.elvelin.framework.light_store.repo.IWelbeNixRepo;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.welbenix.repo.WelbeNixRepoProvider;
import app.ui.result.ResultViewModel;
import app.ui.result.UiState;
import app.AppEvents;
import app.shared.data.GlobalData;

import java.util.ArrayList;
import java.util.List;

public class WelbeNixOrderViewModel extends ResultViewModel {
    public final GlobalData globalData;
    public UserEntity user;
    public IWelbeNixRepo repo;
    public MediatorLiveData<List<TabItem>> tabs = new MediatorLiveData<>();
    public MutableLiveData<TabItem> selectedTab = new MutableLiveData<>();
    /**
     * Index of the last page that returned rows, where -1 means none yet, so the next request asks
     * for page 0. It advances only when a page is non-empty, so after an empty page the same index
     * is requested again.
     */
    public int pageIndex = -1;
    public MediatorLiveData<List<WelbeNixOrderListResponse.ResOrder>> orders = new MediatorLiveData<>();

    public MutableLiveData<Boolean> loading = new MutableLiveData<>();
    public MediatorLiveData<List<SonpreStoreEntity>> storeTypes = new MediatorLiveData<>();

    /**
     * Store-type filter sent with each order request; null is sent as "0". loadStoreTypes resets
     * it to "0" whenever it publishes a non-empty list.
     */
    public String storeTypeValue;

    /**
     * Set on the first shop emission and never cleared; non-null means the refresh stream is
     * already a source of orders, so later shop emissions skip re-adding it.
     */
    private LiveData<Boolean> refreshSource;

    /**
     * Incremented for every reset or tab-changed load and captured by that load's callback.
     * Example: a page load starts at generation 2, the tab changes and bumps it to 3, and the
     * generation-2 response then returns without touching loading or orders.
     */
    private int loadGeneration;

    public WelbeNixOrderViewModel(@NonNull Application application) {
        super(application);

        // The cast requires the Application to be a MaisidiApplication. user is a snapshot of the
        // current value, so a later change in the global user is not seen here.
        globalData = ((MaisidiApplication) application).getGlobalData();
        this.user = globalData.getUser().getValue();
        this.repo = WelbeNixRepoProvider.getRepo();


        this.loading.setValue(false);

        // The tab list is fixed at these four entries in this display order; findTab and selectTab
        // only ever match one of them.
        List<TabItem> tabs = new ArrayList<>();
        tabs.add(new TabItem(WelbeNixOrderReqParam.TO_ACCEPT, "待接单"));
        tabs.add(new TabItem(WelbeNixOrderReqParam.TO_DELIVERY, "待发货"));
        tabs.add(new TabItem(WelbeNixOrderReqParam.DELIVERIED, "已发货"));
        tabs.add(new TabItem(WelbeNixOrderReqParam.COMPLETE, "已完成"));
        this.tabs.setValue(tabs);

        orders.addSource(globalData.getShop(), new Observer<ShopsEntity>() {
            @Override
            public void onChanged(ShopsEntity entity) {
                // The tab source is replaced each time the shop emits; the refresh source is
                // added only once.
                orders.removeSource(selectedTab);
                orders.addSource(selectedTab, new Observer<TabItem>() {
                    @Override
                    public void onChanged(@Nullable TabItem selectedTab) {
                        if (selectedTab != null) {
                            // A tab selection passes reset=true, which skips the busy check, so it
                            // starts at once even while a load runs; the running load's response
                            // is then discarded by the generation check.
                            loadOrders(true, false);
                        }
                    }
                });

                //如果刷新事件被发布
                if (refreshSource != null) {
                    return;
                }
                // Registered against this ViewModel so that onCleared can unregister it.
                refreshSource = AppEvents.RefreshEvents.register(WelbeNixOrderViewModel.this);
                orders.addSource(refreshSource, new Observer<Boolean>() {
                    @Override
                    public void onChanged(@Nullable Boolean aBoolean) {
                        if (aBoolean != null && aBoolean) {
                            // reset=false means a refresh is refused while a load is in progress;
                            // tabChanged=true still restarts from page 0 and bumps the generation.
                            WelbeNixOrderViewModel.this.loadOrders(false, true);
                        }
                    }
                });
            }
        });
    }

    /**
     * Both helpers only forward to postResult; loadOrders uses the first for a null response and
     * the second for an unsuccessful one.
     */
    public static void showOrdersRequestError(WelbeNixOrderViewModel vm, UiState messageUiState) {
        vm.postResult(messageUiState);
    }

    public static void showOrdersFailure(WelbeNixOrderViewModel vm, UiState messageUiState) {
        vm.postResult(messageUiState);
    }

    /**
     * Shows loading, sends an accept request with the user's seller id and mobile as account, and
     * clears loading on the first response, whether it succeeded or not.
     */
    public void takeOrder(WelbeNixOrderListResponse.ResOrder order) {
        setLoading(true);
        repo.takeOrder(user.getSeller_id(), user.getMobile(), order.order_no).observeForever(new Observer<BaseResponse>() {
            @Override
            public void onChanged(@Nullable BaseResponse baseResponse) {
                WelbeNixOrderViewModel.this.setLoading(false);

                if (baseResponse == null) {
                    showTakeOrderRequestError(WelbeNixOrderViewModel.this, UiState.createWithInt(R.string.requesterror));
                } else {
                    // The server message is posted for every non-null response, so failures and
                    // successes both show a message; only success also triggers a refresh.
                    showTakeOrderFailure(WelbeNixOrderViewModel.this, UiState.createWithString(baseResponse.Message));

                    if (baseResponse.isSuccess()) {
                        // The refresh event reaches the refreshSource observer, which calls
                        // loadOrders(false, true) and reloads the current tab from page 0.
                        AppEvents.RefreshEvents.post(true);
                    }
                }
            }
        });
    }

    public static void showTakeOrderRequestError(WelbeNixOrderViewModel vm, UiState uiState) {
        vm.postResult(uiState);
    }

    public static void showTakeOrderFailure(WelbeNixOrderViewModel vm, UiState messageUiState) {
        vm.postResult(messageUiState);
    }

    /**
     * Returns true once a request is sent. It returns false when no tab is selected, or when reset
     * is false and loading is already true. reset or tabChanged restart at page 0; otherwise the
     * next page is pageIndex + 1. Example: after pages 0 and 1 have loaded, pageIndex is 1, so a
     * plain call requests page 2.
     */
    public boolean loadOrders(boolean reset, boolean tabChanged) {
        final TabItem tab = selectedTab.getValue();

        if (tab == null) {
            return false;
        }

        if (!reset) {
            Boolean b = getLoading().getValue();
            if (b != null && b) {
                //正在加载中
                return false;
            }
        }

        if (reset || tabChanged) {
            pageIndex = -1;
            loadGeneration++;
        }
        final int generation = loadGeneration;

        setLoading(true);

        // This local copy shadows the field and is the page number captured by the callback below.
        final int pageIndex = this.pageIndex + 1;
        // The shop value is dereferenced directly, so a shop must already be set before loading;
        // page size is fixed at 15.
        repo.getOrdersList(user.getSeller_id(), globalData.getShop().getValue().shopkeeperid, tab.reqParam.reqState, tab.reqParam.needAccept, pageIndex, 15, storeTypeValue != null ? storeTypeValue : "0").observeForever(new Observer<WelbeNixOrderListResponse>() {
            @Override
            public void onChanged(@Nullable WelbeNixOrderListResponse ordersResponse) {
                if (generation != loadGeneration) {
                    return;
                }
                // Loading is cleared only for the current generation; a superseded load leaves it
                // to the newer one.
                setLoading(false);

                if (ordersResponse == null) {
                    showOrdersRequestError(WelbeNixOrderViewModel.this, UiState.createWithInt(R.string.requesterror));
                    return;
                }

                if (!ordersResponse.isSuccess()) {
                    showOrdersFailure(WelbeNixOrderViewModel.this, UiState.createWithString(ordersResponse.Message));
                    return;
                }

                //由于异步的原因，可能获取的数据已经不对了。
                TabItem vtab = selectedTab.getValue();
                // Compares request parameters rather than TabItem identity, so a result for a tab
                // that has since been deselected is dropped.
                if (vtab == null || !WelbeNixOrderReqParam.isEqual(tab.reqParam, vtab.reqParam)) {
                    return;
                }

                List<WelbeNixOrderListResponse.ResOrder> value = ordersResponse.Data;
                // An empty page leaves pageIndex unchanged, so reaching the end makes the next
                // call ask for the same page again.
                if (value != null && value.size() > 0) {
                    WelbeNixOrderViewModel.this.pageIndex = pageIndex;
                }

                if (value != null) {
                    // Page 0 replaces the list. Later pages append into the current list object in
                    // place and set it again so observers are notified.
                    if (pageIndex == 0) {
                        setOrders(value);
                    } else {
                        List<WelbeNixOrderListResponse.ResOrder> val = getOrders().getValue();
                        val.addAll(value);
                        setOrders(val);
                    }
                } else {
                    // Null data on page 0 sets orders to null; on later pages the current list is
                    // set again unchanged.
                    if (pageIndex == 0) {
                        setOrders(value);
                    } else {
                        setOrders(getOrders().getValue());
                    }
                }
            }
        });

        return true;
    }

    public MutableLiveData<Boolean> getLoading() {
        return loading;
    }

    public MediatorLiveData<List<TabItem>> getTabs() {
        return tabs;
    }

    public MutableLiveData<List<WelbeNixOrderListResponse.ResOrder>> getOrders() {
        return orders;
    }

    public MutableLiveData<TabItem> getSelectedTab() {
        return selectedTab;
    }

    public MediatorLiveData<List<SonpreStoreEntity>> getStoreTypes() {
        return storeTypes;
    }

    /**
     * Publishes only a non-empty list. It inserts a selected "all" entry with value "0" at index 0
     * of the response's own list and resets storeTypeValue to "0". An empty, null or unparsed
     * response leaves both storeTypes and storeTypeValue untouched.
     */
    public void loadStoreTypes() {
        repo.getStoreTypeList(user.getSeller_id()).observeForever(new Observer<SonpreStoreResponse>() {
            @Override
            public void onChanged(SonpreStoreResponse sonpreStoreResponse) {
                if (sonpreStoreResponse != null && sonpreStoreResponse.Data != null && sonpreStoreResponse.Data.size() > 0) {
                    List<SonpreStoreEntity> list = sonpreStoreResponse.Data;

                    SonpreStoreEntity select = new SonpreStoreEntity();
                    select.Value = "0";
                    select.Description = "全部";
                    select.select = true;
                    list.add(0, select);

                    storeTypeValue = select.Value;

                    setStoreTypes(list);
                }
            }
        });
    }

    /**
     * Linear search using WelbeNixOrderReqParam.isEqual; returns null for a null parameter, a
     * missing tab list, or no match.
     */
    public TabItem findTab(WelbeNixOrderReqParam reqParam) {
        final List<TabItem> l = tabs.getValue();
        if (l != null && reqParam != null) {
            for (TabItem item : l) {
                if (WelbeNixOrderReqParam.isEqual(item.reqParam, reqParam)) {
                    return item;
                }
            }
        }

        return null;
    }

    @Override
    public void onCleared() {
        // Unregisters the refresh stream that was registered on the first shop emission before the
        // base class clears its own state.
        AppEvents.RefreshEvents.unregister(this);
        super.onCleared();
    }

    public void setLoading(boolean loading) {
        // LiveData.setValue must run on the main thread, which also holds for each caller in this
        // class.
        this.loading.setValue(loading);
    }

    public void setOrders(List<WelbeNixOrderListResponse.ResOrder> value) {
        this.orders.setValue(value);
    }

    /**
     * A known parameter selects its tab, and null falls back to the tab matching DEFAULT. An
     * unknown non-null parameter sets the selection to null, which the selectedTab observer
     * ignores, so no load starts.
     */
    public void selectTab(WelbeNixOrderReqParam tab) {
        TabItem item = findTab(tab);
        if (item != null) {
            setSelectedTab(item);
        } else {
            if (tab == null) {
                setSelectedTab(findTab(WelbeNixOrderReqParam.DEFAULT));
            } else {
                setSelectedTab(null);
            }
        }
    }

    public void setSelectedTab(TabItem item) {
        this.selectedTab.setValue(item);
    }

    public void setStoreTypes(List<SonpreStoreEntity> storeTypes) {
        this.storeTypes.setValue(storeTypes);
    }
}
