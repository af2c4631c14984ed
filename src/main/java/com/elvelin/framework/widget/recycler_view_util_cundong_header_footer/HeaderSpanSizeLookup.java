package com.elvelin.framework.widget.recycler_view_util_cundong_header_footer;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * For a GridLayoutManager over a HeaderAndFooterRecyclerViewAdapter: headers and footers span
 * the whole row, items take one cell.
 */
public class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    private final HeaderAndFooterRecyclerViewAdapter adapter;
    private final int mSpanSize;

    public HeaderSpanSizeLookup(HeaderAndFooterRecyclerViewAdapter adapter, int spanSize) {
        this.adapter = adapter;
        this.mSpanSize = spanSize;
    }

    @Override
    public int getSpanSize(int position) {
        boolean isHeaderOrFooter = adapter.isHeader(position) || adapter.isFooter(position);
        return isHeaderOrFooter ? mSpanSize : 1;
    }
}
