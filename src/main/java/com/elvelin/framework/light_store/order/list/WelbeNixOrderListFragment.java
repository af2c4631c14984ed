package com.elvelin.framework.light_store.order.list;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

/**
 * Hosts the tab strip and the order list, and handles both tab clicks and order actions.
 */
public class WelbeNixOrderListFragment extends Fragment implements
        WelbeNixOrderTabsAdapter.OnTabClickListener,
        WelbeNixOrderListAdapter.OnActionListener
 {

    @BindView(R.id.swipeRefreshLayout)
    public SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.tabs)
    public RecyclerView tabs;
    @BindView(R.id.content)
    public RecyclerView content;

}
