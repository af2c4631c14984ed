/*
 * Sends cashier payment requests to the retail service and returns each reply as LiveData. Every
 * method builds a JSON body and posts it through AsyncHttpUtils to RetailMainService with
 * RETAIL_ACTION. Each returns a new MutableLiveData that stays empty until the reply arrives; the
 * body is then parsed into the method's response type and set. The cancel and status queries share
 * requestSituation and differ only in the OrderPaymentReq they build. Replies are delivered with
 * setValue, so the response listener has to run on the main thread.
 */
package h.a.a.cashier.pay;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.elvelin.framework.cashier.v2.req.CombinePayReq;
import com.elvelin.framework.cashier.v2.response.OrderPaymentInfoResponse;
import com.elvelin.framework.cashier.v2.response.PayChannelResponse;
import com.elvelin.framework.cashier.v2.response.PayJsonResponse;
import com.elvelin.framework.cashier.v2.response.PayResponse;
import com.elvelin.framework.repository.bean.request.OrderPaymentReq;
import com.elvelin.framework.repository.bean.response.OrderPaymentSituationRes;
import com.elvelin.framework.util.AsyncHttpUtils;

import app.api.ApiConstants;
import app.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PayRepository {

    /**
     * 取消支付
     */
    public static LiveData<OrderPaymentSituationRes> cancelPayment(String orderId, String payWayId) {
        OrderPaymentReq req = OrderPaymentReq.cancle(orderId, payWayId);

        return requestSituation(req);
    }

    /**
     * 组合付
     */
    public static LiveData<PayResponse> payCombined(CombinePayReq req) {
        // A fresh holder is made per call, so the replies of concurrent calls never mix. It stays
        // empty if no reply ever comes.
        final MutableLiveData<PayResponse> liveData = new MutableLiveData<>();
        String jsonStr= JsonUtils.toJson(req);

        AsyncHttpUtils.getInstance().post2(jsonStr, "RetailMainService",
                ApiConstants.RETAIL_ACTION, new AsyncHttpUtils.OnResponseListener() {
                    @Override
                    public void onResponse(int statusCode, String content, Throwable error) {
                        // statusCode and error are not checked. Whatever JsonUtils returns for
                        // content is set, so observers must cope with a null or unsuccessful
                        // response.
                        PayResponse r=JsonUtils.fromJson(content,PayResponse.class);
                        liveData.setValue(r);
                    }
                });

        return liveData;
    }

    /**
     * 获取支付渠道
     */
    public static LiveData<PayChannelResponse> getOfflinePayChannels(String organId, String shopId, String orderId) {
        final MutableLiveData<PayChannelResponse> liveData = new MutableLiveData<>();

        JSONObject postData;

        try {
            postData = new JSONObject();
            // The action name travels inside the body as well as in the post2 arguments. organId
            // and shopId are sent under the keys organid and shopkeeperid.
            postData.put("RetailAction", "get_shopsaleofflinepay");
            postData.put("organid", organId);
            postData.put("shopkeeperid", shopId);
            postData.put("orderid", orderId);
            String jsonStr=postData.toString();
            AsyncHttpUtils.getInstance().post2(jsonStr, "RetailMainService",
                    ApiConstants.RETAIL_ACTION, new AsyncHttpUtils.OnResponseListener() {
                        @Override
                        public void onResponse(int statusCode, String content, Throwable error) {
                            PayChannelResponse r=JsonUtils.fromJson(content,PayChannelResponse.class);
                            liveData.setValue(r);
                        }
                    });
        }catch (JSONException e) {
            // If a JSONException occurs, nothing was posted, and the returned LiveData never
            // receives a value.
            e.printStackTrace();
        }

        return liveData;
    }

    public static LiveData<PayChannelResponse> getPayChannels(String groupId, String organOrShopId) {
        final MutableLiveData<PayChannelResponse> liveData = new MutableLiveData<>();

        JSONObject postData;

        try {
            postData = new JSONObject();
            postData.put("RetailAction", "get_shopsalepaychannel");
            // groupId fills organid and organOrShopId fills shopkeeperid, the same keys the
            // offline-channel query uses, but no order id is sent.
            postData.put("organid", groupId);
            postData.put("shopkeeperid", organOrShopId);
            String jsonStr=postData.toString();
            AsyncHttpUtils.getInstance().post2(jsonStr, "RetailMainService",
                    ApiConstants.RETAIL_ACTION, new AsyncHttpUtils.OnResponseListener() {
                        @Override
                        public void onResponse(int statusCode, String content, Throwable error) {
                            PayChannelResponse r=JsonUtils.fromJson(content,PayChannelResponse.class);
                            liveData.setValue(r);
                        }
                    });
        }catch (JSONException e) {
            e.printStackTrace();
        }

        return liveData;

    }

    public static LiveData<OrderPaymentInfoResponse> getOrderPayInfo(String organId, String shopId, String orderId) {
        final MutableLiveData<OrderPaymentInfoResponse> liveData = new MutableLiveData<>();
        JSONObject postData;

        try {
            postData = new JSONObject();
            postData.put("RetailAction", "get_retailorder_pay");
            // This query names its fields organ and shop, not the organid and shopkeeperid keys
            // that the channel queries use.
            postData.put("organ", organId);
            postData.put("shop", shopId);
            postData.put("orderid", orderId);
            String jsonStr = postData.toString();
            AsyncHttpUtils.getInstance().post2(jsonStr, "RetailMainService",
                    ApiConstants.RETAIL_ACTION, new AsyncHttpUtils.OnResponseListener() {
                        @Override
                        public void onResponse(int statusCode, String content, Throwable error) {
                            OrderPaymentInfoResponse r = JsonUtils.fromJson(content, OrderPaymentInfoResponse.class);
                            liveData.setValue(r);
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return liveData;
    }

    public static LiveData<OrderPaymentSituationRes> getPaySituation(String orderId, String payWayId) {
        // Takes the same path as cancelPayment, and only the OrderPaymentReq factory differs, so
        // both replies arrive as OrderPaymentSituationRes.
        OrderPaymentReq req = OrderPaymentReq.getSituation(orderId, payWayId);

        return requestSituation(req);
    }

    public static LiveData<PayJsonResponse> combinePay(String orderId, String payWayId, String payAmount) {
        final MutableLiveData<PayJsonResponse> liveData = new MutableLiveData<>();

        // Wraps the three strings in a CombinePayReq, as payCombined does with a caller-built
        // request. The reply here is parsed as PayJsonResponse rather than PayResponse.
        CombinePayReq req=new CombinePayReq(orderId,payWayId,payAmount);
        String jsonStr= JsonUtils.toJson(req);
        AsyncHttpUtils.getInstance().post2(jsonStr, "RetailMainService",
                ApiConstants.RETAIL_ACTION, new AsyncHttpUtils.OnResponseListener() {
                    @Override
                    public void onResponse(int statusCode, String content, Throwable error) {
                        PayJsonResponse r=JsonUtils.fromJson(content,PayJsonResponse.class);
                        liveData.setValue(r);
                    }
                });
        return liveData;
    }

    /**
     * Serializes whichever OrderPaymentReq it is given and parses the reply as
     * OrderPaymentSituationRes, for both the cancel and the status query.
     */
    public static LiveData<OrderPaymentSituationRes> requestSituation( OrderPaymentReq req) {
        final MutableLiveData<OrderPaymentSituationRes> liveData = new MutableLiveData<>();

        String jsonStr= JsonUtils.toJson(req);
        AsyncHttpUtils.getInstance().post2(jsonStr, "RetailMainService",
                ApiConstants.RETAIL_ACTION, new AsyncHttpUtils.OnResponseListener() {
                    @Override
                    public void onResponse(int statusCode, String content, Throwable error) {
                        OrderPaymentSituationRes r=JsonUtils.fromJson(content,OrderPaymentSituationRes.class);
                        liveData.setValue(r);
                    }
                });

        return liveData;
    }
}
