/*
 * Backs an order detail screen: it loads one order by number, expands its goods into one row per
 * IMEI-tracked unit, mirrors the global storage, and builds the same province-city-area address
 * string as the delivery screen. The message field doubles as a busy flag, because loadOrderDetail
 * refuses to start while it holds text. Global refresh events, posted by takeOrder here or by a
 * completed delivery on the delivery screen, reload the current order, and the registration is
 * dropped in onCleared.
 */
package app.welbenix.order.detail;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.elvelin.framework.cashier.v2.response.entity.ShopStorageEntity;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.light_store.order.entity.WelbeNixOrderListResponse;
import com.elvelin.framework.light_store.repo.IWelbeNixRepo;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.pca.PlatPlace;
import com.elvelin.framework.util.LD;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import app.AppEvents;
import app.welbenix.repo.WelbeNixRepoProvider;
import app.pca.PlaceArea;
import app.pca.PlacesRepository;
import app.ui.result.ResultViewModel;
import app.ui.result.UiState;
import app.util.DateParseUtils;
import app.util.StringUtils;
import app.shared.data.GlobalData;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailViewModel extends ResultViewModel {
    public final GlobalData globalData;
    public IWelbeNixRepo repo;
    public UserEntity user;
    public MediatorLiveData<WelbeNixOrderListResponse.ResOrder> order = new MediatorLiveData<>();
    //收货地址
    public MediatorLiveData<String> address = new MediatorLiveData<>();
    public MediatorLiveData<ShopStorageEntity> storage = new MediatorLiveData<>();
    public MediatorLiveData<List<WelbeNixOrderListResponse.ResOrderProductWithImei>> products = new MediatorLiveData<>();
    /**
     * Non-empty while a request runs. loadOrderDetail checks it to avoid overlapping loads, and
     * both takeOrder and loadOrderDetail clear it before handling their response.
     */
    public MutableLiveData<String> message = new MutableLiveData<>();

    public OrderDetailViewModel(@NonNull Application application) {
        super(application);
        globalData = ((MaisidiApplication) application).getGlobalData();
        user = globalData.getUser().getValue();
        repo = WelbeNixRepoProvider.getRepo();
        message.setValue(null);
        //观察订单状态变化
        order.addSource(AppEvents.RefreshEvents.register(this), new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                if (aBoolean != null && aBoolean) {
                    refreshOrder();
                }
            }
        });

        //构造订单
        products.addSource(order, new Observer<WelbeNixOrderListResponse.ResOrder>() {
            @Override
            public void onChanged(WelbeNixOrderListResponse.ResOrder order) {
                // A null order or a null goods list leaves the previous products untouched.
                if (order != null && order.ordergoodslist != null) {
                    List<WelbeNixOrderListResponse.ResOrderProductWithImei> products = new ArrayList<>(order.ordergoodslist.size());
                    for (WelbeNixOrderListResponse.ResOrderProduct product : order.ordergoodslist) {
                        // Items that need an IMEI get one row per unit so each unit can hold its
                        // own IMEI. For example, a line with goods_nums 3 that needs an IMEI plus
                        // one line without IMEI gives four rows.
                        if (product.needImei()) {
                            for (int i = 0; i < product.goods_nums; i++) {
                                products.add(new WelbeNixOrderListResponse.ResOrderProductWithImei(product));
                            }
                        } else {
                            products.add(new WelbeNixOrderListResponse.ResOrderProductWithImei(product));
                        }
                    }

                    // Every order emission rebuilds the list from scratch, so IMEIs entered
                    // through setImei are lost on a refresh.
                    OrderDetailViewModel.this.products.setValue(products);
                }
            }
        });

        // Copies each global storage value into this screen's storage.
        storage.addSource(((MaisidiApplication) application).getGlobalData().getStorage(), new Observer<ShopStorageEntity>() {
            @Override
            public void onChanged(ShopStorageEntity entity) {
                storage.setValue(entity);
            }
        });

        //构造地址
        PlacesRepository placesRepository = PlacesRepository.getInstance(application);
        // Same lookup as on the delivery screen: city and area names come from the place tree when
        // the parent level was found there, and from the flat place lookup otherwise. Empty parts
        // are skipped.
        LD.wrap(address).combineTwo(order, placesRepository.placeTree, new LD.OnChanged2<WelbeNixOrderListResponse.ResOrder, List<PlaceArea>>() {
            @Override
            public void onChanged(@Nullable WelbeNixOrderListResponse.ResOrder order, @Nullable List<PlaceArea> placeAreas) {
                if (order != null && placeAreas != null) {
                    PlaceArea province = placesRepository.findAreaById(DateParseUtils.parse(order.province));
                    PlaceArea city = province == null ? null : province.findChild(DateParseUtils.parse(order.city));

                    String cityName;
                    if (city == null) {
                        PlatPlace place = placesRepository.findPlaceById(DateParseUtils.parse(order.city));
                        cityName = place == null ? null : place.area_name;
                    } else {
                        cityName = city.name;
                    }

                    PlaceArea block = city == null ? null : city.findChild(DateParseUtils.parse(order.area));
                    String blockName;
                    if (block == null) {
                        PlatPlace place = placesRepository.findPlaceById(DateParseUtils.parse(order.area));
                        blockName = place == null ? null : place.area_name;
                    } else {
                        blockName = block.name;
                    }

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

    @Override
    public void onCleared() {
        // Pairs with the register call in the constructor.
        AppEvents.RefreshEvents.unregister(this);//移除观察
        super.onCleared();
    }

    public void takeOrder(WelbeNixOrderListResponse.ResOrder order) {
        // The response message is posted on both success and failure. Only success broadcasts the
        // refresh event, which reloads this order through the constructor's subscription.
        setMessage("请稍后...");
        LiveData<BaseResponse> temp = repo.takeOrder(user.getSeller_id(), user.getMobile(), order.order_no);
        temp.observeForever(new Observer<BaseResponse>() {
            @Override
            public void onChanged(@Nullable BaseResponse response) {
                // Clearing the message first lets the refresh that follows pass loadOrderDetail's
                // busy check.
                setMessage(null);
                if (response == null) {
                    postResult(UiState.createWithInt(R.string.requesterror));
                } else {
                    postResult(UiState.createWithString(response.Message));

                    if (!response.isSuccess()) {
                        return;
                    }

                    AppEvents.RefreshEvents.post(true);
                }
            }
        });
    }

    public void loadOrder(String orderNo) {
        loadOrderDetail(orderNo);
    }

    public final void refreshOrder() {
        // Does nothing until an order has loaded, since the order number is read from the current
        // value.
        WelbeNixOrderListResponse.ResOrder value = order.getValue();
        if (value != null) {
            loadOrderDetail(value.order_no);
        }
    }

    public void loadOrderDetail(String orderNo) {
        // A non-empty message means a load or takeOrder is still running, so the call is dropped
        // rather than queued.
        String message = getMessage().getValue();
        if (!StringUtils.isEmpty(message)) {
            return;
        }
        if (StringUtils.isEmpty(orderNo)) {
            return;
        }

        setMessage("请稍后...");
        // The current shop must be set, as its shopkeeperid is read without a null check.
        LiveData<WelbeNixOrderListResponse> temp = repo.getOrderDetail(user.getSeller_id(), globalData.getShop().getValue().shopkeeperid, orderNo);
        temp.observeForever(new Observer<WelbeNixOrderListResponse>() {
            @Override
            public void onChanged(@Nullable WelbeNixOrderListResponse response) {
                setMessage(null);
                if (response == null) {
                    postResult(UiState.createWithInt(R.string.requesterror));
                } else if (!response.isSuccess()) {
                    postResult(UiState.createWithString(response.Message));
                } else {
                    // An empty Data list sets order to null; products and address then keep their
                    // previous values.
                    setOrder(response.Data == null || response.Data.size() == 0 ? null : response.Data.get(0));
                }
            }
        });
    }

    /**
     * Changes the row at index i in place, then sets the same list again so observers are
     * notified. products must be non-null and i must be in range, or get throws.
     */
    public void setImei(int i, String imei) {
        List<WelbeNixOrderListResponse.ResOrderProductWithImei> value = products.getValue();
        WelbeNixOrderListResponse.ResOrderProductWithImei product = value.get(i);
        product.imei = imei;
        products.setValue(value);
    }

    public MediatorLiveData<List<WelbeNixOrderListResponse.ResOrderProductWithImei>> getProducts() {
        return products;
    }

    public MutableLiveData<String> getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message.setValue(message);
    }

    public MutableLiveData<WelbeNixOrderListResponse.ResOrder> getOrder() {
        return order;
    }

    public void setOrder(WelbeNixOrderListResponse.ResOrder order) {
        this.order.setValue(order);
    }
}
