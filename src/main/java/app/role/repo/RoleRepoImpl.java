/*
 * Fetches the role list and the client/organ state from the server and exposes each result as
 * LiveData. Each method builds a JSON request, sends it with AsyncHttpUtils.post2 and returns the
 * still-empty LiveData at once. The response callback later parses the body and either sets a
 * value or shows a toast. On a parse failure or an unsuccessful response nothing is set, so
 * observers receive no value for that call.
 */
package app.role.repo;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.elvelin.framework.activity.response.GetClientStateRes;
import com.elvelin.framework.activity.response.GetRoleInfoRes;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.selberix.asdsellerapk.role.IRoleRepo;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.util.JsonUtils;
import app.util.PrefsManager;
import app.util.ToastUtils;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RoleRepoImpl implements IRoleRepo {

    /**
     * Lazily creates the single shared instance held in the instance field at the end of the
     * class.
     */
    public static RoleRepoImpl getInstance() {
        if (instance == null) {
            instance = new RoleRepoImpl();
        }
        return instance;
    }

    @Override
    public LiveData<GetClientStateRes.State> getProvidePriceInfo(int sellerId) {
        final MutableLiveData<GetClientStateRes.State> liveData = new MutableLiveData<>();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action", "getClientState");
            jsonObject.put("seller_id", sellerId);
            // Sends the password stored under "epwd" in preferences, or an empty string when none
            // is stored.
            jsonObject.put("pwd", PrefsManager.getInstance().getPrefs().getString("epwd", ""));
            AsyncHttpUtils.getInstance().post2(jsonObject.toString(), ApiConstants.CLIENT_STATE_URL, ApiConstants.CLIENT_STATE_KEY, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String content, Throwable error) {
                    // A null result from fromJson is treated as a request error and reported with
                    // a generic string resource.
                    GetClientStateRes response = JsonUtils.fromJson(content, GetClientStateRes.class);
                    if (response == null) {
                        ToastUtils.showToastResource(R.string.requesterror);
                        return;
                    }
                    if (!response.isSuccess()) {
                        ToastUtils.showMessage(response.Message);
                        return;
                    }
                    // Only the nested userRoleState is emitted; if Data is missing, observers get
                    // null instead of no value.
                    liveData.setValue(response.Data != null ? response.Data.userRoleState : null);
                }
            });
        } catch (JSONException e) {
            // Reached only if building the JSON fails; no request is then sent and the returned
            // LiveData never gets a value.
            e.printStackTrace();
        }
        return liveData;
    }

    @Override
    public LiveData<List<GetRoleInfoRes.Role>> updateRoleInfo(int sellerId){
        final MutableLiveData<List<GetRoleInfoRes.Role>> liveData = new MutableLiveData<>();
        try {
            JSONObject objParams = new JSONObject();
            objParams.put("RewardTaskAction", "get_role_info");
            objParams.put("seller_id", sellerId);

            AsyncHttpUtils.getInstance().post2(objParams.toString(), ApiConstants.ROLE_INFO_URL, ApiConstants.ROLE_INFO_KEY, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String content, Throwable error) {
                    GetRoleInfoRes res = JsonUtils.fromJson(content, GetRoleInfoRes.class);
                    if (res == null) {
                        ToastUtils.showToastResource(R.string.requesterror);
                        return;
                    }
                    if (!res.isSuccess()) {
                        ToastUtils.showMessage(res.Message);
                        return;
                    }
                    if (res.Data != null) {
                        // one specific account only sees roles of the "IOS" organ; others drop roles without menus
                        if (!"13000000000".equals(PrefsManager.getInstance().getPrefs().getString("euserName", ""))) {
                            // Removal goes through the iterator so the list can shrink while it is
                            // traversed. For example, roles [A with two menus, B with an empty
                            // menu list, null] become [A].
                            for (Iterator<GetRoleInfoRes.Role> iterator = res.Data.iterator(); iterator.hasNext(); ) {
                                GetRoleInfoRes.Role role = iterator.next();
                                if (role == null || role.role_menu == null || role.role_menu.size() == 0) {
                                    iterator.remove();
                                }
                            }
                        } else {
                            for (Iterator<GetRoleInfoRes.Role> iterator = res.Data.iterator(); iterator.hasNext(); ) {
                                GetRoleInfoRes.Role role = iterator.next();
                                // For that account only roles whose organ is exactly "IOS"
                                // survive; a role with organ "AER", as in the mock data, is
                                // removed.
                                if (role == null || !"IOS".equals(role.organ)) {
                                    iterator.remove();
                                }
                            }
                        }
                    }
                    // Emits the filtered list, or null when the response had no Data.
                    liveData.setValue(res.Data);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return liveData;
    }



    public static RoleRepoImpl instance;
}
