/*
 * Loads the stored user when constructed, requests that user's registration QR codes once, and
 * turns a successful reply into a list of code cards published through a MediatorLiveData.
 * Failures go through the inherited postResult channel instead of the card list. A successful
 * reply with no Data publishes nothing.
 */
package app.codes;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.stage_apply.CodesActivity;
import com.elvelin.framework.stage_apply.CodesRes;
import com.selberix.rms.R;

import app.repository.RegisterQrCodeRepository;
import app.ui.result.ResultViewModel;
import app.ui.result.UiState;
import app.util.StringUtils;
import app.util.UserEntityStore;

import java.util.ArrayList;
import java.util.List;

public class CodesViewModel extends ResultViewModel {

    public UserEntity user;
    public MediatorLiveData<List<CodesActivity.CodeCard>> codes = new MediatorLiveData<>();

    public CodesViewModel(@NonNull Application application) {
        super(application);
        user = UserEntityStore.loadUserEntity();

        // The request is made once, in the constructor, and reads the stored user's shopid and
        // seller_id, so a user must already be stored before this view model is created.
        LiveData<CodesRes> source = RegisterQrCodeRepository.fetchRegisterQrCode(user.shopid, user.seller_id);
        codes.addSource(source, new Observer<CodesRes>() {
            @Override
            public void onChanged(@Nullable CodesRes res) {
                // A null reply gets the generic request-error string. A reply that is not
                // successful shows the server's own Message.
                if (res == null) {
                    CodesViewModel.this.postResult(UiState.createWithInt(R.string.requesterror));
                } else if (!res.isSuccess()) {
                    CodesViewModel.this.postResult(UiState.createWithString(res.Message));
                } else if (res.Data == null) {
                    //ignore
                } else {
                    // Each card is added only when its URL is non-empty, so the list holds zero to
                    // two cards. An empty list is still published and replaces any earlier value.
                    List<CodesActivity.CodeCard> codeCards = new ArrayList<>(2);
                    if (StringUtils.isNotEmpty(res.Data.Orange_Register_QR_Code)) {
                        codeCards.add(new CodesActivity.CodeCard(R.drawable.card2, R.drawable.juzi1, "易分期-柠檬", res.Data.Orange_Register_QR_Code, "微信扫码开通易分期"));
                    }
                    if (StringUtils.isNotEmpty(res.Data.P_QR_Code_Url)) {
                        codeCards.add(new CodesActivity.CodeCard(R.drawable.card3, R.drawable.saoma, "优选商城APP", res.Data.P_QR_Code_Url, "微信扫码关注公众号并下载优选商城APP"));
                    }
                    // setValue suits this callback because MediatorLiveData delivers source
                    // changes on the main thread.
                    codes.setValue(codeCards);
                }
            }
        });
    }

    public MediatorLiveData<List<CodesActivity.CodeCard>> getCodes() {
        return codes;
    }
}
