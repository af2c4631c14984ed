/*
 * Holds the share item the user picked and a submitting flag for the view to observe. It sends the
 * share log for the picked item using the stored user's seller id and the shopkeeper id of the
 * current shop from the application's global data.
 */
package app.fennolix.share.item;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MediatorLiveData;

import com.elvelin.framework.cashier.v2.response.entity.ShopsEntity;
import com.elvelin.framework.micro_weapon_v2.entity.WeaponsListRes;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.selberix.asdsellerapk.MaisidiApplication;

import app.fennolix.share.FennoLixRepository;
import app.util.UserEntityStore;

public class ShareItemViewModel extends AndroidViewModel {

    public MediatorLiveData<WeaponsListRes.Item> selectedItem = new MediatorLiveData<>();
    public MediatorLiveData<Boolean> submitting = new MediatorLiveData<>();

    public final UserEntity user = UserEntityStore.loadUserEntity();

    public ShareItemViewModel(@NonNull Application application) {
        super(application);
    }

    public MediatorLiveData<WeaponsListRes.Item> getSelectedItem() {
        return selectedItem;
    }

    public MediatorLiveData<Boolean> getSubmitting() {
        return submitting;
    }

    /**
     * Needs both a selected item and a loaded shop, since a null from selectedItem.getValue() or
     * from the shop value would throw here. The user's seller id is passed as the shop assistant
     * id.
     */
    public void submitShare() {
        MaisidiApplication application = getApplication();
        ShopsEntity shops = application.getGlobalData().getShop().getValue();
        FennoLixRepository.addShareLog(selectedItem.getValue().id, user.getSeller_id(), shops.shopkeeperid);
    }

    public void setSelectedItem(WeaponsListRes.Item selectedItem) {
        this.selectedItem.setValue(selectedItem);
    }

    public void setSubmitting(boolean submitting) {
        this.submitting.setValue(submitting);
    }
}
