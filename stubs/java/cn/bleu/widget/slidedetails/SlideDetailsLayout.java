// Stand-in for SlideDetailsLayout (cn.bleu.widget.slidedetails; no registry serves it): holds two
// children, the front page and the details page below it. Pulling up past the end of the front
// page slides the details in (OPEN); pulling down at the top of the details slides them out
// (CLOSE). The listener hears each change of status.
package cn.bleu.widget.slidedetails;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SlideDetailsLayout extends ViewGroup {

    public enum Status {
        OPEN, CLOSE
    }

    public interface OnSlideDetailsListener {
        void onStatucChanged(Status status);
    }

    /** The share of the height a pull must cover to switch pages. */
    private static final float SWITCH_FRACTION = 0.2f;

    private final int touchSlop;
    private OnSlideDetailsListener listener;
    private Status status = Status.CLOSE;
    /** How far the pages are moved up: 0 shows the front page, the height shows the details. */
    private float offset;
    private float downX;
    private float downY;
    private float downOffset;
    private boolean dragging;
    private ValueAnimator animator;

    public SlideDetailsLayout(Context context) {
        this(context, null);
    }

    public SlideDetailsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideDetailsLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSlideDetailsListener(OnSlideDetailsListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int exact = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), exact);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        if (status == Status.OPEN && !dragging && (animator == null || !animator.isRunning())) {
            offset = height;
        }
        int top = -(int) offset;
        for (int i = 0; i < getChildCount() && i < 2; i++) {
            View child = getChildAt(i);
            child.layout(0, top, r - l, top + height);
            top += height;
        }
    }

    private View front() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private View details() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return details() != null && track(ev);
    }

    /** Follows a gesture until it turns into a pull that switches pages; true from then on. */
    private boolean track(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downOffset = offset;
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    return true;
                }
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (Math.abs(dy) < touchSlop || Math.abs(dy) < Math.abs(dx)) {
                    return false;
                }
                if (status == Status.CLOSE && dy < 0 && !canScroll(front(), 1)) {
                    dragging = true;
                } else if (status == Status.OPEN && dy > 0 && !canScroll(details(), -1)) {
                    dragging = true;
                }
                if (dragging) {
                    downY = ev.getY();
                }
                return dragging;
            default:
                return dragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (details() == null) {
            return false;
        }
        if (!dragging) {
            track(ev);
            return true;
        }
        int height = getHeight();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                offset = Math.max(0, Math.min(height, downOffset - (ev.getY() - downY)));
                requestLayout();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                boolean open = status == Status.CLOSE
                        ? offset > height * SWITCH_FRACTION
                        : offset > height * (1f - SWITCH_FRACTION);
                settle(open);
                return true;
            default:
                return true;
        }
    }

    /** Whether the view, or a scrolling view inside it, can still scroll in that direction. */
    private static boolean canScroll(View view, int direction) {
        if (view == null) {
            return false;
        }
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == VISIBLE && canScroll(child, direction)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void settle(final boolean open) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(offset, open ? getHeight() : 0);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                offset = (Float) animation.getAnimatedValue();
                requestLayout();
            }
        });
        animator.start();
        Status next = open ? Status.OPEN : Status.CLOSE;
        if (next != status) {
            status = next;
            if (listener != null) {
                listener.onStatucChanged(status);
            }
        }
    }
}
