/*
 * Fetches seller product lists, store service lists and statistics detail from the statistics
 * endpoint and publishes each parsed reply through LiveData. Each fetch method turns its request
 * into JSON, posts it with the same URL and tag, and posts the parsed body to its own result
 * holder. fetchStatisticsDetail also records its request in statisticsDetailReq, sets loading true
 * before the call and sets it false when the reply arrives. The shop name, selected product,
 * selected service and browse request holders are only reached through getters, giving screens a
 * shared place for that state.
 */
package app.stats.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.elvelin.framework.custom.entity.SellerProductEntity;
import com.elvelin.framework.custom.entity.StoreServiceEntity;
import com.elvelin.framework.custom.req.BrowseStatisticsReq;
import com.elvelin.framework.custom.req.GetSellerProductListReq;
import com.elvelin.framework.custom.req.StatisticsDetailReq;
import com.elvelin.framework.custom.req.StoreServiceListReq;
import com.elvelin.framework.custom.response.SellerProductListResponse;
import com.elvelin.framework.custom.response.StatisticsDetailResponse;
import com.elvelin.framework.custom.response.StoreServiceListResponse;
import com.elvelin.framework.util.AsyncHttpUtils;

import app.api.ApiConstants;
import app.util.JsonUtils;

public class SellerViewModel extends AndroidViewModel {

    /**
     * Only fetchStatisticsDetail changes this.
     */
    public MutableLiveData<Boolean> loading = new MutableLiveData<>();
    /**
     * Nothing in this class writes shopName, sellerProduct, storeService or browseStatisticsReq.
     * Getters return them for other code to set and observe.
     */
    public MutableLiveData<String> shopName = new MutableLiveData<>();
    public MutableLiveData<SellerProductEntity>
            sellerProduct = new MutableLiveData<>();
    public MutableLiveData<StoreServiceEntity> storeService = new MutableLiveData<>();
    public MutableLiveData<BrowseStatisticsReq> browseStatisticsReq = new MutableLiveData<>();
    /**
     * Holds the last request passed to fetchStatisticsDetail. It has no getter.
     */
    public MutableLiveData<StatisticsDetailReq> statisticsDetailReq = new MutableLiveData<>();
    public MutableLiveData<SellerProductListResponse> sellerProductListResult = new MutableLiveData<>();
    public MutableLiveData<StoreServiceListResponse> storeServiceListResult = new MutableLiveData<>();
    public MutableLiveData<StatisticsDetailResponse>
            statisticsDetailResult = new MutableLiveData<>();

    public SellerViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<BrowseStatisticsReq> getBrowseStatisticsReq() {
        return browseStatisticsReq;
    }

    public MutableLiveData<Boolean> getLoading() {
        return loading;
    }

    /**
     * This makes no loading update, so a screen watching loading sees no change while this request
     * runs.
     */
    public void fetchSellerProducts(GetSellerProductListReq req) {

        String jsonString = JsonUtils.toJson(req);
        AsyncHttpUtils.getInstance().post2(jsonString, "StatisticsSever", ApiConstants.STATISTICS_URL, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int i, String s, Throwable throwable) {

                SellerProductListResponse response = JsonUtils.fromJson(s, SellerProductListResponse.class);
                sellerProductListResult.postValue(response);

            }
        });
    }

    public MutableLiveData<SellerProductListResponse> getSellerProductListResult() {
        return sellerProductListResult;
    }

    public MutableLiveData<SellerProductEntity> getSellerProduct() {
        return sellerProduct;
    }

    public void fetchStatisticsDetail(StatisticsDetailReq req) {

        // Both setValue calls must run on the main thread, so this method has to be called from
        // there. Observers see loading and the request before the network call starts.
        loading.setValue(true);
        statisticsDetailReq.setValue(req);

        String jsonString = JsonUtils.toJson(req);
        AsyncHttpUtils.getInstance().post2(jsonString, "StatisticsSever", ApiConstants.STATISTICS_URL, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int i, String s, Throwable throwable) {

                // loading is reset before the body is parsed. It is reset whether or not the call
                // succeeded, because the status code and throwable are not checked.
                loading.setValue(false);
                StatisticsDetailResponse response = JsonUtils.fromJson(s, StatisticsDetailResponse.class);
                // postValue delivers the parsed result to observers on the main thread.
                statisticsDetailResult.postValue(response);

            }
        });
    }

    public MutableLiveData<StatisticsDetailResponse> getStatisticsDetailResult() {
        return statisticsDetailResult;
    }

    /**
     * Like fetchSellerProducts, this leaves loading untouched and posts the parsed
     * StoreServiceListResponse.
     */
    public void fetchStoreServices(StoreServiceListReq req) {

        String jsonString = JsonUtils.toJson(req);
        AsyncHttpUtils.getInstance().post2(jsonString, "StatisticsSever", ApiConstants.STATISTICS_URL, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int i, String s, Throwable throwable) {

                StoreServiceListResponse response = JsonUtils.fromJson(s, StoreServiceListResponse.class);
                storeServiceListResult.postValue(response);

            }
        });
    }

    public MutableLiveData<StoreServiceListResponse> getStoreServiceListResult() {
        return storeServiceListResult;
    }

    public MutableLiveData<StoreServiceEntity> getStoreService() {
        return storeService;
    }

    public MutableLiveData<String> getShopName() {
        return shopName;
    }

    public static class Factory extends ViewModelProvider.NewInstanceFactory {

        @NonNull
        public final Application application;

        public Factory(@NonNull Application application) {
            this.application = application;
        }

        /**
         * Returns a new SellerViewModel built with the stored Application, for any modelClass.
         */
        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            //noinspection unchecked
            return (T) new SellerViewModel(application);
        }
    }
}
