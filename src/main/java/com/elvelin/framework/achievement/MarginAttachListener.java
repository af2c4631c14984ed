/*
 * Waits for a row card to attach to a window, then posts a MarginRunnable with a 10dp start margin
 * so that margins are computed once views have widths. The listener removes itself on the first
 * attach, so the margin is set only once per item view.
 */
package com.elvelin.framework.achievement;

import android.content.Context;
import android.view.View;

import app.util.AppUtil;

public class MarginAttachListener implements View.OnAttachStateChangeListener {

    public final View container;
    public final View rightLayout;

    public MarginAttachListener(AchievementRvGridAdapter.AchievementViewHolder holder, View itemView, View container){
        // The item view is stored as container and the passed right_layout as rightLayout;
        // MarginRunnable reads both.
        this.container = itemView;
        this.rightLayout = container;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        Context context = v.getContext();
        int marginStartInDp = AppUtil.dpToPx(context, 10);
        // Posting delays the work until after layout, when getWidth no longer returns 0.
        container.post(new MarginRunnable(this, marginStartInDp));
        container.removeOnAttachStateChangeListener(this);
    }

    @Override
    public void onViewDetachedFromWindow(View v) {

    }

}
