/*
 * Click handler for one tab of an activity_D section. When its tab image is tapped, it asks the
 * shared ResponseHandler to redraw that section's tabs, indicator and content for its stored
 * index. All of its state is fixed at construction, and there is one instance per tab.
 */
package com.elvelin.framework.activity;

import android.view.View;
import android.widget.LinearLayout;

import com.elvelin.framework.activity.entity.StageV2Entity;

public class ItemClickListener implements View.OnClickListener {
    final ResponseHandler handler;
    final LinearLayout tabLayout;
    final LinearLayout indicatorLayout;
    final LinearLayout contentLayout;
    final StageV2Entity entity;
    final int index;

    public ItemClickListener(ResponseHandler handler, LinearLayout tabLayout, LinearLayout indicatorLayout, LinearLayout contentLayout, StageV2Entity entity, int index) {
        this.handler = handler;
        this.tabLayout = tabLayout;
        this.indicatorLayout = indicatorLayout;
        this.contentLayout = contentLayout;
        this.entity = entity;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        handler.showTab(tabLayout, indicatorLayout, contentLayout, entity.Data, index);
    }
}
