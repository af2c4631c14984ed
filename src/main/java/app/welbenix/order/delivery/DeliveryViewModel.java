/*
 * Backs a delivery screen: it loads one order by number, fetches the express company list whenever
 * the global user emits, and turns the order's province, city and area ids plus street address
 * into one display string. A caller runs loadOrder first and then deliver. deliver reads the
 * loaded order and, on success, calls refreshRedelivery, which either warns about a repeated order
 * or posts a global refresh event and an empty result. All requests share one loading flag, and
 * failures are reported through postResult or a toast.
 */
package app.welbenix.order.delivery;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.elvelin.framework.cashier.v2.response.entity.ShopStorageEntity;
import com.elvelin.framework.cashier.v2.response.entity.ShopsEntity;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.light_store.order.entity.WelbeNixOrderListResponse;
import com.elvelin.framework.light_store.order.entity.NeedRedeliveryRes;
import com.elvelin.framework.light_store.repo.IWelbeNixRepo;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.order.entity.ExpressCompaniesResponse;
import com.elvelin.framework.pca.PlatPlace;
import com.elvelin.framework.util.LD;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.AppEvents;
import app.welbenix.repo.WelbeNixRepoProvider;
import app.order.repository.OrderRepository;
import app.pca.PlaceArea;
import app.pca.PlacesRepository;
import app.ui.result.ResultViewModel;
import app.ui.result.UiState;
import app.util.DateParseUtils;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.shared.data.GlobalData;

import java.util.ArrayList;
import java.util.List;

public class DeliveryViewModel extends ResultViewModel {
    public final IWelbeNixRepo repo;
    public final GlobalData globalData;
    /**
     * Read once from the global user in the constructor. Later user emissions refetch the freight
     * list but do not reassign this field, and loadOrder, deliver and refreshRedelivery all
     * dereference it, so it must be non-null.
     */
    public UserEntity user;
    /**
     * Busy flag shared by the freight fetch, loadOrder, deliver and refreshRedelivery. deliver
     * returns early while it is true, and whichever request finishes first sets it back to false.
     */
    public MutableLiveData<Boolean> loading = new MutableLiveData<>();
    //订单
    public MediatorLiveData<WelbeNixOrderListResponse.ResOrder> order = new MediatorLiveData<>();
    //收货地址
    public MediatorLiveData<String> address = new MediatorLiveData<>();
    public MediatorLiveData<List<ExpressCompaniesResponse.Data>> expressCompanies = new MediatorLiveData<>();
    /**
     * The company the user picked; deliver requires it only when deliveryType is 0.
     */
    public MediatorLiveData<ExpressCompaniesResponse.Data> expressCompany = new MediatorLiveData<>();
    /**
     * Starts at 0 in the constructor. With 0, deliver demands an express company and a tracking
     * number; with any other value it sends a null company.
     */
    public MediatorLiveData<Byte> deliveryType = new MediatorLiveData<>();
    /**
     * The last freight request added to expressCompanies, kept so the next user emission can
     * remove it before adding a new one.
     */
    private LiveData<ExpressCompaniesResponse> freightSource;

    public DeliveryViewModel(@NonNull Application application) {
        super(application);
        deliveryType.setValue((byte) 0);
        globalData = ((MaisidiApplication) getApplication()).getGlobalData();
        user = globalData.getUser().getValue();
        repo = WelbeNixRepoProvider.getRepo();
        // Each time the global user emits, the freight company list is fetched again. Every
        // emission replaces the previous request source, so earlier requests no longer deliver
        // results.
        expressCompanies.addSource(globalData.getUser(), new Observer<UserEntity>() {
            @Override
            public void onChanged(UserEntity entity) {
                setLoading(true);
                LiveData<ExpressCompaniesResponse> temp = OrderRepository.getFreight();
                if (freightSource != null) {
                    expressCompanies.removeSource(freightSource);
                }
                freightSource = temp;
                expressCompanies.addSource(temp, new Observer<ExpressCompaniesResponse>() {
                    @Override
                    public void onChanged(ExpressCompaniesResponse response) {
                        setLoading(false);
                        if (response == null) {
                            postResult(UiState.createWithInt(R.string.requesterror));
                        } else if (!response.isSuccess()) {
                            postResult(UiState.createWithString(response.Message));
                        } else {
                            // Only a successful response replaces the list; a null or failed
                            // response keeps the previous list and is reported through postResult.
                            expressCompanies.setValue(response.Data);
                        }
                    }
                });
            }
        });

        //构造地址
        PlacesRepository placesRepository = PlacesRepository.getInstance(application);
        // Recomputed whenever the order or the place tree emits. Nothing is written until both are
        // non-null, so address keeps its previous value until then.
        LD.wrap(address).combineTwo(order, placesRepository.placeTree, new LD.OnChanged2<WelbeNixOrderListResponse.ResOrder, List<PlaceArea>>() {
            @Override
            public void onChanged(@Nullable WelbeNixOrderListResponse.ResOrder order, @Nullable List<PlaceArea> placeAreas) {
                if (order != null && placeAreas != null) {
                    PlaceArea province = placesRepository.findAreaById(DateParseUtils.parse(order.province));
                    // The city is looked up only among the province's children. If the province or
                    // the city is missing from the tree, the name falls back to a flat lookup by
                    // city id.
                    PlaceArea city = province == null ? null : province.findChild(DateParseUtils.parse(order.city));

                    String cityName;
                    if (city == null) {
                        PlatPlace place = placesRepository.findPlaceById(DateParseUtils.parse(order.city));
                        cityName = place == null ? null : place.area_name;
                    } else {
                        cityName = city.name;
                    }

                    // The area can come from the tree only when the city did; otherwise it also
                    // uses the flat lookup. So when the province is found but has no matching city
                    // child, both the city and area names come from findPlaceById.
                    PlaceArea block = city == null ? null : city.findChild(DateParseUtils.parse(order.area));
                    String blockName;
                    if (block == null) {
                        PlatPlace place = placesRepository.findPlaceById(DateParseUtils.parse(order.area));
                        blockName = place == null ? null : place.area_name;
                    } else {
                        blockName = block.name;
                    }

                    // Empty parts are skipped, so an order whose area id matches nothing yields
                    // just the province, city and street address.
                    StringUtils.Builder builder = StringUtils.createBuilder();
                    builder.appendIfNotEmpty(province == null ? null : province.name);
                    builder.appendIfNotEmpty(cityName);
                    builder.appendIfNotEmpty(blockName);
                    builder.appendIfNotEmpty(order.address);
                    address.setValue(builder.build());
                }
            }
        });
    }

    public void loadOrder(String orderNo) {
        setLoading(true);
        // Each call adds a new source to order and never removes it, so the response arrives only
        // while order has an active observer. The current shop must already be set, since its
        // shopkeeperid is read directly.
        order.addSource(repo.getOrderDetail(user.getSeller_id(), globalData.getShop().getValue().shopkeeperid, orderNo), new Observer<WelbeNixOrderListResponse>() {
            @Override
            public void onChanged(WelbeNixOrderListResponse response) {
                setLoading(false);
                if (response == null) {
                    postResult(UiState.createWithInt(R.string.requesterror));
                } else if (!response.isSuccess()) {
                    postResult(UiState.createWithString(response.Message));
                } else {
                    // An empty or missing Data list sets the order to null, which leaves address
                    // unchanged because the combiner skips null orders.
                    setOrder(response.Data == null || response.Data.size() == 0 ? null : response.Data.get(0));
                }
            }
        });
    }

    public void deliver(String shipping, String remark, ShopStorageEntity entity, ArrayList<WelbeNixOrderListResponse.ResOrderProductWithImei> products) {
        Boolean value = loading.getValue();
        // Drops the call while any request is running, which also blocks delivery while the order
        // detail is still loading.
        if (value != null && value) {
            return;
        }
        Byte deliveryType = this.deliveryType.getValue();
        ExpressCompaniesResponse.Data freight = null;
        // Type 0 needs both a chosen company and a tracking number. For any other type, freight
        // stays null and shipping is passed through unchecked.
        if (deliveryType == 0) {
            freight = expressCompany.getValue();
            if (freight == null) {
                postResult(UiState.createWithString("请选择快递公司"));
                return;
            }
            if (StringUtils.isEmpty(shipping)) {
                postResult(UiState.createWithString("请输入快递单号"));
                return;
            }
        }
        setLoading(true);

        // Assumes loadOrder has already delivered an order; if the order is null, reading order_no
        // throws.
        WelbeNixOrderListResponse.ResOrder currentOrder = order.getValue();
        ShopsEntity shops = globalData.getShop().getValue();
        LiveData<BaseResponse> response = repo.delivery(user.getMobile(), user.getSeller_id(),
                shops.shopkeeperid, currentOrder.order_no, entity.storageid, deliveryType, freight, shipping, remark, products);
        // The delivery response is attached to order only to get notified; its observer never sets
        // order's value.
        order.addSource(response, new Observer<BaseResponse>() {
            @Override
            public void onChanged(BaseResponse response) {
                setLoading(false);
                if (response == null) {
                    postResult(UiState.createWithInt(R.string.requesterror));
                } else if (!response.isSuccess()) {
                    // A rejected delivery is shown as a toast instead of a posted result.
                    ToastUtils.showIconToast(getApplication(), false, response.Message);
                } else {
                    // Only a successful delivery leads to the redelivery check.
                    refreshRedelivery();
                }
            }
        });
    }

    /**
     * Reads order_no from the current order, so it must only run after an order has loaded. It
     * uses observeForever and removes the observer once the first result arrives.
     */
    public final void refreshRedelivery() {
        setLoading(true);
        LiveData<NeedRedeliveryRes> temp = repo.needReDelivery(user.getSeller_id(), order.getValue().order_no);
        temp.observeForever(new Observer<NeedRedeliveryRes>() {
            @Override
            public void onChanged(@Nullable NeedRedeliveryRes response) {
                temp.removeObserver(this);
                setLoading(false);
                if (response == null) {
                    postResult(UiState.createWithInt(R.string.requesterror));
                } else if (!response.isSuccess()) {
                    postResult(UiState.createWithString(response.Message));
                } else {
                    // When a successful check has is_repeat set, the server message is shown as an
                    // error toast, and neither the refresh event nor an empty result is posted.
                    if (response.Data != null && response.Data.is_repeat) {
                        ToastUtils.showIconToast(getApplication(), false, response.Message);
                    } else {
                        // Broadcasts the refresh to registered listeners such as
                        // OrderDetailViewModel, which reloads its order, and then posts an empty
                        // state.
                        AppEvents.RefreshEvents.post(true);
                        postResult(UiState.createEmpty());
                    }
                }
            }
        });
    }

    public void setDeliveryType(byte type) {
        deliveryType.setValue(type);
    }

    public MutableLiveData<Byte> getDeliveryType() {
        return deliveryType;
    }

    public MutableLiveData<Boolean> getLoading() {
        return loading;
    }

    /**
     * Uses setValue, so it must be called on the main thread.
     */
    public void setLoading(boolean loading) {
        this.loading.setValue(loading);
    }

    public MediatorLiveData<WelbeNixOrderListResponse.ResOrder> getOrder() {
        return order;
    }

    public void setOrder(WelbeNixOrderListResponse.ResOrder order) {
        this.order.setValue(order);
    }
}
