/*
 * Loads an order's detail by the code in Param and submits it as a new order. Once a Param and the
 * current shop from GlobalData are both present, a repository request runs, and its successful
 * Data goes into detailData. viewData rebuilds a display-ready ViewData from each detailData
 * value. submitTakeBySelfOrder combines the loaded detailData with the shop, sale shop and storage
 * from GlobalData, creates the order, and turns the returned order state into a posted result.
 * Both paths share the loading flag: it blocks a submit while a request is pending, and it is
 * cleared when each response arrives.
 */
package com.elvelin.framework.order.detail.take_by_self;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.elvelin.framework.cashier.v2.response.OrderResponse;
import com.elvelin.framework.cashier.v2.response.entity.OrderEntity;
import com.elvelin.framework.cashier.v2.response.entity.ShopsEntity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.repository.bean.response.TakeBySelfOrderDetailResponse;
import com.elvelin.framework.util.LD;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.order.repository.OrderRepository;
import app.ui.result.ResultViewModel;
import app.ui.result.UiState;
import app.util.DateUtils;
import app.util.UserEntityStore;
import app.shared.data.GlobalData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TakeBySelfOrderDetailVM extends ResultViewModel {

    /**
     * Holds the current request Param. setParam writes it with setValue, so it must be called on
     * the main thread.
     */
    public MediatorLiveData<Param> params = new MediatorLiveData<>();
    public MediatorLiveData<TakeBySelfOrderDetailResponse.Data> detailData = new MediatorLiveData<>();
    public MediatorLiveData<ViewData> viewData = new MediatorLiveData<>();

    public MutableLiveData<Boolean> loading = new MutableLiveData<>();

    /**
     * The LiveData of the latest detail request, kept so that the next reload can detach it from
     * detailData.
     */
    private LiveData<TakeBySelfOrderDetailResponse> detailSource;

    /**
     * Loaded once, when the view model is built. Every detail request takes its seller id from
     * this snapshot.
     */
    public UserEntity user = UserEntityStore.loadUserEntity();
    public final GlobalData globalData;

    public TakeBySelfOrderDetailVM(@NonNull Application application) {
        super(application);
        // The Application must be a MaisidiApplication; any other type makes this cast throw
        // ClassCastException.
        globalData = ((MaisidiApplication)application).getGlobalData();
        LD.wrap(detailData).combineTwo(params, globalData.getShop(), new LD.OnChanged2<Param, ShopsEntity>() {
            @Override
            public void onChanged(@Nullable Param param, @Nullable ShopsEntity shopsEntity) {
                // Nothing is requested until both a Param and a shop are present.
                if (param == null || shopsEntity == null) {
                    return;
                }

                // Each reload replaces the previous request source on detailData.
                setLoading(true);
                // After the previous source is removed, a late reply to an earlier request can no
                // longer write detailData or clear loading.
                if (detailSource != null) {
                    detailData.removeSource(detailSource);
                }
                // The request is keyed by the Param code, the shop's shopkeeperid and the user's
                // seller id.
                detailSource = OrderRepository.getExchangeOrder(param.code, shopsEntity.shopkeeperid, user.getSeller_id());
                detailData.addSource(detailSource,
                        new Observer<TakeBySelfOrderDetailResponse>() {
                    @Override
                    public void onChanged(@Nullable TakeBySelfOrderDetailResponse response) {
                        setLoading(false);
                        // A null response counts as a request failure. In this case and the next
                        // failure case, detailData keeps its previous value.
                        if (response == null) {
                            showRequestError(UiState.createWithInt(R.string.requesterror));
                            return;
                        }
                        if (!response.isSuccess()) {
                            showResponseMessage(UiState.createWithString(response.Message));
                            return;
                        }
                        // Only a successful response reaches detailData, which in turn drives
                        // viewData.
                        detailData.setValue(response.Data);
                    }
                });
            }
        });
        viewData.addSource(detailData, new Observer<TakeBySelfOrderDetailResponse.Data>() {
            @Override
            public void onChanged(@Nullable TakeBySelfOrderDetailResponse.Data data) {
                // A null detail clears viewData instead of building an empty ViewData.
                if (data == null) {
                    viewData.setValue(null);
                    return;
                }
                viewData.setValue(new ViewData(data));
            }
        });
    }

    /**
     * Creates the order from the loaded detail. It does nothing while loading is true (including
     * while a detail request is still pending) and nothing before any detail has loaded.
     */
    public void submitTakeBySelfOrder() {
        Boolean loadingValue = loading.getValue();
        // A null loading value counts as idle.
        if (loadingValue != null && loadingValue) {
            return;
        }
        TakeBySelfOrderDetailResponse.Data data = detailData.getValue();
        if (data == null) {
            return;
        }
        setLoading(true);
        // Shop, sale shop and storage are read as GlobalData's current values at the moment of the
        // call.
        ShopsEntity shopsEntity = globalData.getShop().getValue();
        final LiveData<OrderResponse> liveData = OrderRepository.createSelfOrder(globalData.getSaleShop().getValue().id,
                shopsEntity.shopkeeperid, shopsEntity.shopkeepername, globalData.getStorage().getValue().storageid, data);
        // Observed forever until the first response arrives, then the observer removes itself.
        liveData.observeForever(new Observer<OrderResponse>() {
            @Override
            public void onChanged(@Nullable OrderResponse response) {
                // The observer removes itself on the first emission, so only one response is
                // handled and observeForever does not keep it attached afterwards.
                liveData.removeObserver(this);
                setLoading(false);
                if (response == null) {
                    showOrderRequestError(UiState.createWithInt(R.string.requesterror));
                    return;
                }
                if (!response.isSuccess()) {
                    showOrderResponseMessage(UiState.createWithString(response.Message));
                    return;
                }

                // A successful response without Data ends silently, with no result posted.
                OrderEntity order = response.Data;
                if (order == null) {
                    return;
                }

                String msg = null;
                // Any state other than "3" stops here. States "0", "9" and "4" each post a fixed
                // text message, and any other value posts nothing; for example, state "9" posts
                // the second message and returns before showOrderPickedUp.
                if (!"3".equals(order.state)) {
                    if ("0".equals(response.Data.state)) {
                        msg = "订单被挂起";
                    } else if ("9".equals(response.Data.state)) {
                        msg = "订单未支付";
                    } else if ("4".equals(response.Data.state)) {
                        msg = "订单已被取消";
                    }
                    if (msg != null) {
                        showOrderStateMessage(UiState.createWithString(msg));
                    }
                    return;
                }

                // Reached only when the state is "3".
                showOrderPickedUp(new UiState(5));
            }
        });
    }

    /**
     * Each show method passes its UiState to postResult unchanged, so the choice of method does
     * not change what is posted.
     */
    private void showRequestError(UiState uiState) {
        postResult(uiState);
    }

    private void showResponseMessage(UiState uiState) {
        postResult(uiState);
    }

    private void showOrderRequestError(UiState uiState) {
        postResult(uiState);
    }

    private void showOrderResponseMessage(UiState uiState) {
        postResult(uiState);
    }

    private void showOrderStateMessage(UiState uiState) {
        postResult(uiState);
    }

    private void showOrderPickedUp(UiState uiState) {
        postResult(uiState);
    }

    public MutableLiveData<Boolean> getLoading() {
        return loading;
    }

    public MediatorLiveData<ViewData> getViewData() {
        return viewData;
    }

    /**
     * Uses setValue, so callers must be on the main thread. The response observers meet this
     * because LiveData delivers to observers on the main thread.
     */
    public void setLoading(Boolean aBoolean) {
        loading.setValue(aBoolean);
    }

    public void setParam(Param param) {
        params.setValue(param);
    }

    /**
     * Serializable wrapper for the code sent as the first argument of the detail request.
     */
    public static class Param implements Serializable {
        public String code;

        public Param(String code) {
            this.code = code;
        }
    }

    /**
     * Flattens a detail Data into display fields. Amounts are copied as the strings the response
     * holds, with no arithmetic.
     */
    public static class ViewData implements Serializable {
        public Assist assist;
        public String code;
        public String payAmount;
        public String orderTime;
        public String orderNO;

        public String buyWay;
        public String store;
        public List<Product> products;
        public String remark;

        public String productsPriceAmount;
        public String postageFee;

        public String couponAmount;
        public String balanceAmount;
        public String ecouponAmount;
        public String goldTicketAmount;

        public List<String> payWays;

        public String vipCardNO;
        public String score;

        public ViewData(TakeBySelfOrderDetailResponse.Data origin) {
            payAmount = origin.payamount;
            // The JSON date text is parsed to milliseconds and then reformatted by DateUtils.
            orderTime = DateUtils.formatDateTime(DateUtils.parseJsonDateMillis(origin.order_createtime));
            orderNO = origin.yngorderno;

            buyWay = origin.ordersourcename;
            store = origin.shopname;
            assist = origin.salesobj == null ? null : new Assist(origin.salesobj);
            code = origin.exchangecode;
            remark = origin.remark;
            // products stays null when goodslist is null, and payWays likewise stays null when
            // paymentlist is null; neither becomes an empty list.
            if (origin.goodslist != null) {
                products = new ArrayList<>(origin.goodslist.size());
                for (TakeBySelfOrderDetailResponse.Product product : origin.goodslist) {
                    products.add(new Product(product));
                }
            }

            productsPriceAmount = origin.totalamount;
            postageFee = origin.freightamount;

            couponAmount = origin.couponAmount;
            balanceAmount = origin.balanceAmount;
            ecouponAmount = origin.ecouponAmount;
            goldTicketAmount = origin.goldTicketAmount;

            if (origin.paymentlist != null) {
                payWays = new ArrayList<>(origin.paymentlist.size());
                for (TakeBySelfOrderDetailResponse.PayWay way : origin.paymentlist) {
                    // Only the name of each payment entry is kept.
                    payWays.add(way.name);
                }
            }

            vipCardNO = origin.memberno;
            score = origin.score;
        }

        /**
         * Sums the per-product counts. Counts 2 and 3 give 5, and a null products list gives 0.
         */
        public int count() {
            int count = 0;
            if (products != null) {
                for (Product product : products) {
                    count += product.count;
                }
            }
            return count;
        }
    }

    public static class Product implements Serializable {
        public String img;
        public String name;
        public String info;
        public String price;
        public String price2;

        public int count;

        /**
         * info takes the product spec, and price takes the sales price.
         */
        public Product(TakeBySelfOrderDetailResponse.Product origin) {
            img = origin.img;
            name = origin.name;
            info = origin.spec;
            price = origin.salesprice;
            count = origin.count;
        }
    }

    public static class Assist implements Serializable {
        public static final String LEVEL_BJ = "铂金顾问";
        public static final String LEVEL_ZS = "钻石顾问";
        public static final String LEVEL_J = "金牌顾问";
        public static final String LEVEL_BY = "白银顾问";

        public String shopId;
        public String id;
        public String path;
        public String imgUrl;
        public String name;
        public String level;
        public String info;

        public Assist(String shopId, String id, String path, String imgUrl, String name, String level, String info) {
            this.shopId = shopId;
            this.id = id;
            this.path = path;
            this.imgUrl = imgUrl;
            this.name = name;
            this.level = level;
            this.info = info;
        }

        public Assist(TakeBySelfOrderDetailResponse.Seller data) {
            // info is built from a fixed prefix, the seller's count and a fixed suffix. The level
            // comes from shopAssistant.
            this(data.shop_id, data.dxseller_id, data.path, data.headPortraitImage, data.name, data.shopAssistant, "已服务于" + data.count + "位顾客");
        }
    }
}
