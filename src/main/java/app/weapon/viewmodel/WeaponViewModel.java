package app.weapon.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.elvelin.framework.weapon.entity.WeaponSubEntity;

public class WeaponViewModel extends AndroidViewModel {

    public MutableLiveData<WeaponSubEntity> weapon = new MutableLiveData<>();

    public WeaponViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<WeaponSubEntity> getWeapon() {
        return weapon;
    }

    public static class WeaponViewModelFactory extends ViewModelProvider.NewInstanceFactory{

        @NonNull
        public final Application application;

        public WeaponViewModelFactory(@NonNull Application application) {
            this.application = application;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            return (T)new WeaponViewModel(application);
        }
    }
}
