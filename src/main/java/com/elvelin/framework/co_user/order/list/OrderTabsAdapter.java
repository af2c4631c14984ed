/*
 * Shows a row of order filter tabs and highlights the selected one. setData supplies the tabs and
 * setSelectedTab marks one, and each of these calls redraws every row. A tap on a row is passed to
 * the listener. The adapter never changes selectedTab on a tap, so the highlight moves only when
 * setSelectedTab is called.
 */
package com.elvelin.framework.co_user.order.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.order.list.FilterOption;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.selberix.rms.R;

import java.util.List;

public class OrderTabsAdapter extends RecyclerView.Adapter<OrderTabsAdapter.OrderTabVH> {
    public FilterOption selectedTab;
    public List<FilterOption> tabs;

    public OnTabClickListener listener;

    public OrderTabsAdapter(OnTabClickListener listener) {
        this.listener = listener;
    }

    @Override
    public OrderTabVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tab, parent, false);
        return new OrderTabVH(v);
    }

    @Override
    public void onBindViewHolder(OrderTabVH holder, int position) {
        final FilterOption tab = tabs.get(position);
        holder.name.setText(tab.label);
        // Selection is matched by reference, so setSelectedTab must receive the same FilterOption
        // instance that is held in tabs. An equal but separate object leaves every tab
        // unhighlighted.
        holder.name.setTextColor(tab == selectedTab ? 0xffffd04b : 0xff5b5f66);
        holder.indicator.setVisibility(tab == selectedTab ? View.VISIBLE : View.GONE);

        // A new listener is set on each bind so that it captures the tab this recycled holder now
        // shows. With a null listener, taps do nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTabClick(tab);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return tabs == null ? 0 : tabs.size();
    }

    public void setData(List<FilterOption> tabs) {
        this.tabs = tabs;
        notifyDataSetChanged();
    }

    public void setSelectedTab(FilterOption selectedTab) {
        this.selectedTab = selectedTab;
        notifyDataSetChanged();
    }

    public static class OrderTabVH extends RecyclerView.ViewHolder {
        @BindView(R.id.name) public TextView name;
        @BindView(R.id.indicator) public View indicator;

        public OrderTabVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnTabClickListener {
        void onTabClick(FilterOption item);
    }
}
