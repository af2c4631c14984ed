/*
 * TextView subclass that overrides only the focus query, and offers only the two-argument
 * constructor used when inflating from a layout.
 */
package com.elvelin.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AlwaysMarqueeTextView extends TextView {
	public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 始终视为获得焦点，使跑马灯持续滚动
	 */
    @Override
    public boolean isFocused() {
        return true;
    }
}
