/*
 * Loads the seller's saved addresses once, when the view model is built, and holds the address the
 * user picks. The constructor reads the current user from the application's global data and
 * requests that seller's addresses. The request LiveData is attached as a source of addressList,
 * and each response either replaces the list or is reported through postResult. selectedAddress
 * changes only when a caller sets it.
 */
package app.address.model;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import app.ui.repo.SellerInfoApi;
import app.ui.result.ResultViewModel;
import app.ui.result.UiState;

import com.elvelin.framework.co_user.address.Address;
import com.elvelin.framework.co_user.address.AddressRes;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.selberix.asdsellerapk.MaisidiApplication;
import com.selberix.rms.R;

import java.util.List;

public class AddressViewModel extends ResultViewModel {

    public MediatorLiveData<List<Address>> addressList = new MediatorLiveData<>();
    public MutableLiveData<Address> selectedAddress = new MutableLiveData<>();

    public AddressViewModel(@NonNull Application application) {
        super(application);

        // The user LiveData is read without a null check, so the user must already be loaded
        // before this view model is created. Its seller id is the only request parameter.
        UserEntity userEntity = ((MaisidiApplication) application).getGlobalData().getUser().getValue();
        LiveData<AddressRes> data = SellerInfoApi.getAddressInfo(userEntity.getSeller_id());
        // The source stays attached, so every value the request LiveData emits is handled again.
        // Nothing is delivered until addressList itself has an active observer.
        addressList.addSource(data, new Observer<AddressRes>() {
            @Override
            public void onChanged(@Nullable AddressRes res) {
                // A null response is reported with the generic request-error string resource, and
                // a failed one with the server's own message. In both cases the list keeps its
                // previous value.
                if (res == null) {
                    postResult(UiState.createWithInt(R.string.requesterror));
                    return;
                }

                if (!res.isSuccess()) {
                    postResult(UiState.createWithString(res.Message));
                    return;
                }

                setAddressList(res.Data);
            }
        });
    }

    public MutableLiveData<List<Address>> getAddressList() {
        return addressList;
    }

    public MutableLiveData<Address> getSelectedAddress() {
        return selectedAddress;
    }

    public void setAddressList(List<Address> addressList) {
        this.addressList.setValue(addressList);
    }

    public void setSelectedAddress(Address selectedAddress) {
        this.selectedAddress.setValue(selectedAddress);
    }
}
