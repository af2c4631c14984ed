/*
 * Sends each data request over HTTP and delivers the parsed reply to an ICallback. Every method
 * declared in NoOpDataSource is overridden here to build a RequestTask from an action constant, a
 * URL constant, the request object, the callback and the expected response class, then to call
 * execute. RequestTask encodes the request with the shared Gson, posts it through the shared
 * AsyncHttpUtils client, and maps the reply to onCall, onError or onEnd. When the typed decode
 * fails it falls back to a BaseResponse decode. As an inner class, every task uses this instance's
 * client and Gson.
 */
package app.repository.delegate;

import com.elvelin.framework.base.ICallback;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.http.response.StringResponse;
import com.elvelin.framework.belvonia.ui.v2.response.FilterResponse;
import com.elvelin.framework.repository.bean.request.GetBandPhoneRequest;
import com.elvelin.framework.repository.bean.request.GetBussinessCardReq;
import com.elvelin.framework.repository.bean.request.GetCardBrowseReq;
import com.elvelin.framework.repository.bean.request.GetCustomersReq;
import com.elvelin.framework.repository.bean.request.GetGoodModelRequest;
import com.elvelin.framework.repository.bean.request.GetPlayToEarnDataRequest;
import com.elvelin.framework.repository.bean.request.GetPlayToEarnFavourDetailListRequest;
import com.elvelin.framework.repository.bean.request.GetPlayToEarnPersonInfoRequest;
import com.elvelin.framework.repository.bean.request.GetRebateOrderDetailRequest;
import com.elvelin.framework.repository.bean.request.GetRechargeEnableRequest;
import com.elvelin.framework.repository.bean.request.GetSellerInfoReq;
import com.elvelin.framework.repository.bean.request.GetShareInfoReq;
import com.elvelin.framework.repository.bean.request.ModifySellerInfoReq;
import com.elvelin.framework.repository.bean.request.OrderCancletReq;
import com.elvelin.framework.repository.bean.request.OrderRemoveReq;
import com.elvelin.framework.repository.bean.request.PayoffOrderReq;
import com.elvelin.framework.repository.bean.request.PlayEarnFlavorRequest;
import com.elvelin.framework.repository.bean.request.ProductListFilterRequest;
import com.elvelin.framework.repository.bean.request.RebateMallInfoRequest;
import com.elvelin.framework.repository.bean.request.SaveBussinessCardReq;
import com.elvelin.framework.repository.bean.request.SavePortraitReq;
import com.elvelin.framework.repository.bean.request.SetCustomersReq;
import com.elvelin.framework.repository.bean.request.SubmitTaobaoOrderNoRequest;
import com.elvelin.framework.repository.bean.request.SydaLioRequest;
import com.elvelin.framework.repository.bean.request.UpdateTaskFriendRequest;
import com.elvelin.framework.repository.bean.response.GetBandPhoneResponse;
import com.elvelin.framework.repository.bean.response.GetBussinessCardRes;
import com.elvelin.framework.repository.bean.response.GetCustomersRes;
import com.elvelin.framework.repository.bean.response.GetRechargeEnableResponse;
import com.elvelin.framework.repository.bean.response.GetSellerInfoRes;
import com.elvelin.framework.repository.bean.response.GetShareInfoRes;
import com.elvelin.framework.repository.bean.response.GoodModelResponse;
import com.elvelin.framework.repository.bean.response.ModifySellerInfoRes;
import com.elvelin.framework.repository.bean.response.PayoffOrderRes;
import com.elvelin.framework.repository.bean.response.PlayToEarnFavourDetailListResponse;
import com.elvelin.framework.repository.bean.response.PlayToEarnFlavorResponse;
import com.elvelin.framework.repository.bean.response.PlayToEarnPerosonInfoResponse;
import com.elvelin.framework.repository.bean.response.PlayToEarnResponse;
import com.elvelin.framework.repository.bean.response.RebateMallInfoResponse;
import com.elvelin.framework.repository.bean.response.RebateOrderDetailResponse;
import com.elvelin.framework.repository.bean.response.SubmitTaobaoOrderNoResponse;
import com.elvelin.framework.repository.bean.response.SydaLioResponse;
import com.elvelin.framework.repository.bean.response.UpdateTaskFriendResponse;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.google.gson.Gson;

import app.api.ApiConstants;

import org.json.JSONObject;

public class RemoteDataSource extends NoOpDataSource {

    /**
     * Filled by getInstance on first use; being public, static and non-final, any code can also
     * read or replace it.
     */
    public static RemoteDataSource instance;
    /**
     * Taken once when the instance is built; every RequestTask of this instance posts through this
     * client.
     */
    public AsyncHttpUtils httpClient = AsyncHttpUtils.getInstance();
    /**
     * Encodes request bodies and decodes replies, including the BaseResponse fallback and the
     * re-encoding of that envelope.
     */
    public Gson gson = new Gson();

    /**
     * Checks for null and creates the instance on first use; later calls return that same object.
     */
    public static RemoteDataSource getInstance() {
        if (instance == null) {
            instance = new RemoteDataSource();
        }
        return instance;
    }

    /**
     * Task endpoint; updateTaskFriend below uses the same ACTION_TASK and URL_TASK pair, so the
     * two differ only in request body and response class.
     */
    @Override
    public void getBandPhone(GetBandPhoneRequest request, ICallback<GetBandPhoneResponse> callback) {
        new RequestTask<GetBandPhoneResponse>(ApiConstants.ACTION_TASK, ApiConstants.URL_TASK, request, callback, GetBandPhoneResponse.class).execute();
    }

    /**
     * The only method routed to the recharge action and URL.
     */
    @Override
    public void getRechargeEnable(GetRechargeEnableRequest request, ICallback<GetRechargeEnableResponse> callback) {
        new RequestTask<GetRechargeEnableResponse>(ApiConstants.ACTION_RECHARGE, ApiConstants.URL_RECHARGE, request, callback, GetRechargeEnableResponse.class).execute();
    }

    /**
     * Four methods use the play-to-earn action and URL: both getPlayToEarnData overloads,
     * playEarnfavour and getPlayToEarnPersonInfo.
     */
    @Override
    public void getPlayToEarnData(GetPlayToEarnDataRequest request, ICallback<PlayToEarnResponse> callback) {
        new RequestTask<PlayToEarnResponse>(ApiConstants.ACTION_PLAY_TO_EARN, ApiConstants.URL_PLAY_TO_EARN, request, callback, PlayToEarnResponse.class).execute();
    }

    /**
     * Overload chosen at compile time by the request's static type; it hits the same endpoint as
     * the overload above and differs only in the class the reply is decoded into.
     */
    @Override
    public void getPlayToEarnData(GetPlayToEarnFavourDetailListRequest request, ICallback<PlayToEarnFavourDetailListResponse> callback) {
        new RequestTask<PlayToEarnFavourDetailListResponse>(ApiConstants.ACTION_PLAY_TO_EARN, ApiConstants.URL_PLAY_TO_EARN, request, callback, PlayToEarnFavourDetailListResponse.class).execute();
    }

    @Override
    public void playEarnfavour(PlayEarnFlavorRequest request, ICallback<PlayToEarnFlavorResponse> callback) {
        new RequestTask<PlayToEarnFlavorResponse>(ApiConstants.ACTION_PLAY_TO_EARN, ApiConstants.URL_PLAY_TO_EARN, request, callback, PlayToEarnFlavorResponse.class).execute();
    }

    @Override
    public void updateTaskFriend(UpdateTaskFriendRequest request, ICallback<UpdateTaskFriendResponse> callback) {
        new RequestTask<UpdateTaskFriendResponse>(ApiConstants.ACTION_TASK, ApiConstants.URL_TASK, request, callback, UpdateTaskFriendResponse.class).execute();
    }

    @Override
    public void getPlayToEarnPersonInfo(GetPlayToEarnPersonInfoRequest request, ICallback<PlayToEarnPerosonInfoResponse> callback) {
        new RequestTask<PlayToEarnPerosonInfoResponse>(ApiConstants.ACTION_PLAY_TO_EARN, ApiConstants.URL_PLAY_TO_EARN, request, callback, PlayToEarnPerosonInfoResponse.class).execute();
    }

    /**
     * Uses ACTION_PRODUCT with URL_PRODUCT_FILTER, the same pair as getFilterData, getGoodModel
     * and the order-number submission further down.
     */
    @Override
    public void getSydaLioData(SydaLioRequest request, ICallback<SydaLioResponse> callback) {
        new RequestTask<SydaLioResponse>(ApiConstants.ACTION_PRODUCT, ApiConstants.URL_PRODUCT_FILTER, request, callback, SydaLioResponse.class).execute();
    }

    @Override
    public void getFilterData(ProductListFilterRequest request, ICallback<FilterResponse> callback) {
        new RequestTask<FilterResponse>(ApiConstants.ACTION_PRODUCT, ApiConstants.URL_PRODUCT_FILTER, request, callback, FilterResponse.class).execute();
    }

    /**
     * From here on, methods build the task into a local variable and then execute it, which
     * behaves the same as the one-line form above.
     */
    @Override
    public void getSellerInfo(GetSellerInfoReq req, ICallback<GetSellerInfoRes> callback) {
        RequestTask<GetSellerInfoRes> task = new RequestTask<GetSellerInfoRes>(ApiConstants.ACTION_COMMON, ApiConstants.URL_COMMON, req, callback, GetSellerInfoRes.class);
        task.execute();
    }

    @Override
    public void modifySellerInfo(ModifySellerInfoReq req, ICallback<ModifySellerInfoRes> callback) {
        RequestTask<ModifySellerInfoRes> task = new RequestTask<ModifySellerInfoRes>(ApiConstants.ACTION_COMMON, ApiConstants.URL_COMMON, req, callback, ModifySellerInfoRes.class);
        task.execute();
    }

    @Override
    public void getGoodModel(GetGoodModelRequest request, ICallback<GoodModelResponse> callback) {
        RequestTask<GoodModelResponse> task = new RequestTask<GoodModelResponse>(ApiConstants.ACTION_PRODUCT, ApiConstants.URL_PRODUCT_FILTER, request, callback, GoodModelResponse.class);
        task.execute();
    }

    @Override
    public void getBussinessCard(GetBussinessCardReq req, ICallback<GetBussinessCardRes> callback) {
        RequestTask<GetBussinessCardRes> task = new RequestTask<GetBussinessCardRes>(ApiConstants.ACTION_COMMON, ApiConstants.URL_COMMON, req, callback, GetBussinessCardRes.class);
        task.execute();
    }

    /**
     * Decodes the reply as BaseResponse itself; setCustomer and savePortrait do the same.
     */
    @Override
    public void saveBussinessCard(SaveBussinessCardReq req, ICallback<BaseResponse> callback) {
        RequestTask<BaseResponse> task = new RequestTask<BaseResponse>(ApiConstants.ACTION_COMMON, ApiConstants.URL_COMMON, req, callback, BaseResponse.class);
        task.execute();
    }

    @Override
    public void getShareInfo(GetShareInfoReq req, ICallback<GetShareInfoRes> callback) {
        RequestTask<GetShareInfoRes> task = new RequestTask<GetShareInfoRes>(ApiConstants.ACTION_COMMON, ApiConstants.URL_COMMON, req, callback, GetShareInfoRes.class);
        task.execute();
    }

    @Override
    public void getCustomers(GetCustomersReq req, ICallback<GetCustomersRes> callback) {
        RequestTask<GetCustomersRes> task = new RequestTask<GetCustomersRes>(ApiConstants.ACTION_COMMON, ApiConstants.URL_COMMON, req, callback, GetCustomersRes.class);
        task.execute();
    }

    @Override
    public void setCustomer(SetCustomersReq req, ICallback<BaseResponse> callback) {
        RequestTask<BaseResponse> task = new RequestTask<BaseResponse>(ApiConstants.ACTION_COMMON, ApiConstants.URL_COMMON, req, callback, BaseResponse.class);
        task.execute();
    }

    /**
     * The only method using the portrait action and URL.
     */
    @Override
    public void savePortrait(SavePortraitReq req, ICallback<BaseResponse> callback) {
        RequestTask<BaseResponse> task = new RequestTask<BaseResponse>(ApiConstants.ACTION_PORTRAIT, ApiConstants.URL_PORTRAIT, req, callback, BaseResponse.class);
        task.execute();
    }
    /**
     * Pairs ACTION_PRODUCT with URL_REBATE_MALL instead of URL_PRODUCT_FILTER.
     */
    @Override
    public void getRebateMallInfo(RebateMallInfoRequest request,ICallback<RebateMallInfoResponse> callback) {
        RequestTask<RebateMallInfoResponse> task = new RequestTask<RebateMallInfoResponse>(ApiConstants.ACTION_PRODUCT, ApiConstants.URL_REBATE_MALL, request,callback, RebateMallInfoResponse.class);
        task.execute();
    }

    @Override
    public void submitTaoBaoOrderNo(SubmitTaobaoOrderNoRequest request, ICallback<SubmitTaobaoOrderNoResponse> callback) {
        RequestTask<SubmitTaobaoOrderNoResponse> task = new RequestTask<SubmitTaobaoOrderNoResponse>(ApiConstants.ACTION_PRODUCT, ApiConstants.URL_PRODUCT_FILTER, request, callback, SubmitTaobaoOrderNoResponse.class);
        task.execute();
    }

    /**
     * The only method using ACTION_REBATE with URL_REBATE_ORDER.
     */
    @Override
    public void getRebateOrderDetail(GetRebateOrderDetailRequest request, ICallback<RebateOrderDetailResponse> callback) {
        RequestTask<RebateOrderDetailResponse> task = new RequestTask<RebateOrderDetailResponse>(ApiConstants.ACTION_REBATE, ApiConstants.URL_REBATE_ORDER, request, callback,RebateOrderDetailResponse.class);
        task.execute();
    }

    /**
     * getCustomers overload taking a GetCardBrowseReq; it uses the same common endpoint and
     * GetCustomersRes type as the GetCustomersReq version, so only the encoded body differs.
     */
    @Override
    public void getCustomers(GetCardBrowseReq req, ICallback<GetCustomersRes> callback) {
        RequestTask<GetCustomersRes> task = new RequestTask<GetCustomersRes>(ApiConstants.ACTION_COMMON, ApiConstants.URL_COMMON, req, callback, GetCustomersRes.class);
        task.execute();
    }

    @Override
    public void getPayoffOrderData(PayoffOrderReq req, ICallback<PayoffOrderRes> callback) {
        RequestTask<PayoffOrderRes> task = new RequestTask<PayoffOrderRes>(ApiConstants.ACTION_COMMON, ApiConstants.URL_COMMON, req, callback, PayoffOrderRes.class);
        task.execute();
    }

    /**
     * removeOrder and cancelOrder below both decode into StringResponse on the common endpoint and
     * differ only in request type.
     */
    @Override
    public void removeOrder(OrderRemoveReq req, ICallback<StringResponse> callback) {
        RequestTask<StringResponse> task = new RequestTask<StringResponse>(ApiConstants.ACTION_COMMON, ApiConstants.URL_COMMON, req, callback, StringResponse.class);
        task.execute();
    }

    @Override
    public void cancelOrder(OrderCancletReq req, ICallback<StringResponse> callback) {
        RequestTask<StringResponse> task = new RequestTask<StringResponse>(ApiConstants.ACTION_COMMON, ApiConstants.URL_COMMON, req, callback, StringResponse.class);
        task.execute();
    }

    /**
     * Carries one request from encoding to callback. Being an inner, non-static class, it reads
     * the enclosing instance's httpClient and gson. The shown code builds a new task for each call
     * and executes it once.
     */
    public class RequestTask<T> {

        public String action;
        public String url;
        public Object body;
        public ICallback<T> callback;
        public Class<T> responseType;

        /**
         * Stores the arguments without checks; a null callback fails on the first line of execute,
         * before any request is sent.
         */
        public RequestTask(String action, String url, Object body, ICallback<T> callback, Class<T> responseType) {
            this.action = action;
            this.url = url;
            this.body = body;
            this.callback = callback;
            this.responseType = responseType;
        }

        public void execute() {
            // Runs on the caller's thread before the request is posted, so onStart always comes
            // before any reply callback.
            callback.onStart();
            // The request object is encoded by Gson into a JSON string and passed to post2 in the
            // order body, url, action.
            httpClient.post2(gson.toJson(body), url, action, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int i, String s, Throwable throwable) {
                    // A transport error goes straight to onError; on this path onEnd is not
                    // called.
                    if (throwable != null) {
                        callback.onError(throwable);
                    } else if (s != null) {
                        try {
                            // 单一对象功能数据接口
                            T t = gson.fromJson(s, responseType);
                            callback.onCall(t);
                            callback.onEnd();
                        } catch (Exception e) {
                            // Reached when the typed decode throws, for example when a field's
                            // JSON shape does not match the one declared in the response class.
                            try {
                                // 基本类型功能数据接口
                                BaseResponse baseResponse = gson.fromJson(s, BaseResponse.class);
                                if (baseResponse.isSuccess()) {
                                    JSONObject jsonObject = new JSONObject(s);
                                    // optString returns an empty string when Data is absent, so a
                                    // missing Data and an empty Data take the same branch.
                                    String dataStr = jsonObject.optString("Data");
                                    if (dataStr == null || dataStr.length() == 0) {
                                        // Example: if the response class declares Data as an
                                        // object and the reply carries "Data":"", the first decode
                                        // throws; here the envelope alone is re-encoded and
                                        // decoded as that class, so onCall can still fire.
                                        T t = gson.fromJson(gson.toJson(baseResponse), responseType);
                                        callback.onCall(t);
                                        callback.onEnd();
                                    } else {
                                        // A successful reply whose non-empty Data still failed the
                                        // typed decode is reported with the first decode's
                                        // exception.
                                        callback.onError(e);
                                    }
                                } else {
                                    // Server-side failure: the envelope's Message becomes the
                                    // error text.
                                    callback.onError(new RuntimeException(baseResponse.Message));
                                }
                            } catch (Exception e2) {
                                // If the envelope decode or the JSONObject parse also throws, the
                                // exception from the first decode is reported instead of this one.
                                callback.onError(e);
                            }
                        }
                    } else {
                        // A null reply with no error runs only onEnd, with no onCall.
                        callback.onEnd();
                    }
                }
            });
        }
    }

}
