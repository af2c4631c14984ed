package app;

import android.os.Handler;
import android.os.Looper;

/**
 * One Handler on the main thread, for posting work to the UI thread from anywhere.
 */
public class MainThreadHandler {

    private static Handler handler;

    public static synchronized Handler getHandler() {
        if (handler == null) handler = new Handler(Looper.getMainLooper());
        return handler;
    }
}
