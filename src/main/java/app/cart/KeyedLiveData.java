/*
 * Hands out one MutableLiveData per key, creating it on first request, and can send a single value
 * to all of them at once. Map access is synchronized; dispatch copies the values under the lock
 * and sets them outside it.
 */
package app.cart;

import androidx.collection.ArrayMap;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;

public class KeyedLiveData<T> {

    public ArrayMap<Object, MutableLiveData<T>> liveDataByKey;

    public KeyedLiveData() {
        liveDataByKey = new ArrayMap<>();
    }

    public synchronized MutableLiveData<T> liveDataFor(Object key) {
        MutableLiveData<T> liveData = liveDataByKey.get(key);
        if (liveData == null) {
            liveData = new MutableLiveData<>();
            liveDataByKey.put(key, liveData);
        }
        return liveData;
    }

    public void setAll(T t) {
        dispatch(t, false);
    }

    /**
     * postValue may be called from any thread, while setValue must run on the main thread, which
     * setAll relies on.
     */
    public void dispatch(T t, boolean postValue) {
        List<MutableLiveData<T>> snapshot;
        synchronized (this) {
            snapshot = new ArrayList<>(liveDataByKey.values());
        }
        for (MutableLiveData<T> k : snapshot) {
            if (k != null) {
                if (postValue) {
                    k.postValue(t);
                } else {
                    k.setValue(t);
                }
            }
        }
    }

    public synchronized void remove(Object key) {
        liveDataByKey.remove(key);
    }
}
