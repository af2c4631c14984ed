/*
 * A NestedScrollView that leaves vertical drags to registered child views that can still scroll
 * themselves. On each move, it hit-tests the touch's screen position against the registered views
 * in list order. It then asks the first view hit whether it can scroll in the finger's direction,
 * and if so declines to intercept. mLastY carries the previous y between events and is refreshed
 * on every action.
 */
package com.elvelin.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.widget.NestedScrollView;

import java.util.ArrayList;
import java.util.List;

public class PageScrollView extends NestedScrollView {

	public List<View> nestedScrollables; // 嵌套的所有子控件
	public float mLastY;

	public PageScrollView(Context context) {
		super(context);
	}

	public PageScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PageScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * 检测点 (rawX, rawY) 是否落在指定的child内
	 */
	private boolean isInNestedScrollableChild(View child, float rawX, float rawY) {

		int[] location = new int[2];
		child.getLocationOnScreen(location);
		int left = location[0];
		int top = location[1];
		int right = left + child.getMeasuredWidth();
		int bottom = top + child.getMeasuredHeight();

		// Edges count as inside, and the bounds use the measured size, so a view not yet measured
		// covers only its top-left point.
		if((rawY >= top && rawY <= bottom) && (rawX >= left && rawX <= right))
			return true;
		else
			return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		int action = ev.getActionMasked();
		float curY = ev.getY();

		switch (action) {
			default:

				mLastY = curY;
				break;
			case MotionEvent.ACTION_MOVE:

				boolean found = false;
				View nestedSV = null;

				if(nestedScrollables != null) { // 寻找满足条件的子控件
					for(View child: nestedScrollables) {
						if(isInNestedScrollableChild(child, ev.getRawX(), ev.getRawY())) {
							found = true;
							nestedSV = child;
							break;
						}
					}
				}

				// 判断命中的子控件能否沿手指移动的方向继续滚动
				boolean canScroll = false;
				if(found) {
					// Example: a last y of 100 and a current y of 130 give 30, so the check is
					// canScrollVertically(-30): whether the child can still scroll toward its top
					// while the finger pulls down.
					int yDistance = (int) (curY - mLastY);
					canScroll = nestedSV.canScrollVertically(-yDistance);
				}

				mLastY = curY;

				if(found && canScroll) { // 把ev继续传递下去
					// Returning false leaves the event to the child; a move outside every
					// registered view, or one the hit view cannot follow, falls through to the
					// parent's own decision.
					return false;
				}

				break;
		}

		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * 注册可嵌套使用的单类控件, 用于onInterceptTouchEvent时做点落入是否在注册的嵌套控件(如ViewPager)内判断(热区接受touch事件)
	 */
	public void registerNestedScrollableView(View view) {

		if(nestedScrollables == null)
			nestedScrollables = new ArrayList<>();

		// Duplicates are kept, so a view added twice needs two unregister calls to leave the list.
		nestedScrollables.add(view);

	}

	public void unregisterNestedScrollableView(View view) {

		if(nestedScrollables == null)
			return;

		nestedScrollables.remove(view);

	}

}
