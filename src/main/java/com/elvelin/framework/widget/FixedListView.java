/*
 * A ListView whose height measure ignores the parent's limit, so it takes the full height of its
 * items and leaves scrolling to an enclosing parent.
 */
package com.elvelin.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class FixedListView
  extends ListView
{
  public FixedListView(Context context)
  {
    super(context);
  }
  
  public FixedListView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }
  
  public FixedListView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }
  
  // measure with an unbounded AT_MOST height so every item is laid out
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    // 536870911 is Integer.MAX_VALUE >> 2, which fits the MeasureSpec size bits, and
    // Integer.MIN_VALUE carries the AT_MOST mode bits.
    super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(536870911, Integer.MIN_VALUE));
  }
}
