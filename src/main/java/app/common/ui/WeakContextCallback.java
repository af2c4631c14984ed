/*
 * Holds its context only through a weak reference, so a pending callback does not keep it alive.
 * deliver passes data to handle only while the context is still reachable; otherwise the data is
 * silently dropped.
 */
package app.common.ui;

import java.lang.ref.WeakReference;

public abstract class WeakContextCallback<Context,Data> {

    public WeakReference<Context> contextRef;

    public WeakContextCallback(Context context) {
        contextRef = new WeakReference<>(context);
    }

    public Context getContext() {
        return contextRef.get();
    }

    public abstract void handle(Context context,Data data);

    public void deliver(Data data) {
        Context context = getContext();
        if (context != null) {
            handle(context,data);
        }
    }

}
