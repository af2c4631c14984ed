package com.elvelin.framework.widget.recycler_view_util_cundong_header_footer;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Shows the loading / end / error footer of a paged RecyclerView whose adapter is a
 * HeaderAndFooterRecyclerViewAdapter.
 */
public class RecyclerViewStateUtils {

    /**
     * Sets the footer state. The footer shows only when the list holds at least one full page
     * (pageSize items), so a short first page shows no footer. errorListener is called on a tap
     * on the error footer.
     */
    public static void setFooterViewState(Activity instance, RecyclerView recyclerView, int pageSize, LoadingFooter.State state, View.OnClickListener errorListener) {
        if (instance == null || instance.isFinishing()) {
            return;
        }
        RecyclerView.Adapter outerAdapter = recyclerView.getAdapter();
        if (!(outerAdapter instanceof HeaderAndFooterRecyclerViewAdapter)) {
            return;
        }
        HeaderAndFooterRecyclerViewAdapter headerAndFooterAdapter = (HeaderAndFooterRecyclerViewAdapter) outerAdapter;

        // Fewer items than one page: nothing more to load, so no footer.
        if (headerAndFooterAdapter.getInnerAdapter().getItemCount() < pageSize) {
            return;
        }

        LoadingFooter footerView;
        if (headerAndFooterAdapter.getFooterViewsCount() > 0) {
            footerView = (LoadingFooter) headerAndFooterAdapter.getFooterView();
            footerView.setState(state);
        } else {
            footerView = new LoadingFooter(instance);
            footerView.setState(state);
            headerAndFooterAdapter.addFooterView(footerView);
        }
        footerView.setOnClickListener(state == LoadingFooter.State.NetWorkError ? errorListener : null);
        if (state == LoadingFooter.State.NetWorkError && errorListener == null) {
            footerView.setClickable(false);
        }
        recyclerView.scrollToPosition(headerAndFooterAdapter.getItemCount() - 1);
    }

    /**
     * The footer state, or Normal when there is no footer.
     */
    public static LoadingFooter.State getFooterViewState(RecyclerView recyclerView) {
        RecyclerView.Adapter outerAdapter = recyclerView.getAdapter();
        if (outerAdapter instanceof HeaderAndFooterRecyclerViewAdapter) {
            View footer = ((HeaderAndFooterRecyclerViewAdapter) outerAdapter).getFooterView();
            if (footer instanceof LoadingFooter) {
                return ((LoadingFooter) footer).getState();
            }
        }
        return LoadingFooter.State.Normal;
    }

    /**
     * Sets the state of an existing footer (nothing happens without one).
     */
    public static void setFooterViewState(RecyclerView recyclerView, LoadingFooter.State state) {
        RecyclerView.Adapter outerAdapter = recyclerView.getAdapter();
        if (outerAdapter instanceof HeaderAndFooterRecyclerViewAdapter) {
            View footer = ((HeaderAndFooterRecyclerViewAdapter) outerAdapter).getFooterView();
            if (footer instanceof LoadingFooter) {
                ((LoadingFooter) footer).setState(state);
            }
        }
    }
}
