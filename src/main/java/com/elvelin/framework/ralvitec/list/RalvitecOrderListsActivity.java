/*
 * Lists the signed-in seller's insurance orders in a RecyclerView wrapped first by an empty-view
 * adapter and then by a load-more adapter. Selecting a tab maps its position to a status and
 * reloads page 1, and reaching the end of the list asks for page + 1. Pull-to-refresh and every
 * return to the screen also reload page 1. load() sends the user's mobile, the page and the status
 * to RalviTecOrderRepo and observes the reply, replacing the rows for page 1 and appending them
 * for later pages. The status and page fields are the state these paths share, and a reply is
 * applied only while its status is still the selected one.
 */
package com.elvelin.framework.ralvitec.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.common.adapter.EmptyViewAdapter;
import com.elvelin.framework.common.adapter.LoadMoreAdapter;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.ralvitec.detail.RalviTecOrderDetailActivity;
import com.elvelin.framework.ralvitec.repo.RalviTecOrderListRes;
import com.google.android.material.tabs.TabLayout;
import com.selberix.rms.R;

import app.ralvitec.mapper.RalviTecOrderMapper;
import app.ralvitec.repo.RalviTecOrderRepo;
import app.util.DateUtils;
import app.util.UserEntityStore;

import java.util.ArrayList;
import java.util.List;

/**
 * 爱保订单: the signed-in seller's after-sales insurance orders, one tab per status (0 all), paged
 * from 1. A row opens the order's detail.
 */
public class RalvitecOrderListsActivity extends SuperActivity implements View.OnClickListener {

    /**
     * Tab titles in display order; the tab's position, not its title, is what
     * RalviTecOrderMapper.mapOrderStatus turns into the status sent with the request.
     */
    public static final String[] TABS = {"全部", "待支付", "待生效", "审核失败", "已取消"};

    public TabLayout tabs;
    public SwipeRefreshLayout swipeRefreshLayout;
    public RecyclerView rv;

    public OrdersAdapter ordersAdapter;
    public LoadMoreAdapter<EmptyViewAdapter<OrdersAdapter>> adapter;
    public UserEntity userEntity;
    /**
     * Status of the selected tab as sent to the server; it stays at the int default 0 until a
     * tab-selected callback sets it.
     */
    public int status;
    /**
     * Last page that came back successfully; load-more asks for page + 1, and a failed or dropped
     * reply leaves it unchanged.
     */
    public int page;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ralvitec_order_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        View customView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(customView, new ActionBar.LayoutParams(-1, -1, 17));
        findViewById(R.id.actionbar_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.actionbar_title)).setText("爱保订单");

        // Read once here; with no stored user every request goes out with an empty mobile.
        userEntity = UserEntityStore.loadUserEntity();

        tabs = (TabLayout) findViewById(R.id.tabs);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        rv = (RecyclerView) findViewById(R.id.rv);

        // Tabs are added before the listener is attached, so any selection made while adding them
        // starts no load; the first load comes from onResume.
        for (String t : TABS) {
            tabs.addTab(tabs.newTab().setText(t));
        }
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // status changes before load runs, so replies still pending for the old tab fail
                // the status check in load and are discarded.
                status = RalviTecOrderMapper.mapOrderStatus(tab.getPosition());
                load(1);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        ordersAdapter = new OrdersAdapter(new OnOrderClickListener() {
            @Override
            public void onOrderClick(RalviTecOrder order) {
                RalviTecOrderDetailActivity.startWithOrderId(RalvitecOrderListsActivity.this, order.orderId);
            }
        });
        // The load-more adapter wraps the empty-view adapter, which wraps the orders adapter, so
        // change notices and the load state go to this outer adapter.
        adapter = new LoadMoreAdapter<>(new EmptyViewAdapter<>(ordersAdapter), new LoadMoreAdapter.LoadMoreLIstener() {
            @Override
            public void onLoadMore() {
                // Asks for the page after the last successful one; after pages 1 and 2 have
                // loaded, the next scroll to the end requests page 3.
                load(page + 1);
            }
        });
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(adapter);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                load(1);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back from a detail (paid, cancelled, deleted) shows the list afresh.
        load(1);
    }

    /**
     * pageIndex 1 replaces the rows and any higher page appends to them; each call observes its
     * own reply from the repository.
     */
    public void load(final int pageIndex) {
        // Captures the status at request time so the reply can be matched against the tab that is
        // selected when it arrives.
        final int requestStatus = status;
        swipeRefreshLayout.setRefreshing(true);
        adapter.setLoadState(1);
        RalviTecOrderRepo.getOrderList(userEntity == null ? "" : userEntity.mobile, pageIndex, requestStatus)
                .observe(this, new Observer<RalviTecOrderListRes>() {
                    @Override
                    public void onChanged(@Nullable RalviTecOrderListRes res) {
                        // The spinner stops for every reply, stale ones included.
                        swipeRefreshLayout.setRefreshing(false);
                        // A reply for a tab no longer shown is dropped.
                        if (requestStatus != status) {
                            return;
                        }
                        // A null or failed reply sets load state 0 and shows the server's Message,
                        // or the generic request-error string when there is none.
                        if (res == null || !res.isSuccess()) {
                            adapter.setLoadState(0);
                            showToast(res != null && res.Message != null ? res.Message : getString(R.string.requesterror));
                            return;
                        }
                        // Rows are cleared for page 1 only after a successful reply, so a failed
                        // refresh keeps the old rows on screen.
                        List<RalviTecOrder> orders = RalviTecOrderMapper.convertOrders(res.Data);
                        if (pageIndex == 1) {
                            ordersAdapter.orders.clear();
                        }
                        if (orders != null) {
                            ordersAdapter.orders.addAll(orders);
                        }
                        // Advanced only here, after the new rows are in place.
                        page = pageIndex;
                        adapter.notifyDataSetChanged();
                        // An empty or null page sets load state 2; a page with rows sets 0.
                        adapter.setLoadState(orders == null || orders.isEmpty() ? 2 : 0);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.actionbar_back) {
            finish();
        }
    }

    public interface OnOrderClickListener {
        void onOrderClick(RalviTecOrder order);
    }

    public static class OrdersAdapter extends RecyclerView.Adapter<OrdersAdapter.VH> {
        public final List<RalviTecOrder> orders = new ArrayList<>();
        public final OnOrderClickListener listener;

        public OrdersAdapter(OnOrderClickListener listener) {
            this.listener = listener;
        }

        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ralvitec_order, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull VH holder, int position) {
            final RalviTecOrder order = orders.get(position);
            holder.product.setText(order.productName);
            holder.status.setText(order.statusName);
            holder.goods.setText(order.goodsName);
            // A missing name or mobile becomes an empty string, so a row with a name and no mobile
            // shows the name followed by a space.
            holder.user.setText((order.userName == null ? "" : order.userName) + " " + (order.userMobile == null ? "" : order.userMobile));
            // createTime arrives in the server's JSON date form; DateUtils.parseJsonDateMillis
            // turns it into milliseconds before it is formatted.
            holder.time.setText(DateUtils.formatDate("yyyy-MM-dd HH:mm:ss", DateUtils.parseJsonDateMillis(order.createTime)));
            // A missing price shows as ¥0.
            holder.price.setText("¥" + (order.salePrice == null ? "0" : order.salePrice));
            // A new listener is set on every bind and captures this position's order, so a
            // recycled view opens the order it currently shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onOrderClick(order);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return orders.size();
        }

        public static class VH extends RecyclerView.ViewHolder {
            public TextView product, status, goods, user, time, price;

            public VH(View itemView) {
                super(itemView);
                product = itemView.findViewById(R.id.product);
                status = itemView.findViewById(R.id.status);
                goods = itemView.findViewById(R.id.goods);
                user = itemView.findViewById(R.id.user);
                time = itemView.findViewById(R.id.time);
                price = itemView.findViewById(R.id.price);
            }
        }
    }
}
