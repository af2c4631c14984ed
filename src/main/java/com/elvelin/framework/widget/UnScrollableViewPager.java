/*
 * Gates both touch entry points of ViewPager behind one flag.
 */
package com.elvelin.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/** Pager of the main tabs: pages change only through the tabs unless swiping is switched on. */
public class UnScrollableViewPager extends ViewPager {

    /**
     * False by default, so swipes are off until setCanScroll(true) is called.
     */
    private boolean canScroll;

    public UnScrollableViewPager(Context context) {
        super(context);
    }

    public UnScrollableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false here and in onTouchEvent lets touches pass through to the children and
        // ignores swipes; page changes made from code still work.
        return canScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return canScroll && super.onTouchEvent(ev);
    }
}
