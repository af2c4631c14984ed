package backend;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.rules.ExternalResource;

import java.util.concurrent.Callable;

import app.util.JsonUtils;
import app.util.SoapClient;

/** Starts the backend stand-in on its default port before each test and stops it after. */
public class BackendRule extends ExternalResource {

    public BackendServer server;

    @Override
    protected void before() throws Throwable {
        server = new BackendServer(BackendServer.DEFAULT_PORT).start();
    }

    /**
     * Stops the stand-in once the app's background tasks and HTTP calls in flight are done (10 s at most), so that
     * none of them sends after the stop, or answers, into the next test's main looper.
     */
    @Override
    protected void after() {
        java.util.concurrent.ThreadPoolExecutor tasks = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
        okhttp3.Dispatcher calls = org.robolectric.RuntimeEnvironment.getApplication() instanceof com.selberix.asdsellerapk.MaisidiApplication
                ? com.elvelin.framework.util.AsyncHttpUtils.getInstance().client.dispatcher() : null; // the app's client, once it is made
        long end = System.currentTimeMillis() + 10_000;
        while ((tasks.getActiveCount() > 0 || calls != null && calls.runningCallsCount() > 0) && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                break;
            }
        }
        server.stop();
    }

    /**
     * Runs the main looper until {@code done} holds (replies arrive on other threads); fails once
     * 60 s have passed without it, room enough for a loaded machine.
     */
    public static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 60_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("waited 60 s in vain");
            }
            Thread.sleep(25);
        }
    }

    /** What opens a dialog: a tap, or a helper that taps. */
    public interface Tap {
        void run() throws Exception;
    }

    /**
     * The newest showing dialog of {@code kind} that holds the view {@code id} (0: any) among those shown from {@code tap} on, waited for:
     * the one the tap opened, never one still open from before it, however late a loading ProgressDialog shows after it (a ProgressDialog,
     * an AlertDialog too, is never taken).
     */
    public static <T extends android.app.Dialog> T dialog(Class<T> kind, int id, Tap tap) throws Exception {
        int before = org.robolectric.shadows.ShadowDialog.getShownDialogs().size();
        tap.run();
        android.app.Dialog[] found = new android.app.Dialog[1];
        await(() -> {
            java.util.List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs(); // in the order they showed
            for (android.app.Dialog d : shown.subList(before, shown.size())) {
                if (d.isShowing() && kind.isInstance(d) && !(d instanceof android.app.ProgressDialog) && (id == 0 || d.findViewById(id) != null)) {
                    found[0] = d;
                }
            }
            return found[0] != null;
        });
        return kind.cast(found[0]);
    }

    /** The page served at {@code page} (an http address, its non-ASCII characters escaped; a failure's status throws). */
    public static String page(String page) throws java.io.IOException {
        try (java.util.Scanner in = new java.util.Scanner(new java.net.URL(java.net.URI.create(page).toASCIIString()).openStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }

    /** The address of the link of this text on the served page at {@code page}, as a web view resolves it. */
    public static String link(String page, String text) throws java.io.IOException {
        String html = page(page);
        java.util.regex.Matcher a = java.util.regex.Pattern.compile("<a href=\"([^\"]*)\">" + java.util.regex.Pattern.quote(text) + "</a>").matcher(html);
        if (!a.find()) {
            throw new AssertionError("no link " + text + " on " + page);
        }
        String href = a.group(1).replace("&amp;", "&");
        return href.contains(":") ? href : href.startsWith("?") ? page.split("[?#]")[0] + href : new java.net.URL(new java.net.URL(page), href).toString();
    }

    /** The stand-in's answer to {@code json} sent as the app's SOAP client sends it (SoapClient.request2), read into {@code type}. */
    public static <T> T call(Object json, String operation, String url, Class<T> type) {
        return JsonUtils.fromJson(SoapClient.getInstance().request2(json.toString(), operation, url), type);
    }

    /** The top of {@code v} on its window, laid out at 720×1520 as a phone's. */
    public static int top(android.view.View v) {
        android.view.View screen = v.getRootView();
        screen.measure(android.view.View.MeasureSpec.makeMeasureSpec(720, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1520, android.view.View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 720, 1520);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return at[1];
    }

    /** A finger's tap on the window at the middle of {@code v}: it reaches v only where v shows on the window, and a disabled v takes it without a click. */
    public static void fingerTap(android.view.View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        v.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
