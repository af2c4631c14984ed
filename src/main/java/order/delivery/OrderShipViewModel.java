/*
 * Drives the order shipping screen: it loads an order's detail, derives a default delivery type
 * from it, fetches which goods need an IMEI and the list of express companies, and then submits
 * the shipment. Data flows from fetchOrderDetail into order, whose change feeds deliveryType, a
 * needs-IMEI request into needImeiList, and productsWithImei, which holds one row per unit. Every
 * request sets the shared loading flag while pending and reports a null or failed response through
 * postResult. submitShipment reads the IMEI rows, the delivery type and the selected express
 * company, validates them and sends one delivery request.
 */
package order.delivery;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.elvelin.framework.cashier.v2.response.entity.ShopsEntity;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.order.entity.ExpressCompaniesResponse;
import com.elvelin.framework.order.entity.MallOrderDetailResponse;
import com.elvelin.framework.order.entity.MallOrderListResponse;
import com.elvelin.framework.order.entity.OrderGoodsWhetherNeedImeiResponse;
import com.elvelin.framework.util.LD;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.AppEvents;
import app.shared.data.GlobalData;
import app.order.repository.OrderRepository;
import app.ui.result.ResultViewModel;
import app.ui.result.UiState;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderShipViewModel extends ResultViewModel {


    /**
     * Busy flag, set true before each repository request and false when its response arrives;
     * submitShipment refuses to start while it is true.
     */
    public MutableLiveData<Boolean> loading = new MutableLiveData<>();

    public MutableLiveData<Boolean> getLoading() {
        return loading;
    }

    /**
     * Order detail being shipped; a change here drives deliveryType, needImeiList and
     * productsWithImei.
     */
    public MediatorLiveData<MallOrderDetailResponse.ResDetailOrder> order = new MediatorLiveData<>();

    public MediatorLiveData<MallOrderDetailResponse.ResDetailOrder> getOrder() {
        return order;
    }

    /**
     * Per-goods IMEI requirement returned by the server for the current order.
     */
    public MediatorLiveData<List<OrderGoodsWhetherNeedImeiResponse.Data>> needImeiList = new MediatorLiveData<>();
    /**
     * One entry per unit of each ordered product, holding the entered IMEI; edited through setImei
     * and checked by submitShipment.
     */
    public MediatorLiveData<List<MallOrderListResponse.ResOrderProductWithImei>> productsWithImei = new MediatorLiveData<>();

    public MediatorLiveData<List<MallOrderListResponse.ResOrderProductWithImei>> getProductsWithImei() {
        return productsWithImei;
    }

    public MediatorLiveData<List<ExpressCompaniesResponse.Data>> expressCompanies = new MediatorLiveData<>();
    /**
     * Express company picked by the user; required only when the delivery type is EXPRESS.
     */
    public MediatorLiveData<ExpressCompaniesResponse.Data> selectedExpress = new MediatorLiveData<>();
    /**
     * Holds a DeliveryType code; reset from the order on each non-null order change, and
     * setDeliveryType can override it afterwards.
     */
    public MediatorLiveData<Byte> deliveryType = new MediatorLiveData<>();

    public MutableLiveData<Byte> getDeliveryType() {
        return deliveryType;
    }

    public void setDeliveryType(byte type) {
        deliveryType.setValue(type);
    }

    public OrderShipViewModel(@NonNull Application application) {
        super(application);

        // Default delivery type comes from the order: pickup orders start as PICKUP, all others as
        // EXPRESS. A null order leaves the current value in place.
        deliveryType.addSource(order, new Observer<MallOrderDetailResponse.ResDetailOrder>() {
            @Override
            public void onChanged(MallOrderDetailResponse.ResDetailOrder resDetailOrder) {
                if(resDetailOrder!=null) {
                    deliveryType.setValue(resDetailOrder.isPickUp() ? DeliveryType.PICKUP : DeliveryType.EXPRESS);
                }
            }
        });

        // Each change of the user value starts a freight request whose response fills
        // expressCompanies; a null or failed response leaves the list unchanged and posts an error
        // instead.
        expressCompanies.addSource(globalData.getUser(), new Observer<UserEntity>() {
            @Override
            public void onChanged(UserEntity userEntity) {
                setLoading(true);

                expressCompanies.addSource(OrderRepository.getFreight(), new Observer<ExpressCompaniesResponse>() {
                    @Override
                    public void onChanged(ExpressCompaniesResponse expressCompaniesResponse) {
                        setLoading(false);

                        if (expressCompaniesResponse == null) {
                            postResult(UiState.createWithInt(R.string.requesterror));
                        } else if (!expressCompaniesResponse.isSuccess()) {
                            postResult(UiState.createWithString(expressCompaniesResponse.Message));
                        } else {
                            expressCompanies.setValue(expressCompaniesResponse.Data);
                        }
                    }
                });
            }
        });

        // The callback rebuilds the per-unit rows from the order's goods list and the IMEI
        // requirements; it does nothing until the order, its goods list and the requirement list
        // are all non-null.
        LD.wrap(productsWithImei).combineTwo(order, needImeiList,
                new LD.OnChanged2<MallOrderDetailResponse.ResDetailOrder, List<OrderGoodsWhetherNeedImeiResponse.Data>>() {
                    @Override
                    public void onChanged(@Nullable MallOrderDetailResponse.ResDetailOrder resDetailOrder,
                                          @Nullable List<OrderGoodsWhetherNeedImeiResponse.Data> data) {
                        if (resDetailOrder != null
                                && resDetailOrder.goodslist != null
                                && data != null) {
                            List<MallOrderListResponse.ResOrderProductWithImei> newList =
                                    new ArrayList<>(resDetailOrder.goodslist.size());
                            // one entry per unit, so each unit gets its own IMEI field
                            for (MallOrderListResponse.ResOrderProduct product : resDetailOrder.goodslist) {
                                // Products are matched to requirements by goods_id. For example a
                                // product with nums 3 whose goods_id matches one requirement entry
                                // yields three rows sharing that entry's needimei flag; a product
                                // with no match yields no rows, and a goods_id listed twice in
                                // data doubles its rows.
                                for (OrderGoodsWhetherNeedImeiResponse.Data imeiData : data) {
                                    if (product.goods_id.equals(imeiData.goods_id)) {
                                        for (int i = 0; i < product.nums; i++) {
                                            newList.add(new MallOrderListResponse.ResOrderProductWithImei(product, imeiData.needimei));
                                        }
                                    }
                                }
                            }

                            // The new list holds fresh row objects, so any IMEIs typed into the
                            // previous rows are dropped.
                            productsWithImei.setValue(newList);
                        }
                    }
                });

        // 要不要录入
        needImeiList.addSource(order, new Observer<MallOrderDetailResponse.ResDetailOrder>() {
            @Override
            public void onChanged(MallOrderDetailResponse.ResDetailOrder resDetailOrder) {
                if (resDetailOrder == null) {
                    return;
                }

                setLoading(true);

                // A requirement lookup is made for each non-null order, keyed by its order_no;
                // success replaces needImeiList, which in turn triggers the row rebuild above.
                needImeiList.addSource(OrderRepository.getOrderGoodsNeedImei(resDetailOrder.order_no),
                        new Observer<OrderGoodsWhetherNeedImeiResponse>() {
                            @Override
                            public void onChanged(OrderGoodsWhetherNeedImeiResponse orderGoodsWhetherNeedImeiResponse) {
                                setLoading(false);

                                if (orderGoodsWhetherNeedImeiResponse == null) {
                                    postResult(UiState.createWithInt(R.string.requesterror));
                                } else if (!orderGoodsWhetherNeedImeiResponse.isSuccess()) {
                                    postResult(UiState.createWithString(orderGoodsWhetherNeedImeiResponse.Message));
                                } else {
                                    needImeiList.setValue(orderGoodsWhetherNeedImeiResponse.Data);
                                }
                            }
                        });
            }
        });
    }

    public void setLoading(boolean newLoading) {
        loading.setValue(newLoading);
    }

    public void setOrder(MallOrderDetailResponse.ResDetailOrder newOrder) {
        order.setValue(newOrder);
    }

    /**
     * Loads the order by seller, current sale shop and order number; on success setOrder starts
     * the derived updates that hang off order.
     */
    public void fetchOrderDetail(String order_no) {
        setLoading(true);
        order.addSource(OrderRepository.getMarketOrderDetail(user.getSeller_id(),
                globalData.getSaleShop().getValue().id, order_no),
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

    /**
     * Writes the IMEI into the row at position and re-sets the same list so observers are
     * notified; position indexes the per-unit rows, not the goods list.
     */
    public void setImei(int position, String value) {
        List<MallOrderListResponse.ResOrderProductWithImei> list = productsWithImei.getValue();
        list.get(position).imei = value;
        productsWithImei.setValue(list);
    }


    /**
     * Field initializers run after super() and before the constructor body, so globalData and user
     * are already set when the constructor registers its observers; user is read once here and
     * does not follow later changes of the user value.
     */
    public final GlobalData globalData = ((MaisidiApplication) getApplication()).getGlobalData();
    public UserEntity user = globalData.getUser().getValue();

    public void submitShipment(String trackingNo, String companyName, String deliveryText) {
        // Returns early while any request is pending, including a shipment already sent, so a
        // repeated call cannot start a second submit.
        Boolean isLoading = loading.getValue();
        if (isLoading != null && isLoading) {
            return;
        }

        // check whether goods list is valid.
        List<MallOrderListResponse.ResOrderProductWithImei> productList = productsWithImei.getValue();
        if (productList == null) {
            return;
        }

        // IMEI rows are checked first: the first unit that needs an IMEI and has an empty one
        // stops the submit with a message naming its product.
        for (MallOrderListResponse.ResOrderProductWithImei product : productList) {
            if (product.needImei && StringUtils.isEmpty(product.imei)) {
                postResult(UiState.createWithString("请录入" + product.goodsname + "的串号"));
                return;
            }
        }

        // check whether delivery is valid.
        Byte byteDeliveryType = deliveryType.getValue();
        // Only EXPRESS requires a selected company and a tracking number; PICKUP and ON_SITE skip
        // both checks and send a null express.
        ExpressCompaniesResponse.Data express = null;
        if (byteDeliveryType == DeliveryType.EXPRESS) {
            express = selectedExpress.getValue();
            if (express == null) {
                postResult(UiState.createWithString("请选择快递公司"));
                return;
            }
            if (StringUtils.isEmpty(trackingNo)) {
                postResult(UiState.createWithString("请输入快递单号"));
                return;
            }
        }

        setLoading(true);
        ShopsEntity shopsEntity = globalData.getShop().getValue();

        // The submit response is observed through the order mediator, but its observer never
        // changes order; on success it posts a refresh event and an empty UiState.
        order.addSource(OrderRepository.submitDelivery(
                user.getSeller_id(),
                globalData.getSaleShop().getValue().id,
                shopsEntity.shopkeeperid,
                shopsEntity.shopkeepername,
                globalData.getStorage().getValue().storageid,
                order.getValue(),
                productList,
                byteDeliveryType,
                express,
                trackingNo,
                companyName,
                deliveryText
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
}
