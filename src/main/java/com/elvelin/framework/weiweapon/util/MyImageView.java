/*
 * ImageView that is always square: it measures normally, then reuses the measured width as its
 * height and ignores the height spec, so a width of 300 px yields 300 by 300.
 */
package com.elvelin.framework.weiweapon.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MyImageView extends ImageView {

	public MyImageView(Context context) {
		super(context);
	}

	public MyImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// 高度与宽度保持一致
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) { 


		super.onMeasure(widthMeasureSpec, heightMeasureSpec); 
		setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth()); 

	}

}
