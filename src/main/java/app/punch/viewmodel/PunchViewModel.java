/*
 * Holds two observable PunchRange values that live as long as the owning screen's ViewModel scope.
 * Both start empty, so observers receive nothing until a value is set or posted, and the getters
 * return the same LiveData objects as the public fields.
 */
package app.punch.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.punch.model.PunchRange;

public class PunchViewModel extends AndroidViewModel {

    public MutableLiveData<PunchRange> primaryRange = new MutableLiveData<PunchRange>();

    public MutableLiveData<PunchRange> secondaryRange = new MutableLiveData<PunchRange>();

    /**
     * 构造器
     * @param application 应用程序上下文
     */
    public PunchViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<PunchRange> getSecondaryRange() { return secondaryRange; }

    public MutableLiveData<PunchRange> getPrimaryRange() { return primaryRange; }

    /**
     * Needed because AndroidViewModel takes an Application in its constructor, which the plain
     * NewInstanceFactory cannot supply; create ignores modelClass and always builds a
     * PunchViewModel, so the unchecked cast holds only when PunchViewModel is the requested class.
     */
    public static class PunchViewModelFactory extends ViewModelProvider.NewInstanceFactory {

        @NonNull
        public final Application application;

        public PunchViewModelFactory(@NonNull Application application) {
            this.application = application;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            return (T) new PunchViewModel(application);
        }
    }

}
