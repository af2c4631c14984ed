/*
 * A ViewPager whose swipe paging can be switched off; swiping starts out disabled.
 */
package com.elvelin.framework.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class MViewPage extends ViewPager {

    private boolean mDisableSroll = true; //设置成true是禁止滚动，false是允许滚动

    public MViewPage(Context context) {
        super(context);
    }

    public MViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //重写这个方法，拦截相应的触摸事件，从而实现viewpager是否滚动。
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false without calling super leaves the touch to child views and keeps the
        // pager from starting a drag.
        if (mDisableSroll) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    //重写这个方法，禁止滚动时不处理touch事件
    @Override
    public boolean onTouchEvent(MotionEvent arg0) {
        // Ignoring touches only blocks swiping; setCurrentItem still changes pages.
        if (mDisableSroll) {
            return false;
        }
        return super.onTouchEvent(arg0);
    }


    /**
     * Pass false to let swipes change pages again.
     */
    public void setDisableScroll(boolean mDisScroll) {
        this.mDisableSroll = mDisScroll;
    }
}
