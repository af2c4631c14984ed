/*
 * Starts or restarts a pager's auto-scroll. Any message cancels the timer kept in the pager's tag,
 * then starts a new PagerAutoScrollTimer ticking every 5000 ms and stores it in the tag, which
 * keeps one live timer per pager.
 */
package com.elvelin.framework.activity;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;

import com.elvelin.framework.widget.UnScrollViewPager;

public class PagerTimerHandler extends Handler {

    final UnScrollViewPager pager;

    public PagerTimerHandler(StageV2Fragment fragment, UnScrollViewPager pager) {
        this.pager = pager;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (pager.getTag() != null && pager.getTag() instanceof CountDownTimer) {
            CountDownTimer timer = (CountDownTimer) pager.getTag();
            if (timer != null) timer.cancel();
        }
        CountDownTimer timer = new PagerAutoScrollTimer(this, Long.MAX_VALUE, 5000);
        pager.setTag(timer);
        timer.start();
    }
}
