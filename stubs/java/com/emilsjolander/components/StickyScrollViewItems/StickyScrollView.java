// Stand-in for StickyScrollViewItems' StickyScrollView (no registry serves it): a ScrollView in
// which a descendant whose android:tag is "sticky" stays drawn at the top once it has scrolled
// past it, until the next sticky view pushes it away.
package com.emilsjolander.components.StickyScrollViewItems;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class StickyScrollView extends ScrollView {
    private static final String STICKY_TAG = "sticky";

    public StickyScrollView(Context context) {
        super(context);
    }

    public StickyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (getChildCount() == 0) {
            return;
        }
        List<View> stickies = new ArrayList<>();
        collect(getChildAt(0), stickies);
        int scrollY = getScrollY();
        View current = null;
        int currentTop = 0;
        View next = null;
        int nextTop = 0;
        for (View v : stickies) {
            int top = offsetInContent(v, false);
            if (top <= scrollY) {
                if (current == null || top > currentTop) {
                    current = v;
                    currentTop = top;
                }
            } else if (next == null || top < nextTop) {
                next = v;
                nextTop = top;
            }
        }
        if (current == null || currentTop == scrollY) {
            return;
        }
        int push = next != null ? Math.min(0, nextTop - scrollY - current.getHeight()) : 0;
        canvas.save();
        canvas.translate(offsetInContent(current, true), scrollY + push);
        canvas.clipRect(0, 0, current.getWidth(), current.getHeight());
        current.draw(canvas);
        canvas.restore();
    }

    private static void collect(View view, List<View> out) {
        if (view.getVisibility() != VISIBLE) {
            return;
        }
        // Only a tag equal to "sticky" counts here, while the library's StickyScrollView takes any
        // tag that contains "sticky". Tags such as "sticky-nonconstant" are therefore never made
        // sticky by this stub.
        if (STICKY_TAG.equals(view.getTag())) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** The view's left (or top) edge in this scroll view's content, ignoring the scroll. */
    private int offsetInContent(View v, boolean horizontal) {
        int offset = 0;
        View view = v;
        while (view != this && view != null) {
            offset += horizontal ? view.getLeft() : view.getTop();
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return offset;
    }
}
