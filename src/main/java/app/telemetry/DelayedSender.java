package app.telemetry;

import android.content.Context;
import android.content.SharedPreferences;

import app.telemetry.core.TelemetryState;

import com.umeng.commonsdk.utils.onMessageSendListener;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class DelayedSender {
    public static CopyOnWriteArrayList<onMessageSendListener> listeners = new CopyOnWriteArrayList();
    public static int pendingCount = 0;
    public static boolean delayed = false;
    public static ScheduledExecutorService executor;
    public static int tickCount = 0;
    public static String flagName = "delayed_transmission_flag_new";
    public static Context appContext;
    // Polled every 100 ms: sends once nothing is pending or after 10 ticks, then stops the executor.
    public static Runnable checkTask = new Runnable() {
        public void run() {
            try {
                if (DelayedSender.getPendingCount() == 0 || DelayedSender.getTickCount() >= 10) {
                    if (!DelayedSender.isDelayed()) {
                        DelayedSender.setDelayed(true);
                        DelayedSender.sendMessages(DelayedSender.getAppContext());
                    }
                    if (DelayedSender.getExecutor() != null) {
                        DelayedSender.getExecutor().shutdown();
                        DelayedSender.setExecutor(null);
                    }
                }
                DelayedSender.incrementTickCount();
            } catch (Exception e) {
            }
        }
    };

    public static int getPendingCount() {
        return pendingCount;
    }

    public static ScheduledExecutorService setExecutor(ScheduledExecutorService scheduledExecutorService) {
        executor = scheduledExecutorService;
        return scheduledExecutorService;
    }

    public static void sendMessages(Context context) {
        notifyListeners(context);
    }

    public static synchronized void notifyListeners(Context context) {
        try {
            TelemetryState.setSendReady(true);
            if (!(listeners == null)) {
                if (listeners.size() > 0) {
                    Iterator it = listeners.iterator();
                    while (it.hasNext()) {
                        ((onMessageSendListener) it.next()).onMessageSend();
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public static void saveFlag(Context context) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(flagName, 0);
            if (sharedPreferences != null && sharedPreferences != null) {
                SharedPreferences.Editor edit = sharedPreferences.edit();
                edit.putBoolean(flagName, true);
                edit.commit();
            }
        } catch (Throwable unused) {
        }
    }

    public static int getTickCount() {
        return tickCount;
    }

    public static int incrementTickCount() {
        return tickCount++;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static boolean hasFlag(Context context) {
        boolean flag = false;
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(flagName, 0);
            if (sharedPreferences != null && sharedPreferences != null) {
                flag = sharedPreferences.getBoolean(flagName, false);
            }
        } catch (Throwable unused) {
        }
        return flag;
    }

    public static ScheduledExecutorService getExecutor() {
        return executor;
    }

    public static boolean isDelayed() {
        return delayed;
    }

    public static boolean setDelayed(boolean value) {
        delayed = value;
        return value;
    }

    public static void init(Context context) {
        if (context != null) {
            appContext = context;
            try {
                if (getPendingCount() >= 1) {
                    if (!hasFlag(context)) {
                        TelemetryState.setSendReady(false);
                        saveFlag(context);
                        if (executor == null) {
                            executor = Executors.newScheduledThreadPool(1);
                            executor.scheduleAtFixedRate(checkTask, 0, 100, TimeUnit.MILLISECONDS);
                        }
                        return;
                    }
                    TelemetryState.setSendReady(true);
                    return;
                }
                TelemetryState.setSendReady(true);
            } catch (Exception e) {
            }
        }
    }

    public static synchronized void incrementPending() {
        try {
            pendingCount++;
        } catch (Exception e) {
        }
    }

    public static synchronized void addListener(onMessageSendListener l) {
        try {
            if (!(listeners == null)) {
                listeners.add(l);
            }
            try {
                if (TelemetryState.isSendReady()) {
                    if (!(listeners == null)) {
                        if (listeners.size() > 0) {
                            Iterator it = listeners.iterator();
                            while (it.hasNext()) {
                                ((onMessageSendListener) it.next()).onMessageSend();
                            }
                        }
                    }
                }
            } catch (Exception e2) {
            }
        } catch (Exception e3) {
        }
    }

    public static synchronized void decrementPending() {
        try {
            pendingCount--;
        } catch (Exception e) {
        }
    }

    public static synchronized void removeListener(onMessageSendListener l) {
        try {
            if (!(listeners == null)) {
                listeners.remove(l);
            }
        } catch (Exception e2) {
        }
    }
}
