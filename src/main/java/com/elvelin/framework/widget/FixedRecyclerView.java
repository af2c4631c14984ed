/*
 * A RecyclerView measured against a near-unbounded AT_MOST height instead of its parent's limit,
 * so its layout manager can size it to its content.
 */
package com.elvelin.framework.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class FixedRecyclerView extends RecyclerView
{

	public FixedRecyclerView(Context context)
	{
		super(context);
	}

	public FixedRecyclerView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public FixedRecyclerView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	// measure with an unbounded AT_MOST height so every item is laid out
	@Override
	public void onMeasure(int widthSpec,int heightSpec){
		// The parent's height spec is dropped entirely, so a fixed or match_parent height set on
		// this view no longer caps it.
		super.onMeasure(widthSpec,MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE>>2,MeasureSpec.AT_MOST));
	}
	

}
