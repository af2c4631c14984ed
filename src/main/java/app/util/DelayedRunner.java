/*
 * Debounces a Runnable: each schedule call replaces the pending task and restarts the delay, so in
 * a burst only the last task runs, delayMillis after the last call, on the handler's Looper
 * thread.
 */
package app.util;

import android.os.Handler;
import android.os.Message;

public class DelayedRunner {

    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (pending != null) {
                pending.run();
            }
        }
    };

    public int delayMillis;

    public Runnable pending;

    public DelayedRunner(int delayMillis) {
        this.delayMillis = delayMillis;
    }

    
    public void schedule(Runnable runnable) {
        pending = runnable;
        handler.removeMessages(10);
        handler.sendEmptyMessageDelayed(10, delayMillis);
    }
}
