package com.elvelin.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * Banner pager inside scrolling, pull-to-refresh pages: while a finger is on it, its parents may
 * not take the gesture over (the page does not scroll away under a sideways swipe) and the
 * listener is told to switch its own pull-to-refresh off, then on again when the finger lifts.
 */
public class UnScrollViewPager extends ViewPager {

    /** Told false when a touch on the pager starts and true when it ends. */
    public interface OnViewPagerTouchListener {
        void onTouch(boolean enableChild);
    }

    private OnViewPagerTouchListener touchListener;

    public UnScrollViewPager(Context context) {
        super(context);
    }

    public UnScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnViewPagerTouchListener(OnViewPagerTouchListener listener) {
        this.touchListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (touchListener != null) {
                    touchListener.onTouch(false);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                if (touchListener != null) {
                    touchListener.onTouch(true);
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
