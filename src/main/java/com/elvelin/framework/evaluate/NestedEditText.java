/*
 * Edit text that competes with a scrolling parent for vertical drags. On a mostly vertical move in
 * a direction its own text can still scroll, it asks the parent not to intercept the gesture. When
 * the gesture ends or is cancelled, it gives that claim back. Horizontal moves and moves past
 * either end of the text leave the parent free to take over.
 */
package com.elvelin.framework.evaluate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class NestedEditText extends AppCompatEditText
{
	public float lastX;
	public float lastY;

	public NestedEditText(Context context) {
		super(context);
	}

	public NestedEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NestedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		float currentX = ev.getX();
		float currentY = ev.getY();

		float dx = currentX - lastX;
		float dy = currentY - lastY;

		boolean isMove = ev.getActionMasked() == MotionEvent.ACTION_MOVE;
		boolean isVerticalMove = isMove && (Math.abs(dy) > Math.abs(dx));
		// Y grows downward, so isUp means the finger moved up since the previous event. lastX and
		// lastY are refreshed on every event, including the down event that starts a gesture.
		boolean isUp = currentY < lastY;
		boolean isDown = currentY > lastY;
		boolean isEndOfContent = canScrollVertically(1);
		boolean isLastOfContent = canScrollVertically(-1);
		// Moving the finger up scrolls the text forward, so this claim needs room below. The next
		// branch needs room above for a downward move.
		if (isVerticalMove && isUp && isEndOfContent) {
			getParent().requestDisallowInterceptTouchEvent(true);
		} else if (isVerticalMove && isDown && isLastOfContent) {
			getParent().requestDisallowInterceptTouchEvent(true);
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
			getParent().requestDisallowInterceptTouchEvent(false);
		}

		lastX = currentX;
		lastY = currentY;

		return super.dispatchTouchEvent(ev);
	}
}
