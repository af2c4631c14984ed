/*
 * Tracks the last visible adapter position while the list scrolls and checks it when scrolling
 * stops. onScrolled updates lastVisibleItemPosition for grid, linear and staggered layout
 * managers, and onScrollStateChanged compares it with the item count to call onLoadNextPage. Any
 * other layout manager leaves the position unchanged.
 */
package com.elvelin.framework.widget.recycler_view_util_cundong_header_footer;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Calls onLoadNextPage when the list has been scrolled to its last item and comes to rest.
 */
public class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    /**
     * Shared between the two callbacks; it holds the value from the most recent scroll.
     */
    private int lastVisibleItemPosition;
    private int[] lastPositions;

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            lastVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof LinearLayoutManager) {
            lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggered = (StaggeredGridLayoutManager) layoutManager;
            // Allocated once with the span count and reused on later scrolls.
            if (lastPositions == null) {
                lastPositions = new int[staggered.getSpanCount()];
            }
            staggered.findLastVisibleItemPositions(lastPositions);
            // Each span reports its own last visible item, and the largest is the list's last one:
            // spans {17, 19} give 19.
            int max = lastPositions[0];
            for (int value : lastPositions) {
                max = Math.max(max, value);
            }
            lastVisibleItemPosition = max;
        }
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        // Fires only once the list settles, only when it has children, and only when the last item
        // is visible: 20 items with the last visible at 19 trigger it, while the last visible at
        // 18 does not.
        if (visibleItemCount > 0 && newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItemPosition >= totalItemCount - 1) {
            onLoadNextPage(recyclerView);
        }
    }

    /**
     * The list reached its end. Subclasses load the next page.
     */
    public void onLoadNextPage(View view) {
    }
}
