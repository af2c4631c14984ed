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

    @BindView
    public SwipeRefreshLayout swipeRefreshLayout;
    @BindView
    public RecyclerView tabs;
    @BindView
    public RecyclerView content;

}
