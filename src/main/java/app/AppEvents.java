package app;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.selberix.asdsellerapk.MaisidiApplication;

import java.util.HashMap;
import java.util.Map;

import app.role.repo.CartState;

/**
 * App-wide events: reports of failed server replies ({@link #getErrors()}), the published cart
 * state, and the refresh/sync channels that view models register on to reload their data.
 */
public final class AppEvents {

    /** One event channel: each owner registers and gets its own LiveData; post reaches all. */
    public static class EventChannel {

        private final Map<Object, MutableLiveData<Boolean>> owners = new HashMap<>();

        public synchronized LiveData<Boolean> register(Object owner) {
            MutableLiveData<Boolean> data = owners.get(owner);
            if (data == null) {
                data = new MutableLiveData<>();
                owners.put(owner, data);
            }
            return data;
        }

        public synchronized void unregister(Object owner) {
            owners.remove(owner);
        }

        public synchronized void post(Boolean value) {
            for (MutableLiveData<Boolean> data : owners.values()) {
                data.postValue(value);
            }
        }
    }

    /** Order lists and details reload when an order changes (through {@link RefreshEvents}). */
    private static final EventChannel refreshEvents = new EventChannel();

    /** Outer stock lists reload after a sync. */
    public static final EventChannel syncEvent = new EventChannel();

    /** The refresh channel: order lists and details register here and reload on post. */
    public static final class RefreshEvents {

        private RefreshEvents() {
        }

        public static LiveData<Boolean> register(Object owner) {
            return refreshEvents.register(owner);
        }

        public static void unregister(Object owner) {
            refreshEvents.unregister(owner);
        }

        public static void post(Boolean value) {
            refreshEvents.post(value);
        }
    }

    private static final MutableLiveData<String> errors = new MutableLiveData<>();

    private AppEvents() {
    }

    /** Reports of replies that could not be read; the base activity shows them. */
    public static LiveData<String> getErrors() {
        return errors;
    }

    public static void report(String report) {
        errors.postValue(report);
    }

    /** Publishes the chosen role/organ/client as the app's cart state. */
    public static void post(CartState cartState) {
        MaisidiApplication.getInstance().getGlobalData().getCartState().postValue(cartState);
    }

    /** The user chose another organ or client: publishes the new cart state. */
    public static void setUserInfo(CartState cartState) {
        post(cartState);
    }
}
