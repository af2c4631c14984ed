/*
 * Holds an observable status code and message, starting at code 0 and a null message.
 */
package app.order.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

public class StatusViewModel extends AndroidViewModel {

    public MutableLiveData<Integer> statusCode = new MutableLiveData<>();

    public MutableLiveData<String> message = new MutableLiveData<>();

    public StatusViewModel(@NonNull Application application) {
        super(application);
        setMessage(null);
        setStatusCode(0);
    }

    public MutableLiveData<String> getMessage() {
        return message;
    }

    public MutableLiveData<Integer> getStatusCode() {
        return statusCode;
    }

    /**
     * postValue may be called from any thread but applies later, so the constructor's null lands
     * after statusCode is already 0.
     */
    public void setMessage(String message) {
        this.message.postValue(message);
    }

    /**
     * setValue applies at once but must be called on the main thread.
     */
    public void setStatusCode(int statusCode) {
        this.statusCode.setValue(statusCode);
    }
}
