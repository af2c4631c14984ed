/*
 * Static helpers that build JSON request bodies for the client account, payment and remark
 * endpoints and post them asynchronously. Each method creates an empty MutableLiveData and sends
 * the body with AsyncHttpUtils.post2 to an endpoint constant on the service URL. It then returns
 * the LiveData at once, and the response callback later parses the body with JsonUtils.fromJson
 * and sets the result. Callers such as the view models treat a null value as a request error. If a
 * JSONException is thrown while the body is built, it is printed, nothing is posted, and the
 * returned LiveData never receives a value.
 */
package app.client.api;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.elvelin.framework.co_user.agent_for_client.other.client_account_balance.ClientAccountBalanceInfoRes;
import com.elvelin.framework.co_user.agent_for_client.payment_info.list.PaymentInfoListRes;
import com.elvelin.framework.evaluate.FileBase64Data;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.http.response.StringResponse;
import com.elvelin.framework.util.AsyncHttpUtils;

import app.api.ApiConstants;
import app.util.JsonUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClientRequests {

    public static LiveData<ClientAccountBalanceInfoRes> fetchClientAccountBalance(int sellerId, String clientId) {
        /*
        客户的账户信息查询
        */
        final MutableLiveData<ClientAccountBalanceInfoRes> result = new MutableLiveData<>();

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("seller_id", sellerId);
            jsonObject.put("clientid", clientId);
            // The callback uses setValue, so the listener must run on the main thread.
            // responseCode and err are not inspected; only the body string is parsed.
            AsyncHttpUtils.getInstance().post2(jsonObject.toString(), ApiConstants.CLIENT_ACCOUNT_BALANCE, ApiConstants.SERVICE_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int responseCode, String response, Throwable err) {
                    ClientAccountBalanceInfoRes res = JsonUtils.fromJson(response, ClientAccountBalanceInfoRes.class);
                    result.setValue(res);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * pageIndex and pageSize are sent as given. The payment view model starts at page 1 and asks
     * for 10 items per page.
     */
    public static LiveData<PaymentInfoListRes> fetchPaymentInfoList(String sellerId, String clientId, int pageIndex, int pageSize) {
        /*
        支付信息加载接口
        */

        final MutableLiveData<PaymentInfoListRes> result = new MutableLiveData<>();

        try {
            JSONObject jsonObject = new JSONObject();
            // sellerId is a String here, while fetchClientAccountBalance takes an int, so the JSON
            // value type of seller_id differs between these requests.
            jsonObject.put("seller_id", sellerId);
            jsonObject.put("clientid", clientId);
            jsonObject.put("pageindex", pageIndex);
            jsonObject.put("pagesize", pageSize);
            AsyncHttpUtils.getInstance().post2(jsonObject.toString(), ApiConstants.PAYMENT_INFO_LIST, ApiConstants.SERVICE_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int responseCode, String response, Throwable err) {
                    PaymentInfoListRes res = JsonUtils.fromJson(response, PaymentInfoListRes.class);
                    result.setValue(res);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    public static LiveData<BaseResponse> submitRemarkWithImages(String sellerId, String clientId, String remark, List<String> imageUrls) {
        /*
        客户备注提交接口
        */
        final MutableLiveData<BaseResponse> result = new MutableLiveData<>();

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("seller_id", sellerId);
            jsonObject.put("clientid", clientId);
            jsonObject.put("remark", remark);

            // When imageUrls is null or empty an empty array is sent, so the imageUrls key is
            // always present in the body.
            JSONArray paths = new JSONArray();
            if (imageUrls != null && imageUrls.size() > 0) {
                for (String url : imageUrls) {
                    paths.put(url);
                }
            }

            jsonObject.put("imageUrls", paths);

            AsyncHttpUtils.getInstance().post2(jsonObject.toString(), ApiConstants.ADD_CLIENT_REMARK, ApiConstants.SERVICE_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int responseCode, String response, Throwable err) {
                    BaseResponse res = JsonUtils.fromJson(response, BaseResponse.class);
                    result.setValue(res);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * imageData must be non-null, because its fileName and fileBase64 are read directly.
     */
    public static LiveData<StringResponse> uploadImage(String sellerId, FileBase64Data imageData) {
        /*
        客户备注提交接口图片上传接口
        */
        final MutableLiveData<StringResponse> result = new MutableLiveData<>();

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("seller_id", sellerId);

            // The suffix is the text after the last dot. For "photo.1.png", lastIndexOf gives 7
            // and the suffix is "png". A null name or a name without a dot falls back to "jpg",
            // and a name that ends in a dot gives an empty suffix.
            int pointPos = imageData.fileName == null ? -1 : imageData.fileName.lastIndexOf(".");
            String imageSuffix = pointPos >= 0 ? imageData.fileName.substring(pointPos + 1) : "jpg";

            jsonObject.put("imageSuffix", imageSuffix);
            // The image is sent inline as its base64 text, so the request body grows with the
            // image size.
            jsonObject.put("imageBinary", imageData.fileBase64);

            AsyncHttpUtils
                    .getInstance()
                    .post2(jsonObject.toString(),
                            ApiConstants.UPLOAD_REMARK_IMAGE,
                            ApiConstants.SERVICE_URL,
                            new AsyncHttpUtils.OnResponseListener() {
                                @Override
                                public void onResponse(int responseCode, String response, Throwable err) {
                                    StringResponse res = JsonUtils.fromJson(response, StringResponse.class);
                                    result.setValue(res);
                                }
                            });

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

}
