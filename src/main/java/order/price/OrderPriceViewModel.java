/*
 * Backs the order price-change screen: it loads an order, wraps each ordered product so a new
 * price can be edited beside the original, and submits the edited prices. fetchOrderDetail fills
 * order, whose change rebuilds goodsList; updateChangedPrice edits entries in place, and
 * submitPriceChange sends the list only when some price differs. The shared loading flag blocks a
 * submit while a request is pending, and results reach the screen through postResult.
 */
package order.price;

import android.app.Application;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.elvelin.framework.cashier.v2.response.entity.SaleShopsEntity;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.order.entity.MallOrderDetailResponse;
import com.elvelin.framework.order.entity.MallOrderListResponse;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.AppEvents;
import app.order.repository.OrderRepository;
import app.ui.result.ResultViewModel;
import app.ui.result.UiState;
import app.util.UserEntityStore;

import java.util.ArrayList;
import java.util.List;

public class OrderPriceViewModel extends ResultViewModel {
    public MutableLiveData<Boolean> loading = new MutableLiveData<>();

    public MutableLiveData<Boolean> getLoading() {
        return loading;
    }

    public MediatorLiveData<MallOrderDetailResponse.ResDetailOrder> order = new MediatorLiveData<>();

    public MediatorLiveData<MallOrderDetailResponse.ResDetailOrder> getOrder() {
        return order;
    }

    public OrderPriceViewModel(Application application) {
        super(application);
        // Starting at false gives the submit guard a defined value before any request has run.
        setLoading(false);

        // goodsList is declared below the constructor but already exists here, since field
        // initializers run before the constructor body. Each order change replaces the whole list
        // with fresh wrappers, discarding any prices edited so far; a null order or goods list
        // sets it to null.
        goodsList.addSource(order, new Observer<MallOrderDetailResponse.ResDetailOrder>() {
            @Override
            public void onChanged(MallOrderDetailResponse.ResDetailOrder resDetailOrder) {

                if (resDetailOrder == null || resDetailOrder.goodslist == null) {
                    goodsList.setValue(null);
                } else {
                    List<MallOrderListResponse.ResOrderProductWithChangedPrice> newList = new ArrayList<>(resDetailOrder.goodslist.size());

                    for (MallOrderListResponse.ResOrderProduct item : resDetailOrder.goodslist) {
                        newList.add(new MallOrderListResponse.ResOrderProductWithChangedPrice(item));
                    }

                    goodsList.setValue(newList);
                }
            }
        });
    }

    public MediatorLiveData<List<MallOrderListResponse.ResOrderProductWithChangedPrice>> goodsList = new MediatorLiveData<>();

    public MediatorLiveData<List<MallOrderListResponse.ResOrderProductWithChangedPrice>> getGoodsList() {
        return goodsList;
    }

    public void setLoading(boolean newLoading) {
        loading.setValue(newLoading);
    }

    public void setOrder(MallOrderDetailResponse.ResDetailOrder newOrder) {
        order.setValue(newOrder);
    }

    /**
     * Loaded once from UserEntityStore when the view model is created; its seller id is sent with
     * both requests.
     */
    public UserEntity user = UserEntityStore.loadUserEntity();

    /**
     * Mutates the wrapper in place, then re-sets the same list so observers of goodsList redraw.
     */
    public void updateChangedPrice(MallOrderListResponse.ResOrderProductWithChangedPrice resOrderProductWithChangedPrice, double price) {
        resOrderProductWithChangedPrice.changedPrice = price;
        goodsList.setValue(goodsList.getValue());
    }

    public void submitPriceChange() {
        Boolean isLoading = loading.getValue();
        if (isLoading != null && isLoading) {
            return;
        }

        List<MallOrderListResponse.ResOrderProductWithChangedPrice> products = goodsList.getValue();
        if (products == null) {
            return;
        }

        // Prices are compared exactly as doubles: with price 10.0 and changedPrice 10.0 nothing
        // counts as changed, while a changedPrice of 9.99 marks a change and stops the scan.
        boolean changed = false;
        for (MallOrderListResponse.ResOrderProductWithChangedPrice product : products) {
            if (product.changedPrice != product.price) {
                changed = true;
                break;
            }
        }

        // With no change no request is made and the empty UiState is posted, the same result the
        // screen gets after a successful update.
        if (!changed) {
            postResult(UiState.createEmpty());
            return;
        }

        setLoading(true);

        // The whole product list is sent, unchanged items included, with the order number taken
        // from the current order.
        order.addSource(OrderRepository.updateOrderPrices(
                user.getSeller_id(), order.getValue().order_no, products
        ), new Observer<BaseResponse>() {
            @Override
            public void onChanged(BaseResponse baseResponse) {
                setLoading(false);

                if (baseResponse == null) {
                    postResult(UiState.createWithInt(R.string.requesterror));
                } else if (!baseResponse.isSuccess()) {
                    postResult(UiState.createWithString(baseResponse.Message));
                } else {
                    AppEvents.RefreshEvents.post(true);
                    postResult(UiState.createEmpty());
                }
            }
        });
    }

    public void fetchOrderDetail(String order_no) {
        setLoading(true);

        // Sale shop is read from the application's global data at call time, unlike user, which
        // was fixed at construction.
        SaleShopsEntity mShopEntity = ((MaisidiApplication) getApplication()).getGlobalData().getSaleShop().getValue();

        order.addSource(OrderRepository.getMarketOrderDetail(user.getSeller_id(), mShopEntity.id, order_no),
                new Observer<MallOrderDetailResponse>() {
                    @Override
                    public void onChanged(MallOrderDetailResponse baseOrderDetailResponse) {
                        setLoading(false);
                        if (baseOrderDetailResponse == null) {
                            postResult(UiState.createWithInt(R.string.requesterror));
                        } else if (!baseOrderDetailResponse.isSuccess()) {
                            postResult(UiState.createWithString(baseOrderDetailResponse.Message));
                        } else {
                            setOrder(baseOrderDetailResponse.Data);
                        }
                    }
                });
    }
}
