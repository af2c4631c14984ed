/*
 * Auto-advances a banner pager. Each tick moves the pager held by the owning PagerTimerHandler one
 * page forward with smooth scrolling. The constructor hands its two longs to CountDownTimer as the
 * total run time and the tick interval.
 */
package com.elvelin.framework.activity;

import android.os.CountDownTimer;

import com.elvelin.framework.activity.entity.MainPageV2Entity;

import app.shared.core.banner.BannerPagerAdapter;

import java.util.List;

public class PagerAutoScrollTimer extends CountDownTimer {
    final PagerTimerHandler handler;

    public PagerAutoScrollTimer(PagerTimerHandler handler, long service, long intervalUnit) {
        super(service, intervalUnit);
        this.handler = handler;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (handler.pager.getAdapter() == null) return;
        List<MainPageV2Entity.MainPageV2GoodsEntity> list = ((BannerPagerAdapter) handler.pager.getAdapter()).getData();

        // Does nothing with one item or none, so a single banner never moves.
        if (list == null || list.size() <= 1) return;
        handler.pager.setCurrentItem(handler.pager.getCurrentItem() + 1, true);
    }

    @Override
    public void onFinish() {
    }
}
