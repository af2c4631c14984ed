/*
 * Observer that handles each non-null value once and then resets its LiveData to null. The reset
 * triggers onChanged again, and the null check ignores it. Observers attached later find null
 * rather than the consumed value.
 */
package app.common.ui;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

public abstract class ConsumableObserver<T> implements Observer<T> {
    
    @NonNull
    public MutableLiveData<T> liveData;


    abstract public void handleValue(@Nullable T value);
    
    @Override
    public void onChanged(@Nullable T value) {
        if (value != null) {
            handleValue(value);
            liveData.setValue(null);
        }
    }

    public ConsumableObserver(@NonNull MutableLiveData<T> liveData) {
        this.liveData = liveData;
    }

}
