package app.core.common;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.elvelin.framework.activity.req.ShanhsReq;
import com.elvelin.framework.activity.response.ShanhsResponse;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.shared.data.GlobalData;
import app.ui.result.UiState;
import app.util.JsonUtils;
import app.util.ToastUtils;
import app.util.UserEntityStore;

/**
 * Work of the cashier tab (CashierFragment2) that goes to the server. Results come back as
 * UiState: type 7 carries the URL of a web page to open.
 */
public class CashierViewModel extends AndroidViewModel {

    public static final int TYPE_OPEN_URL = 7;

    public final GlobalData globalData;
    private final MutableLiveData<UiState> uiState = new MutableLiveData<>();

    public CashierViewModel(@NonNull Application application, GlobalData globalData) {
        super(application);
        this.globalData = globalData;
    }

    public LiveData<UiState> getUiState() {
        return uiState;
    }

    /**
     * 手机回收 (phone recycling): asks the server (get_shanhsurl) for the recycling page of the
     * seller. Only an authorised seller (auth "1") gets the page; others see the unauthorised tip.
     */
    public void recycle() {
        UserEntity userEntity = UserEntityStore.loadUserEntity();
        ShanhsReq req = new ShanhsReq();
        req.seller_id = userEntity.getSeller_id();
        req.mobile = userEntity.getMobile();
        req.channel = "63425";
        AsyncHttpUtils.getInstance().post2(JsonUtils.toJson(req), "RetailMainService", ApiConstants.RETAIL_ACTION, new AsyncHttpUtils.OnResponseListener() {
            @Override
            public void onResponse(int statusCode, String ret, Throwable error) {
                ShanhsResponse res = JsonUtils.fromJson(ret, ShanhsResponse.class);
                if (res != null && !TextUtils.isEmpty(res.Code) && res.isSuccess()) {
                    if (res.Data != null && TextUtils.equals(res.Data.auth, "1") && !TextUtils.isEmpty(res.Data.url)) {
                        uiState.setValue(new UiState(TYPE_OPEN_URL, res.Data.url));
                    } else {
                        ToastUtils.showToastResource(R.string.cashier_home_tip_unauth);
                    }
                    return;
                }
                if (res != null && !TextUtils.isEmpty(res.Message)) {
                    ToastUtils.showMessage(res.Message);
                } else {
                    ToastUtils.showToastResource(R.string.requesterror);
                }
            }
        });
    }
}
