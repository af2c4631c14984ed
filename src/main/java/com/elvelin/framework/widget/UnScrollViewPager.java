package com.elvelin.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A banner pager that keeps its own swipes: while a finger is on it, its parents (a pull-to-refresh
 * frame, a list) may not take the gesture over, and the OnViewPagerTouchListener hears
 * onTouch(false); when the finger is lifted it hears onTouch(true), so the host can enable its
 * pull-to-refresh again.
 */
public class UnScrollViewPager extends ViewPager {

    public interface OnViewPagerTouchListener {
        /** @param released false while the pager is touched, true once the touch ends */
        void onTouch(boolean released);
    }

    private OnViewPagerTouchListener onViewPagerTouchListener;

    public UnScrollViewPager(Context context) {
        super(context);
    }

    public UnScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnViewPagerTouchListener(OnViewPagerTouchListener listener) {
        this.onViewPagerTouchListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                if (onViewPagerTouchListener != null) onViewPagerTouchListener.onTouch(false);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(false);
                if (onViewPagerTouchListener != null) onViewPagerTouchListener.onTouch(true);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
