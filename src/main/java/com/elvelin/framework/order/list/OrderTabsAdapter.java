/*
 * Shows a set of order tabs in a RecyclerView and reports taps to a listener. setData and
 * setSelectedTab store the list or the selection and rebind every item. Each bind highlights a tab
 * and shows its indicator only when the item is the same object as selectedTab. After layout, each
 * item is resized to an equal share of the parent's width.
 */
package com.elvelin.framework.order.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selberix.rms.R;

import app.order.list2.TabItem;
import app.util.ImageUtils;

import java.util.List;

public class OrderTabsAdapter extends RecyclerView.Adapter<OrderTabsAdapter.OrderTabVH> {

    public List<TabItem> tabs;
    /**
     * Compared by reference, so an equal but separate TabItem is not shown as selected.
     */
    public TabItem selectedTab;
    /**
     * May be null; taps then do nothing.
     */
    public OnTabClickListener listener;

    public OrderTabsAdapter(OnTabClickListener l) {
        listener = l;
    }

    @Override
    public OrderTabVH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OrderTabVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tab, parent, false));
    }

    @Override
    public void onBindViewHolder(OrderTabsAdapter.OrderTabVH holder, int position) {

        // tabs is non-null whenever a bind happens, because getItemCount reports 0 for a null
        // list.
        TabItem item = tabs.get(position);
        holder.name.setText(item.title);
        holder.name.setTextColor(item == selectedTab ? 0xffffd04b : 0xff5b5f66);
        holder.indicator.setVisibility(item == selectedTab ? View.VISIBLE : View.GONE);

        // A new listener is made on each bind and captures the item now at this position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onTabClick(item);
            }
        });

        // Once laid out, split the parent's width evenly among all tabs, again on every bind so a
        // changed tab count is applied
        final View itemView = holder.itemView;
        itemView.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = itemView.getLayoutParams();
                // Integer division; a 1080px parent with 4 tabs gives 270px each, and the
                // remainder is left empty.
                params.width = ((ViewGroup) itemView.getParent()).getWidth() / getItemCount();
                itemView.setLayoutParams(params);
            }
        });
    }

    @Override
    public int getItemCount() {
        return tabs == null ? 0 : tabs.size();
    }


    /**
     * A non-static inner class, so every holder keeps a reference to its adapter.
     */
    public class OrderTabVH extends RecyclerView.ViewHolder {
        @BindView(R.id.name)
        public TextView name;
        @BindView(R.id.indicator)
        public View indicator;

        public OrderTabVH(final View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // The indicator is fixed at 27dp when the holder is created, whatever the tab width.
            ViewGroup.LayoutParams params = indicator.getLayoutParams();
            params.width = ImageUtils.dpToPx(itemView.getContext(), 27f);
            indicator.setLayoutParams(params);
        }
    }

    public void setData(List<TabItem> items) {
        tabs = items;
        // A full rebind, which also reruns the width split for the new tab count.
        notifyDataSetChanged();
    }

    public void setSelectedTab(TabItem item) {
        this.selectedTab = item;
        // Rebinding all items moves the highlight from the old tab to the new one.
        notifyDataSetChanged();
    }



    public interface OnTabClickListener {
        void onTabClick(TabItem item);
    }
}
