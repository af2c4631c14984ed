/*
 * Requests a register QR code from the common endpoint and exposes the parsed CodesRes as
 * LiveData. fetchRegisterQrCode builds a JSON body, posts it through the shared AsyncHttpUtils
 * client and returns the LiveData at once. The listener later sets the LiveData to the parsed
 * reply, or to null when the request reports an error.
 */
package app.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.api.ApiConstants;
import app.util.JsonUtils;

import com.elvelin.framework.stage_apply.CodesRes;
import com.elvelin.framework.util.AsyncHttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterQrCodeRepository {

    public static LiveData<CodesRes> fetchRegisterQrCode(String shopid, int sellerId) {
        // Returned before the reply arrives, so observers see no value until the listener sets
        // one.
        final MutableLiveData<CodesRes> result = new MutableLiveData<>();
        try {
            JSONObject params = new JSONObject();
            params.put("RewardTaskAction", "Get_Register_QR_Code");
            params.put("shopid", shopid);
            params.put("seller_id", sellerId);
            // Sent as a fixed integer for this call; only shopid and seller_id change from call to
            // call.
            params.put("r_type", 12);
            AsyncHttpUtils.getInstance().post2(
                    params.toString(),
                    ApiConstants.URL_COMMON,
                    ApiConstants.ACTION_COMMON,
                    new AsyncHttpUtils.OnResponseListener() {
                        @Override
                        public void onResponse(int i, String s, Throwable throwable) {
                            if (throwable != null) {
                                result.setValue(null);
                                return;
                            }
                            CodesRes codesRes = JsonUtils.fromJson(s, CodesRes.class);
                            // setValue is used here, so the listener is expected to be called on
                            // the main thread; the value is null if the request fails or parsing
                            // yields nothing.
                            result.setValue(codesRes);
                        }
                    }
            );
        } catch (JSONException e) {
            // If building the body throws, no request is sent and the returned LiveData never gets
            // a value.
            e.printStackTrace();
        }
        return result;
    }


}
