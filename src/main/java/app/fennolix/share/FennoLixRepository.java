/*
 * Wraps the server's reward-task share API as static calls. Each call builds a JSON request naming
 * a RewardTaskAction and posts it through AsyncHttpUtils.post2 under the MicroArmsBusi service to
 * ApiConstants.API_URL. It then returns a LiveData that gets its value when the response arrives.
 * getMicroArmsList returns the raw reply body, and the goods, items and coupons calls observe it
 * and parse that body into their own response types, so all three send the same get_micro_armsList
 * request. Until a reply arrives, each returned LiveData holds no value, and if building the JSON
 * fails the error is printed and the LiveData stays empty.
 */
package app.fennolix.share;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.micro_weapon_v2.entity.ShareCouponsRes;
import com.elvelin.framework.micro_weapon_v2.entity.ShareGoodsRes;
import com.elvelin.framework.micro_weapon_v2.entity.ShareItemsRes;
import com.elvelin.framework.micro_weapon_v2.entity.ShareListRes;
import com.elvelin.framework.util.AsyncHttpUtils;

import app.api.ApiConstants;
import app.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FennoLixRepository {

    /**
     * The repository has no lifecycle owner, so it uses observeForever on the fresh source created
     * for this call and copies each parsed reply into its own result.
     */
    public static LiveData<ShareGoodsRes> getShareGoods(String sellerId, String shopkeeperId, String armsType) {
        MutableLiveData<ShareGoodsRes> result = new MutableLiveData<>();

        getMicroArmsList(sellerId, shopkeeperId, armsType).observeForever(new Observer<String>() {
            @Override
            public void onChanged(String str) {
                // JsonUtils.fromJson reads the same body that getShareItems and getShareCoupons
                // read, here as ShareGoodsRes.
                result.setValue(JsonUtils.fromJson(str, ShareGoodsRes.class));
            }
        });

        return result;
    }

    public static LiveData<ShareItemsRes> getShareItems(String sellerId, String shopkeeperId, String armsType) {
        MutableLiveData<ShareItemsRes> result = new MutableLiveData<>();

        getMicroArmsList(sellerId, shopkeeperId, armsType).observeForever(new Observer<String>() {
            @Override
            public void onChanged(String str) {
                result.setValue(JsonUtils.fromJson(str, ShareItemsRes.class));
            }
        });

        return result;
    }

    public static LiveData<ShareCouponsRes> getShareCoupons(String sellerId, String shopkeeperId, String armsType) {
        MutableLiveData<ShareCouponsRes> result = new MutableLiveData<>();

        getMicroArmsList(sellerId, shopkeeperId, armsType).observeForever(new Observer<String>() {
            @Override
            public void onChanged(String str) {
                result.setValue(JsonUtils.fromJson(str, ShareCouponsRes.class));
            }
        });

        return result;
    }

    /**
     * ShareTabsViewModel passes its tab key as armsType. The reply body is forwarded unparsed so
     * each caller can choose the response class it parses into.
     */
    public static LiveData<String> getMicroArmsList(String sellerId, String shopkeeperId, String armsType) {
        MutableLiveData<String> result = new MutableLiveData<>();
        try {
            JSONObject json = new JSONObject();
            // Keys must match the server's spelling exactly: shopkeeperid is all lower case here,
            // while the share log requests use camel case for microArmsId.
            json.put("RewardTaskAction", "get_micro_armsList");
            json.put("seller_id", sellerId);
            json.put("shopkeeperid", shopkeeperId);
            json.put("arms_type", armsType);

            AsyncHttpUtils.getInstance().post2(json.toString(), "MicroArmsBusi", ApiConstants.API_URL, new AsyncHttpUtils.OnResponseListener() {

                @Override
                public void onResponse(int i, String s, Throwable throwable) {
                    // LiveData.setValue must run on the main thread, so this relies on post2
                    // delivering its callback there.
                    result.setValue(s);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * ShareLogViewModel sends pageIndex starting at 1 for the first page and a pageSize of 30.
     */
    public static LiveData<ShareListRes> getShareList(String armsId, int pageIndex, int pageSize) {
        MutableLiveData<ShareListRes> result = new MutableLiveData<>();
        try {
            JSONObject json = new JSONObject();
            json.put("RewardTaskAction", "get_MICRO_ARMS_SharelogPage");
            json.put("microArmsId", armsId);
            json.put("pageindex", pageIndex);
            json.put("pagesize", pageSize);

            AsyncHttpUtils.getInstance().post2(json.toString(), "MicroArmsBusi", ApiConstants.API_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int i, String s, Throwable throwable) {
                    result.setValue(JsonUtils.fromJson(s, ShareListRes.class));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Records one share of an arms id by a shop assistant. The reply is parsed into BaseResponse.
     */
    public static LiveData<BaseResponse> addShareLog(String armsId, String shopAssistantId, String shopkeeperId) {
        MutableLiveData<BaseResponse> result = new MutableLiveData<>();
        try {
            JSONObject json = new JSONObject();
            json.put("RewardTaskAction", "add_MICRO_ARMS_Sharelog");
            json.put("microArmsId", armsId);
            json.put("shopAssistantId", shopAssistantId);
            json.put("shopkeeperid", shopkeeperId);

            AsyncHttpUtils.getInstance().post2(json.toString(), "MicroArmsBusi", ApiConstants.API_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int i, String s, Throwable throwable) {
                    result.setValue(JsonUtils.fromJson(s, BaseResponse.class));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

}
