package app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's open activities, oldest first. Base activities add themselves in onCreate and remove
 * themselves in onDestroy; the helpers here go back to a screen, open one, or close them all.
 */
public class ActivityStack {

    private static ActivityStack instance;

    private final List<Activity> activities = new ArrayList<>();

    public static synchronized ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        activities.remove(activity);
        activities.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** Drops every open activity of this class name from the stack, without finishing it. */
    public synchronized void remove(String className) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i).getClass().getName().equals(className)) {
                activities.remove(i);
            }
        }
    }

    /** A new screen of this class is starting: the older ones of the same class are closed. */
    public synchronized void push(Class<? extends Activity> cls) {
        for (Activity a : new ArrayList<>(activities)) {
            if (a.getClass() == cls) {
                activities.remove(a);
                a.finish();
            }
        }
    }

    /** An activity of this class name came to the front again: it moves to the top. */
    public synchronized void notifyNewIntent(String className) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i);
            if (a.getClass().getName().equals(className)) {
                activities.remove(i);
                activities.add(a);
                return;
            }
        }
    }

    /** The newest open activity, or null. */
    public synchronized Activity getTop() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /** Closes every activity above the newest one of this class; true when one was open. */
    public synchronized boolean backTo(Class<? extends Activity> cls) {
        int index = -1;
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i).getClass() == cls) {
                index = i;
                break;
            }
        }
        if (index < 0) {
            return false;
        }
        for (int i = activities.size() - 1; i > index; i--) {
            activities.remove(i).finish();
        }
        return true;
    }

    /** Goes back to the home screen, starting it when it is not open. */
    public void openHome(Class<? extends Activity> home) {
        if (!backTo(home)) {
            Activity top = getTop();
            Context ctx = top != null ? top : com.selberix.asdsellerapk.MaisidiApplication.getInstance();
            Intent intent = new Intent(ctx, home);
            if (top == null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            ctx.startActivity(intent);
        }
    }

    /**
     * Closes the screens above the tab screen (the calling one too) and opens cls there, with the
     * extras of intent when given.
     */
    public void open(Context context, Class<? extends Activity> cls, Intent intent) {
        Intent start = intent != null ? new Intent(intent) : new Intent();
        start.setClass(context, cls);
        context.startActivity(start);
        synchronized (this) {
            for (int i = activities.size() - 1; i >= 0; i--) {
                Activity a = activities.get(i);
                if (a.getClass().getSimpleName().equals("TabActivity")) {
                    break;
                }
                activities.remove(i).finish();
            }
        }
    }

    public synchronized void finishAllExcept(Class<? extends Activity> cls) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i);
            if (a.getClass() != cls) {
                activities.remove(i);
                a.finish();
            }
        }
    }

    /** Closes the screens above the tab screen, which stays. */
    public void clearActivities() {
        finishAllExcept(com.elvelin.framework.activity.TabActivity.class);
    }

    public synchronized void finishAll() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            activities.remove(i).finish();
        }
    }

    public void finishAll(Context context) {
        finishAll();
    }

    /** Closes every screen and ends the process. */
    public void killProcess() {
        finishAll();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
