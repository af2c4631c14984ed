package com.elvelin.framework.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.selberix.rms.R;

/**
 * 根据自身宽度保持自身宽高比不变的FrameLayout
 */
public class RatioFrameLayout extends FrameLayout {
	/**
	 * A sentinel meaning no width was set.
	 */
	public static final int NULL = -1;
	/**
	 * 宽高比率
	 */
	public float ratio = 1;
	/**
	 * 宽度;如果没设置, 则用金测量的宽度
	 */
	public float width = NULL;

	public RatioFrameLayout(Context context) {
		super(context);
	}

	public RatioFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public RatioFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatioFrameLayout);
		// Indices 0 and 1 follow the attribute order in R.styleable.RatioFrameLayout.
		ratio = a.getFloat(0, 1);
		width = a.getDimension(1, NULL);
		a.recycle();
	}

	public void setRatio(float ratio) {
		this.ratio = ratio;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Without a set width each measure takes the width just measured. setRatio and setWidth
		// do not request a new layout.
		float w = width == NULL ? getMeasuredWidth() : width;
		// A width of 300 with ratio 0.5 gives 300x150; the children are measured again to that size.
		super.onMeasure(MeasureSpec.makeMeasureSpec((int) w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec((int) (w * ratio), MeasureSpec.EXACTLY));
	}
}
