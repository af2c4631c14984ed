/*
 * Loads one order's detail and publishes it through orderDetail. A load starts when a non-empty
 * order number is set or when a true refresh event arrives. loadingMessage doubles as the
 * in-flight guard. A successful response updates orderDetail, and failures are posted as UI
 * results. The user is read once at construction, and onCleared detaches both the refresh
 * registration and any pending observer.
 */
package app.order.detail2;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.elvelin.framework.cashier.v2.response.entity.SaleShopsEntity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.order.entity.MallOrderDetailResponse;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.AppEvents;
import app.ui.result.ResultViewModel;
import app.ui.result.UiState;
import app.order.repository.OrderRepository;
import app.util.StringUtils;
import app.util.UserEntityStore;

public class OrderDetailViewModel extends ResultViewModel {

    public UserEntity user;

    public MutableLiveData<String> orderNo = new MutableLiveData<>();
    public MediatorLiveData<MallOrderDetailResponse.ResDetailOrder> orderDetail = new MediatorLiveData<>();
    public MutableLiveData<String> loadingMessage = new MutableLiveData<>();

    /**
     * Kept only so onCleared can detach the observer if the request is still pending when the
     * model is cleared.
     */
    private LiveData<MallOrderDetailResponse> detailData;
    private Observer<MallOrderDetailResponse> detailObserver;

    public OrderDetailViewModel(@NonNull Application application) {
        super(application);
        user = UserEntityStore.loadUserEntity();
        // The order-number source fires only while orderDetail has an active observer, so setting
        // a number before the UI observes does not load until then.
        orderDetail.addSource(orderNo, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String no) {
                if (!StringUtils.isEmpty(no)) {
                    loadOrderDetail();
                }
            }
        });
        orderDetail.addSource(AppEvents.RefreshEvents.register(this), new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean refresh) {
                if (refresh != null && refresh) {
                    loadOrderDetail();
                }
            }
        });
    }

    public MutableLiveData<String> getLoadingMessage() {
        return loadingMessage;
    }

    public MutableLiveData<MallOrderDetailResponse.ResDetailOrder> getOrderDetail() {
        return orderDetail;
    }

    public void setLoadingMessage(String msg) {
        loadingMessage.setValue(msg);
    }

    public void setOrderDetail(MallOrderDetailResponse.ResDetailOrder d) {
        orderDetail.setValue(d);
    }

    public void setOrderNo(String orderNo) {
        this.orderNo.setValue(orderNo);
    }

    public void loadOrderDetail() {
        // A non-empty message means a request is already running, so a second trigger is dropped,
        // not queued.
        String msg = getLoadingMessage().getValue();
        if (!StringUtils.isEmpty(msg)) {
            return;
        }
        String orderNo = this.orderNo.getValue();
        if (StringUtils.isEmpty(orderNo)) {
            return;
        }
        // The message is set before the request starts and cleared in the observer, which lets the
        // guard above close the window.
        setLoadingMessage("请稍后...");
        MaisidiApplication app = (MaisidiApplication) getApplication();
        // This needs the loaded user and a non-null sale shop value in the application's global
        // data at call time.
        final LiveData<MallOrderDetailResponse> data = OrderRepository.getMarketOrderDetail(user.getSeller_id(), ((SaleShopsEntity) app.getGlobalData().getSaleShop().getValue()).id, orderNo);
        detailData = data;
        detailObserver = new Observer<MallOrderDetailResponse>() {
            @Override
            public void onChanged(@Nullable MallOrderDetailResponse response) {
                // The observer detaches on its first emission, so each request is handled exactly
                // once.
                data.removeObserver(this);
                setLoadingMessage(null);
                if (response == null) {
                    // A null response means the request itself failed, so a generic request error
                    // resource is posted.
                    OrderDetailViewModel.this.postResult(UiState.createWithInt(R.string.requesterror));
                    return;
                }
                if (!response.isSuccess()) {
                    OrderDetailViewModel.this.postResult(UiState.createWithString(response.Message));
                    return;
                }
                // Only the success path writes the detail, so a failed refresh keeps the
                // previously shown order.
                setOrderDetail(response.Data);
           }
        };
        data.observeForever(detailObserver);
    }

    @Override
    public void onCleared() {
        AppEvents.RefreshEvents.unregister(this);
        if (detailData != null && detailObserver != null) {
            detailData.removeObserver(detailObserver);
        }
        super.onCleared();
    }

}
