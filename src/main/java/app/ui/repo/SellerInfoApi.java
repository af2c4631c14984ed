package app.ui.repo;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.elvelin.framework.co_user.address.AddressRes;
import com.elvelin.framework.my.response.OrderStateNumResponse;
import com.elvelin.framework.util.AsyncHttpUtils;

import org.json.JSONObject;

import app.api.ApiConstants;
import app.util.JsonUtils;

/**
 * Requests about the signed-in seller whose replies come back as LiveData: the seller's delivery
 * addresses (addressAction getuser_address) and the number of B2B orders in each state
 * (OrderStateNumUrl, beside the B2B order requests of co_user OrderRepo: a list of {state, num}).
 * The LiveData gets the parsed reply, or null when the request failed or the reply can't be parsed.
 */
public class SellerInfoApi {

    public static LiveData<AddressRes> getAddressInfo(String sellerId) {
        final MutableLiveData<AddressRes> data = new MutableLiveData<>();
        try {
            JSONObject json = new JSONObject();
            json.put("addressAction", "getuser_address");
            json.put("user_id", sellerId);
            AsyncHttpUtils.getInstance().post2(json.toString(), ApiConstants.API_URL, ApiConstants.API_PATH, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String response, Throwable error) {
                    data.setValue(JsonUtils.fromJson(response, AddressRes.class));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            data.setValue(null);
        }
        return data;
    }

    public static LiveData<OrderStateNumResponse> getOrderStateNum(String sellerId) {
        final MutableLiveData<OrderStateNumResponse> data = new MutableLiveData<>();
        try {
            JSONObject json = new JSONObject();
            json.put("seller_id", sellerId);
            AsyncHttpUtils.getInstance().post2(json.toString(), "OrderStateNumUrl", ApiConstants.BASE_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String response, Throwable error) {
                    data.setValue(JsonUtils.fromJson(response, OrderStateNumResponse.class));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            data.setValue(null);
        }
        return data;
    }
}
