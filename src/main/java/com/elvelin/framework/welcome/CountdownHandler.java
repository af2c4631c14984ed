/*
 * Starts the registration activity's countdown timer when it receives a message whose what is 0;
 * any other message is ignored.
 */
package com.elvelin.framework.welcome;

import android.os.Handler;
import android.os.Message;

public class CountdownHandler extends Handler {
    private final ResginActivity activity;

    public CountdownHandler(ResginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            activity.time.start();
        }
    }
}
