package app.weapon.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.elvelin.framework.util.AsyncHttpUtils;
import com.elvelin.framework.weapon.req.WeaponReq;
import com.elvelin.framework.weapon.response.WeaponResponse;

import app.api.ApiConstants;
import app.util.JsonUtils;

public class WeaponDetailViewModel extends AndroidViewModel {

    public MutableLiveData<WeaponResponse> response = new MutableLiveData<>();

    public WeaponDetailViewModel(@NonNull Application application) {
        super(application);
    }

    public void requestWeapon(WeaponReq req) {
        String dataString = JsonUtils.toJson(req);
        AsyncHttpUtils.getInstance().post2(dataString, "MicroArmsBusi", ApiConstants.WEAPON_API_URL, new AsyncHttpUtils.OnResponseListener() {

            @Override
            public void onResponse(int code, String json, Throwable error) {
                WeaponResponse response = JsonUtils.fromJson(json, WeaponResponse.class);
                WeaponDetailViewModel.this.response.postValue(response);
            }
        });
    }

    public MutableLiveData<WeaponResponse> getResponse() {
        return response;
    }

    public static class WeaponDetailViewModelFactory extends ViewModelProvider.NewInstanceFactory{

        @NonNull
        public final Application application;

        public WeaponDetailViewModelFactory(@NonNull Application application) {
            this.application = application;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            return (T)new WeaponDetailViewModel(application);
        }
    }
}
