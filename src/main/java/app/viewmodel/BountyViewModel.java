/*
 * Holds two LiveData results that are fed by HTTP posts. Each request method turns its request
 * into JSON, posts it to the same service name and address, parses the reply into its response
 * type and publishes it with postValue, which can be called from the HTTP callback thread.
 * Whatever the parse returns is published, null included. The nested factory builds this view
 * model from the Application.
 */
package app.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.elvelin.framework.activity.req.ShanhsReq;
import com.elvelin.framework.activity.req.ShopSaleOrderReq;
import com.elvelin.framework.activity.response.ShanhsResponse;
import com.elvelin.framework.cashier.v2.response.OrderListResponse;
import com.elvelin.framework.util.AsyncHttpUtils;

import app.api.ApiConstants;
import app.util.JsonUtils;

public class BountyViewModel extends AndroidViewModel {

    public MutableLiveData<ShanhsResponse> shanhsResult = new MutableLiveData<>();
    public MutableLiveData<OrderListResponse> orderListResult = new MutableLiveData<>();

    public BountyViewModel(@NonNull Application application) {
        super(application);
        new MutableLiveData<>();
    }

    public MutableLiveData<OrderListResponse> getOrderListResult() {
        return orderListResult;
    }

    public MutableLiveData<ShanhsResponse> getShanhsResult(){
        return shanhsResult;
    }

    public void requestShanhs(final ShanhsReq req){
        String content = JsonUtils.toJson(req);
        AsyncHttpUtils.getInstance().post2(content, "RetailMainService", ApiConstants.SERVICE_URL, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int i, String response, Throwable throwable) {
                // The reply text alone decides the result; the status code and throwable are not
                // read.
                ShanhsResponse result = JsonUtils.fromJson(response, ShanhsResponse.class);
                if(result != null){
                    // Copies urlType from the request onto the response, so an observer of
                    // shanhsResult can tell which kind of request the reply answers. A null result
                    // skips the copy and is still posted.
                    result.urlType = req.urlType;
                }
                shanhsResult.postValue(result);
            }
        });
    }

    // 订单列表
    public void requestOrderList(ShopSaleOrderReq req){
        String content = JsonUtils.toJson(req);
        AsyncHttpUtils.getInstance().post2(content, "RetailMainService", ApiConstants.SERVICE_URL, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int i, String response, Throwable throwable) {
                OrderListResponse result = JsonUtils.fromJson(response, OrderListResponse.class);
                // Posts the parsed list directly, with no extra fields set and no null check.
                orderListResult.postValue(result);
            }

        });

    }

    public static class AppViewModelFactory extends ViewModelProvider.NewInstanceFactory {
        @NonNull
        public final Application application;

        public AppViewModelFactory(@NonNull Application application) {
            this.application = application;
        }

        /**
         * Returns a BountyViewModel whatever class is requested, so this factory suits only
         * providers that ask for BountyViewModel.
         */
        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            //noinspection unchecked
            return (T) new BountyViewModel(application);
        }
    }
}
