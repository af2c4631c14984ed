/*
 * Keeps one LiveData per owner key in a shared static map. observe creates or reuses it,
 * unregister drops it, and notifyPush posts the push type to every registered one from any thread.
 */
package app.push;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.HashMap;
import java.util.Map;

/**
 * 推送到达通知：每个观察者（以 owner 区分）得到一个 LiveData，推送到达时收到推送类型。
 */
public class PushNotifier {

    public static final Map<Object, MutableLiveData<Integer>> observers = new HashMap<>();

    public static synchronized LiveData<Integer> observe(Object owner) {
        MutableLiveData<Integer> data = observers.get(owner);
        if (data == null) {
            data = new MutableLiveData<>();
            observers.put(owner, data);
        }
        return data;
    }

    public static synchronized void unregister(Object owner) {
        observers.remove(owner);
    }

    /** 收到一条推送：把推送类型发给每个观察者 */
    public static synchronized void notifyPush(int pushType) {
        for (MutableLiveData<Integer> data : observers.values()) {
            // This uses postValue, so several pushes that arrive before the main thread runs may
            // deliver only the latest type.
            data.postValue(pushType);
        }
    }
}
