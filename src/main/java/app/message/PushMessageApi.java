/*
 * Wraps three push-service requests. Each builds a JSON body with an action name and the seller
 * id, then posts it through AsyncHttpUtils.post2 to an endpoint from ApiConstants. Each method
 * returns a MutableLiveData at once and sets the parsed response on it when onResponse runs, so
 * callers observe the result instead of waiting for it. Only the response body is parsed, through
 * JsonUtils.fromJson, into that method's response type.
 */
package app.message;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.message_v3.entity.ClassifiedMessageListRes;
import com.elvelin.framework.message_v3.entity.MessageListRes;
import com.elvelin.framework.util.AsyncHttpUtils;

import app.api.ApiConstants;
import app.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageApi {
    /**
     * shopseller is the seller id; the result carries that seller's classified categories.
     */
    public static LiveData<ClassifiedMessageListRes> fetchClassifiedMessages(String shopseller) {
        final MutableLiveData<ClassifiedMessageListRes> result = new MutableLiveData<>();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action", "GetShopSellerPush");
            jsonObject.put("shopseller", shopseller);
            AsyncHttpUtils
                    .getInstance()
                    .post2(jsonObject.toString(), ApiConstants.GET_SHOP_SELLER_PUSH, ApiConstants.PUSH_SERVICE, new AsyncHttpUtils.OnResponseListener() {
                        @Override
                        public void onResponse(int code, String json, Throwable error) {

                            ClassifiedMessageListRes v = JsonUtils.fromJson(json, ClassifiedMessageListRes.class);
                            // setValue requires the main thread, so this relies on post2
                            // delivering its callback there.
                            result.setValue(v);
                        }
                    });
        } catch (JSONException e) {
            // If building the JSON fails, no request is sent and the returned LiveData never
            // receives a value, so its observers are never called.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * page is the page number the server should return and size is the page length;
     * MessageListViewModel starts at page 1 with size 15. The start and end dates are sent as
     * empty strings.
     */
    public static LiveData<MessageListRes> fetchMessages(String shopseller, int type, int page, int size) {
        final MutableLiveData<MessageListRes> result = new MutableLiveData<>();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action", "GetPushList");
            jsonObject.put("shopseller", shopseller);
            jsonObject.put("pageSize", size);
            jsonObject.put("endDate", "");
            jsonObject.put("startDate", "");
            jsonObject.put("pushType", type);
            jsonObject.put("curPage", page);

            AsyncHttpUtils
                    .getInstance()
                    .post2(jsonObject.toString(), ApiConstants.GET_PUSH_LIST, ApiConstants.PUSH_SERVICE, new AsyncHttpUtils.OnResponseListener() {
                        @Override
                        public void onResponse(int code, String json, Throwable error) {
                            MessageListRes v = JsonUtils.fromJson(json, MessageListRes.class);
                            result.setValue(v);
                        }
                    });

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Sends UpdatePushStatus for the seller and type, with the type under the key type instead of
     * pushType. MessageListViewModel calls it once the first page of a type has loaded.
     */
    public static LiveData<BaseResponse> updatePushStatus(String sellerId, int type) {
        final MutableLiveData<BaseResponse> result = new MutableLiveData<>();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action", "UpdatePushStatus");
            jsonObject.put("shopseller", sellerId);
            jsonObject.put("type", type);
            AsyncHttpUtils
                    .getInstance()
                    .post2(jsonObject.toString(), ApiConstants.UPDATE_PUSH_STATUS, ApiConstants.PUSH_SERVICE, new AsyncHttpUtils.OnResponseListener() {
                        @Override
                        public void onResponse(int code, String json, Throwable error) {

                            BaseResponse v = JsonUtils.fromJson(json, BaseResponse.class);
                            result.setValue(v);
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
