/*
 * Holds one order's detail for the seller taken from global data at construction, and runs reload,
 * cancel, delete and buy-again on it. A non-empty message doubles as the busy flag. Each network
 * action sets it before calling the order repository and clears it first in the reply callback, so
 * only one request runs at a time. A successful cancel or delete posts a true refresh event, which
 * comes back through the orderDetail source and re-fetches the current order number.
 */
package app.order.detail;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.SimpleArrayMap;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.elvelin.framework.co_user.order.detail.OrderDetail;
import com.elvelin.framework.co_user.order.list.OrdersRes;
import com.elvelin.framework.co_user.products_prices.BrandProducts;
import com.elvelin.framework.co_user.products_prices.Product;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.AppEvents;
import app.ui.result.ResultViewModel;
import app.ui.result.UiState;
import app.ui.repo.RepoProvider;
import app.util.StringUtils;
import app.shared.data.GlobalData;

import java.util.List;

public class OrderDetailViewModel extends ResultViewModel {
    /**
     * Snapshot of the global user LiveData's value at construction; every request sends its seller
     * id.
     */
    public final UserEntity user;
    /**
     * A MediatorLiveData so the refresh-event source can hang off it; by the library's rules that
     * source is observed only while orderDetail itself has an active observer, so refreshes happen
     * only while something watches the detail.
     */
    public MediatorLiveData<OrderDetail> orderDetail = new MediatorLiveData<>();
    /**
     * Non-empty while a request is in flight. cancelOrder and deleteOrder post it as the result
     * instead of starting, while loadOrder just returns.
     */
    public MutableLiveData<String> message = new MutableLiveData<>();

    public OrderDetailViewModel(@NonNull Application application) {
        super(application);
        MaisidiApplication maisidiApplication = (MaisidiApplication) application;
        this.user = maisidiApplication.getGlobalData().getUser().getValue();

        // The registration is keyed on this view model and undone in onCleared.
        this.orderDetail.addSource(AppEvents.RefreshEvents.register(this), new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                if (aBoolean == null || !aBoolean) {
                    return;
                }

                refresh();
            }
        });
    }

    /**
     * Adds every product of every brand back to the shared cart, keyed by product id with its
     * count, and is not blocked by the busy message. A repeated id across brands keeps the last
     * count: brand one with A:2 and brand two with A:3 leaves A:3 in the map. The cart's boolean
     * reply picks which message is posted.
     */
    public void buyAgain() {
        OrderDetail detail = this.getOrderDetail().getValue();
        if (detail == null) return;

        List<BrandProducts> brandProducts = detail.brands;
        if (brandProducts == null) return;

        SimpleArrayMap<String, String> map = new SimpleArrayMap<>(brandProducts.size());
        for (BrandProducts brand : detail.brands) {
            for (Product product : brand.products) {
                map.put(product.id, product.count);
            }
        }

        MaisidiApplication application = (MaisidiApplication) getApplication();
        GlobalData globalData = application.getGlobalData();

        boolean succ = globalData.cartViewModel.addProductsToCart(map);
        if (succ) {
            postResult(UiState.createWithString("执行再次购买加入购物车"));
        } else {
            postResult(UiState.createWithString("再次购买失败"));
        }
    }

    /**
     * While another action is busy, its message is echoed as the result and nothing is sent.
     */
    public void cancelOrder() {
        String msg = getMessage().getValue();
        if (!StringUtils.isEmpty(msg)) {
            postResult(UiState.createWithString(msg));
            return;
        }

        // Does nothing if no order detail has been set yet.
        String orderId = orderDetail.getValue() == null ? null : orderDetail.getValue().orderNo;
        if (StringUtils.isEmpty(orderId)) {
            return;
        }

        // Set before the request so a second tap, or a refresh, during the call is turned away.
        setMessage("取消订单处理中，请稍后...");
        LiveData<BaseResponse> lv = RepoProvider.getOrderRepo().cancle(user.getSeller_id(), orderId);
        lv.observeForever(new Observer<BaseResponse>() {
            @Override
            public void onChanged(@Nullable BaseResponse res) {
                setMessage(null); //首先消除处理中消息

                if (res == null) {
                    // A null reply is treated as a failed request and reported with a string
                    // resource id.
                    postResult(UiState.createWithInt(R.string.requesterror));
                } else if (!res.isSuccess()) {
                    postResult(UiState.createWithString(res.Message));
                } else {
                    // The message is already cleared, so the refresh this event triggers passes
                    // loadOrder's busy check and re-fetches the cancelled order.
                    AppEvents.RefreshEvents.post(true);
                }
            }
        });
    }

    public MutableLiveData<String> getMessage() {
        return message;
    }

    public MutableLiveData<OrderDetail> getOrderDetail() {
        return orderDetail;
    }

    /**
     * Same flow as cancelOrder against the repository's remove call, except that success also
     * posts a default UiState after the refresh event.
     */
    public void deleteOrder() {
        String msg = getMessage().getValue();
        if (!StringUtils.isEmpty(msg)) {
            postResult(UiState.createWithString(msg));
            return;
        }

        String orderId = orderDetail.getValue() == null ? null : orderDetail.getValue().orderNo;
        if (StringUtils.isEmpty(orderId)) {
            return;
        }

        setMessage("删除订单处理中，请稍后...");
        LiveData<BaseResponse> lv = RepoProvider.getOrderRepo().remove(this.user.getSeller_id(), orderId);
        lv.observeForever(new Observer<BaseResponse>() {
            @Override
            public void onChanged(@Nullable BaseResponse res) {
                setMessage(null); //首先消除处理中消息

                if (res == null) {
                    postResult(UiState.createWithInt(R.string.requesterror));
                } else if (!res.isSuccess()) {
                    postResult(UiState.createWithString(res.Message));
                } else {
                    AppEvents.RefreshEvents.post(true);

                    postResult(UiState.createDefault());
                }
            }
        });
    }

    @Override
    public void onCleared() {
        // Drops the event registration made in the constructor so the event source stops feeding
        // this view model.
        AppEvents.RefreshEvents.unregister(this);
        super.onCleared();
    }

    /**
     * Uses setValue, so it must run on the main thread; the repository replies call it from
     * LiveData observers, which run there.
     */
    public void setMessage(String message) {
        this.message.setValue(message);
    }

    public void setOrderDetail(OrderDetail orderDetail) {
        this.orderDetail.setValue(orderDetail);
    }

    public void refreshOrder(String orderNo) {
        loadOrder(orderNo);
    }

    /**
     * Builds the detail straight from a list row without a request; refresh and refreshOrder fetch
     * the full record.
     */
    public void showOrder(OrdersRes.ResOrder orderInfo) {
        setOrderDetail(new OrderDetail(orderInfo));
    }

    /**
     * No-op until a detail is set; otherwise re-fetches by that detail's order number.
     */
    public final void refresh() {
        OrderDetail value = orderDetail.getValue();
        if (value != null) {
            loadOrder(value.orderNo);
        }
    }

    /**
     * Unlike cancel and delete, a busy call is dropped silently. An empty or missing order list in
     * the reply clears the detail to null, and with several orders only the first is shown.
     */
    public void loadOrder(String orderNo) {
        String msg = getMessage().getValue();
        if (!StringUtils.isEmpty(msg)) return;

        if (StringUtils.isEmpty(orderNo)) {
            return;
        }

        setMessage("请稍后...");
        LiveData<OrdersRes> lv = RepoProvider.getOrderRepo().getOrderDetail(user.getSeller_id(), orderNo);
        lv.observeForever(new Observer<OrdersRes>() {
            @Override
            public void onChanged(@Nullable OrdersRes ordersRes) {
                setMessage(null); //首先消除处理中消息

                if (ordersRes == null) {
                    postResult(UiState.createWithInt(R.string.requesterror));
                } else if (!ordersRes.isSuccess()) {
                    postResult(UiState.createWithString(ordersRes.Message));
                } else if (ordersRes.Data != null
                        && ordersRes.Data.orderList != null
                        && ordersRes.Data.orderList.size() > 0) {
                    setOrderDetail(new OrderDetail(ordersRes.Data.orderList.get(0)));
                } else {
                    setOrderDetail(null);
                }
            }
        });
    }
}
