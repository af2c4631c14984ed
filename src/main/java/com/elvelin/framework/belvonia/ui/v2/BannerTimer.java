/*
 * Countdown timer that pages the detail banner forward: each tick moves the ViewPager one item
 * ahead with smooth scrolling. setupBanner creates it with a 5000 ms interval and a Long.MAX_VALUE
 * span, so ticks keep coming until it is cancelled.
 */
package com.elvelin.framework.belvonia.ui.v2;

import android.os.CountDownTimer;

public class BannerTimer extends CountDownTimer {
    public final DetailResponseListener listener;

    public BannerTimer(DetailResponseListener listener, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.listener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        listener.activity.mViewPager.setCurrentItem(listener.activity.mViewPager.getCurrentItem() + 1, true);
    }

    @Override
    public void onFinish() {

    }
}
