/*
 * Wraps each reward-task server action in a static method. Each method builds a JSON body whose
 * "RewardTaskAction" key names the action, adds that action's parameters, and posts it with
 * AsyncHttpUtils.post2 to the reward-task path and base URL. It returns a MutableLiveData at once.
 * The value is filled in later, when the response listener parses the body into the method's
 * response type, so callers must observe the result rather than read it. The methods share no
 * state; each call makes its own LiveData and request.
 */
package app.ralvitec.repo;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.elvelin.framework.ralvitec.repo.RalviTecOrderDetailRes;
import com.elvelin.framework.ralvitec.repo.RalviTecOrderListRes;
import com.elvelin.framework.ralvitec.repo.RalviTecProductPriceAndRewardRes;
import com.elvelin.framework.http.response.StringResponse;
import com.elvelin.framework.util.AsyncHttpUtils;

import app.api.ApiConstants;
import app.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RalviTecOrderRepo {


    /**
     * Sends the order id under "order_id" and resolves to a StringResponse.
     */
    public static LiveData<StringResponse> cancelOrder(String orderId) {
        MutableLiveData<StringResponse> liveData = new MutableLiveData<>();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("RewardTaskAction", "cancle_order");
            jsonObject.put("order_id", orderId);
            AsyncHttpUtils.getInstance().post2(jsonObject.toString(), ApiConstants.REWARD_TASK_PATH, ApiConstants.REWARD_TASK_BASE_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String response, Throwable error) {
                    // statusCode and error are ignored and the body is always handed to
                    // JsonUtils.fromJson, so observers get whatever that parse yields for a failed
                    // request. setValue requires this listener to run on the main thread.
                    liveData.setValue(JsonUtils.fromJson(response, StringResponse.class));
                }
            });
        } catch (JSONException e) {
            // If building the body throws, no request is sent and the returned LiveData never
            // receives a value.
            e.printStackTrace();
        }

        // Returned before the response arrives. Its value stays unset until the listener runs.
        return liveData;
    }

    /**
     * Same request shape as cancelOrder with a different action, parsed into the order detail
     * type.
     */
    public static LiveData<RalviTecOrderDetailRes> getOrderDetail(String orderId) {
        MutableLiveData<RalviTecOrderDetailRes> liveData = new MutableLiveData<>();

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("RewardTaskAction", "get_order_info");
            jsonObject.put("order_id", orderId);
            AsyncHttpUtils.getInstance().post2(jsonObject.toString(), ApiConstants.REWARD_TASK_PATH, ApiConstants.REWARD_TASK_BASE_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String response, Throwable error) {
                    liveData.setValue(JsonUtils.fromJson(response, RalviTecOrderDetailRes.class));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return liveData;
    }

    /**
     * mobile, page index and status are sent under "mobile", "pageIndex" and "status". The two
     * ints go as JSON numbers, for example pageIndex 2 and status 3 become
     * "pageIndex":2,"status":3.
     */
    public static LiveData<RalviTecOrderListRes> getOrderList(String mobile, int pageIndex, int order_status) {
        // The raw MutableLiveData construction compiles with an unchecked warning; the LiveData
        // still only ever receives RalviTecOrderListRes values.
        final MutableLiveData<RalviTecOrderListRes> liveData = new MutableLiveData();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("RewardTaskAction", "get_order_list");
            jsonObject.put("mobile", mobile);
            jsonObject.put("pageIndex", pageIndex);
            jsonObject.put("status", order_status);
            AsyncHttpUtils.getInstance().post2(jsonObject.toString(), ApiConstants.REWARD_TASK_PATH, ApiConstants.REWARD_TASK_BASE_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String response, Throwable error) {
                    // As in the other methods, any body, including one from a failed call, is
                    // parsed and set.
                    liveData.setValue(JsonUtils.fromJson(response, RalviTecOrderListRes.class));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return liveData;
    }

    /**
     * The payment order id goes under "pay_orderid" and the payment id as a number under
     * "payment_id". The reply is only a StringResponse.
     */
    public static LiveData<StringResponse> payOrder(String payOrderId, int paymentId) {
        MutableLiveData<StringResponse> liveData = new MutableLiveData<>();

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("RewardTaskAction", "PayOrderInfo");
            jsonObject.put("pay_orderid", payOrderId);
            jsonObject.put("payment_id", paymentId);
            AsyncHttpUtils.getInstance().post2(jsonObject.toString(), ApiConstants.REWARD_TASK_PATH, ApiConstants.REWARD_TASK_BASE_URL, new AsyncHttpUtils.OnResponseListener() {

                @Override
                public void onResponse(int statusCode, String response, Throwable error) {
                    liveData.setValue(JsonUtils.fromJson(response, StringResponse.class));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return liveData;
    }



    /**
     * "product_name" is always sent empty. The product is identified only by productCode under
     * "product_id".
     */
    public static LiveData<RalviTecProductPriceAndRewardRes> getProductPriceAndReward(String productCode) {
        MutableLiveData<RalviTecProductPriceAndRewardRes> liveData = new MutableLiveData<>();

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("RewardTaskAction", "get_product_info");
            jsonObject.put("product_name","");
            jsonObject.put("product_id", productCode);
            AsyncHttpUtils.getInstance().post2(jsonObject.toString(), ApiConstants.REWARD_TASK_PATH, ApiConstants.REWARD_TASK_BASE_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String response, Throwable error) {
                    // The reply is parsed into the combined price-and-reward response type.
                    liveData.setValue(JsonUtils.fromJson(response, RalviTecProductPriceAndRewardRes.class));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return liveData;
    }

    /**
     * Requests a refund for one order id and resolves to a StringResponse, like cancelOrder and
     * deleteOrder.
     */
    public static LiveData<StringResponse> applyRefund(String orderId) {
        MutableLiveData<StringResponse> liveData = new MutableLiveData<>();

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("RewardTaskAction", "apply_refund_order");
            jsonObject.put("order_id", orderId);
            AsyncHttpUtils.getInstance().post2(jsonObject.toString(), ApiConstants.REWARD_TASK_PATH, ApiConstants.REWARD_TASK_BASE_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String response, Throwable error) {
                    liveData.setValue(JsonUtils.fromJson(response, StringResponse.class));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return liveData;
    }

    /**
     * Sends only the mobile number under "mobile" to the registration action.
     */
    public static LiveData<StringResponse> registerUser(String mobile) {
        MutableLiveData<StringResponse> liveData = new MutableLiveData<>();

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("RewardTaskAction", "aibo_user_register");
            jsonObject.put("mobile", mobile);
            AsyncHttpUtils.getInstance().post2(jsonObject.toString(), ApiConstants.REWARD_TASK_PATH, ApiConstants.REWARD_TASK_BASE_URL, new AsyncHttpUtils.OnResponseListener() {

                @Override
                public void onResponse(int statusCode, String response, Throwable error) {
                    liveData.setValue(JsonUtils.fromJson(response, StringResponse.class));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return liveData;
    }


    /**
     * Same body shape as cancelOrder, posted under the "del_order" action.
     */
    public static LiveData<StringResponse> deleteOrder(String orderId) {
        MutableLiveData<StringResponse> liveData = new MutableLiveData<>();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("RewardTaskAction", "del_order");
            jsonObject.put("order_id", orderId);
            AsyncHttpUtils.getInstance().post2(jsonObject.toString(), ApiConstants.REWARD_TASK_PATH, ApiConstants.REWARD_TASK_BASE_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String response, Throwable error) {
                    liveData.setValue(JsonUtils.fromJson(response, StringResponse.class));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return liveData;
    }
}
