package app.ui.result;

import android.app.Application;
import android.os.Looper;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MediatorLiveData;

/**
 * Base of the view models that report outcomes to their screen as {@link UiState}s through one
 * LiveData ({@link #getResult()}); results and errors may be posted from any thread.
 */
public class ResultViewModel extends AndroidViewModel {

    private final MediatorLiveData<UiState> result = new MediatorLiveData<>();

    public ResultViewModel(Application application) {
        super(application);
    }

    public MediatorLiveData<UiState> getResult() {
        return result;
    }

    protected void postResult(UiState state) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            result.setValue(state);
        } else {
            result.postValue(state);
        }
    }

    protected void postError(UiState state) {
        postResult(state);
    }
}
