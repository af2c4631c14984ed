/*
 * Paged order list filtered by a keyword that is either a tab's code or free text. Selecting a tab
 * sets keyword, a keyword change loads page 1, and a true refresh event reloads page 1. A separate
 * call to loadOrders(false,false) fetches the next page. Pages hold 15 orders, and pageNo records
 * the last page that returned data. The loading flag blocks overlapping page loads. A response
 * whose keyword no longer matches is discarded.
 */
package app.order.list2;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.elvelin.framework.cashier.v2.response.entity.ShopsEntity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.order.entity.MallOrderListResponse;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.AppEvents;
import app.ui.result.ResultViewModel;
import app.ui.result.UiState;
import app.shared.data.GlobalData;
import app.order.repository.OrderRepository;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderListViewModel extends ResultViewModel {

    public UserEntity user;
    public final GlobalData globalData;
    

    /**
     * True while a request is outstanding. Paging and refresh calls are skipped while it holds.
     */
    public MutableLiveData<Boolean> loading;
    public List<TabItem> tabs;
    public MutableLiveData<TabItem> selectedTab = new MutableLiveData<>();
    public MediatorLiveData<String> keyword = new MediatorLiveData<>();
    public MediatorLiveData<List<MallOrderListResponse.ResOrder>> orders = new MediatorLiveData<>();

    /**
     * This is 0 before anything has loaded or after a reset, so the next request asks for page
     * pageNo + 1.
     */
    public int pageNo;

    public OrderListViewModel(@NonNull Application application) {
        super(application);
        globalData = ((MaisidiApplication)getApplication()).getGlobalData();
        user = globalData.getUser().getValue();

        loading = new MutableLiveData<>();
        loading.setValue(false);

        tabs = new ArrayList<>();
        // Tab codes are sent to the server as the keyword. "S" is the tab chosen when selectTab
        // gets null.
        tabs.add(new TabItem("S","全部"));
        tabs.add(new TabItem("A","待付款"));
        tabs.add(new TabItem("B","待发货"));
        tabs.add(new TabItem("C","待收货"));
        tabs.add(new TabItem("D","已完成"));

        // Keyword and refresh sources are wired only once the shop value is first emitted, so
        // nothing loads before a shop exists; the shop source is then dropped so they are wired once.
        orders.addSource(globalData.getShop(), new Observer<ShopsEntity>() {
            @Override
            public void onChanged(ShopsEntity shopsEntity) {
                orders.removeSource(globalData.getShop());
                orders.addSource(keyword, new Observer<String>() {
                    @Override
                    public void onChanged(String s) {
                        loadOrders(true,false);
                    }
                });
                keyword.addSource(selectedTab,new Observer<TabItem>() {
                    @Override
                    public void onChanged(@Nullable TabItem tab) {
                        if (tab != null) {
                            // LiveData notifies on every setValue, so re-selecting the same tab
                            // still reloads page 1.
                            keyword.setValue(tab.code);
                        }
                    }
                });
                orders.addSource(AppEvents.RefreshEvents.register(OrderListViewModel.this),new Observer<Boolean>() {
                    @Override
                    public void onChanged(@Nullable Boolean refresh) {
                        if (refresh != null && refresh) {
                            // A refresh restarts at page 1 but is skipped while another load is
                            // running.
                            loadOrders(false,true);
                        }
                    }
                });
            }
        });

    }

    public boolean loadOrders(boolean keywordChanged,boolean refresh) {
        final String k = keyword.getValue();

        if (k == null) {
            return false;
        }

        // A keyword change bypasses the guard, so a new query starts even while an older one is in
        // flight. Its stale response is dropped further down.
        if (!keywordChanged) {
            Boolean loading = getLoading().getValue();
            //防止重复加载
            if (loading != null && loading) {
                return false;
            }
        }

        //第一页
        if (keywordChanged || refresh) {
            pageNo = 0;
        }

        setLoading(true);
        final int size = 15;
        // Example: pageNo 2 requests page 3. A non-empty result sets pageNo to 3. An empty one
        // leaves it at 2, so the next call asks for page 3 again.
        final int no = pageNo + 1;
        LiveData<MallOrderListResponse> data = OrderRepository.getMarketOrders(user.getSeller_id(),globalData.getSaleShop().getValue().id,globalData.getShop().getValue().shopkeeperid,k, no,size);
        data.observeForever(new Observer<MallOrderListResponse>() {
            @Override
            public void onChanged(@Nullable MallOrderListResponse response) {
                // Loading is cleared before any check, so errors and stale responses also free the
                // guard.
                setLoading(false);
                if (response == null) {
                    // Errors are posted before the staleness check, so they are shown even for a
                    // query that has since changed.
                    OrderListViewModel.this.postResult(UiState.createWithInt(R.string.requesterror));
                    return;
                }
                if (!response.isSuccess()) {
                    OrderListViewModel.this.postResult(UiState.createWithString(response.Message));
                    return;
                }
                //query has changed
                if (!StringUtils.equalsNullSafe(k,keyword.getValue())) {
                    return;
                }
                List<MallOrderListResponse.ResOrder> orders = response.Data;
                if (orders != null && orders.size() > 0) {
                    pageNo = no;
                }
                if (orders != null) {
                    if (no == 1) {
                        setOrders(orders);
                    }else {
                        // Later pages are appended to the current list in place and then set
                        // again, so observers fire with the longer list.
                        List<MallOrderListResponse.ResOrder> appendOrders = getOrders().getValue();
                        appendOrders.addAll(orders);
                        setOrders(appendOrders);
                    }
                }else {
                    //no data: the first page is cleared, later pages keep the last data
                    if (no == 1) {
                        setOrders(orders);
                    }else {
                        // Setting the unchanged list still notifies observers, which tells them
                        // the request ended.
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

    public List<TabItem> getTabs() {
        return tabs;
    }

    public MutableLiveData<List<MallOrderListResponse.ResOrder>> getOrders() {
        return orders;
    }

    public MutableLiveData<TabItem> getSelectedTab() {
        return selectedTab;
    }

    public TabItem findTab(final String k) {
        // A null code or no match returns null. If codes repeat, the first match wins.
        if (tabs != null && k != null) {
            for (TabItem t : tabs) {
                if (StringUtils.equalsNullSafe(t.code,k)) {
                    return t;
                }
            }
        }
        return null;
    }

    public void setLoading(boolean value) {
        loading.setValue(value);
    }

    public void setOrders(List<MallOrderListResponse.ResOrder> orders) {
        this.orders.setValue(orders);
    }

    /**
     * There are three cases: a known code selects its tab; null selects the "S" tab; any other
     * text clears the tab and queries by that text. Example: selectTab("123") sets selectedTab to
     * null and keyword to "123", which loads page 1. Clearing the tab does not touch keyword,
     * because null tabs are ignored by the keyword source.
     */
    public void selectTab(final String k) {
        TabItem tab = findTab(k);
        if (tab != null) {
            setSelectedTab(tab);
        }else if(k == null){
            //default tab
            setSelectedTab(findTab("S"));
        }else {
            setSelectedTab(null);
            //query by keyword directly
            keyword.setValue(k);
        }
    }


    public void setSelectedTab(TabItem tab) {
        selectedTab.setValue(tab);
    }

    @Override
    public void onCleared() {
        AppEvents.RefreshEvents.unregister(this);
        super.onCleared();
    }
}
