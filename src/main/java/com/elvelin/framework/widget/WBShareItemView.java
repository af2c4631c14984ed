/*
 * Builds a row in code with a fixed-size icon and a vertical stack of three text lines that takes
 * the remaining width. initWithRes fills all four views from resource ids and is the only way
 * their content is set.
 */
package com.elvelin.framework.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One entry of a share menu (the web page share): an icon, a title and a description, with a
 * fourth text (the action) under them.
 */
public class WBShareItemView extends LinearLayout {

    private final ImageView iconView;
    private final TextView titleView;
    private final TextView descView;
    private final TextView actionView;

    public WBShareItemView(Context context) {
        this(context, null);
    }

    public WBShareItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 44dp in pixels. The icon is square at this size, and the text column is indented by a
        // quarter of it.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics());
        iconView = new ImageView(context);
        addView(iconView, new LayoutParams(size, size));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setPadding(size / 4, 0, 0, 0);
        titleView = new TextView(context);
        titleView.setTextColor(Color.parseColor("#333333"));
        // setTextSize with a bare number is taken as sp, so 15 and the 12 below follow the user's
        // font scale.
        titleView.setTextSize(15);
        descView = new TextView(context);
        descView.setTextColor(Color.parseColor("#999999"));
        descView.setTextSize(12);
        actionView = new TextView(context);
        actionView.setTextColor(Color.parseColor("#999999"));
        actionView.setTextSize(12);
        texts.addView(titleView);
        texts.addView(descView);
        texts.addView(actionView);
        // A width of 0 with weight 1 gives the text column all the width the icon does not take.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    /**
     * Each id is looked up as a resource, so a string id that does not exist makes setText throw.
     */
    public void initWithRes(int iconResId, int titleResId, int descResId, int actionResId) {
        iconView.setImageResource(iconResId);
        titleView.setText(titleResId);
        descView.setText(descResId);
        actionView.setText(actionResId);
    }
}
