/*
 * Shows the order status tabs in a RecyclerView, each with a label, a count badge and an indicator
 * under the selected one. The fragment pushes the list through setData and the selection through
 * setSelectedTab, and both rebind every row. A tap only reports the tab to the listener; the
 * highlight changes when setSelectedTab is called back.
 */
package com.elvelin.framework.light_store.order.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ImageUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selberix.rms.R;

import app.welbenix.order.ui.TabItem;

import java.util.List;

public class WelbeNixOrderTabsAdapter extends RecyclerView.Adapter<WelbeNixOrderTabsAdapter.OrderTabVH> {
    public List<TabItem> tabs;
    public TabItem selectedTab;
    public int unselectedColor;
    public int selectedColor;
    public OnTabClickListener listener;

    public WelbeNixOrderTabsAdapter(Context context, OnTabClickListener listener) {

        selectedColor = ContextCompat.getColor(context, R.color.black_custom4);
        unselectedColor = ContextCompat.getColor(context, R.color.gray_custom);
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(OrderTabVH holder, int position) {
        final TabItem tab = tabs.get(position);
        holder.name.setText(tab.label);
        // Counts above 99 show as "99+", so 150 gives "99+" and 7 gives "7"; a count of 0 or less
        // hides the badge two lines below.
        holder.num.setText(tab.count > 99 ? "99+" : "" + tab.count);
        // Selection is compared by reference, so selectedTab must be the same object as the entry
        // in tabs; an equal copy is not highlighted.
        holder.name.setTextColor(tab == selectedTab ? selectedColor : unselectedColor);
        holder.indicator.setVisibility(tab == selectedTab ? View.VISIBLE : View.GONE);
        holder.num.setVisibility(tab.count > 0 ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onTabClick(tab);
            }
        });
    }

    @Override
    public OrderTabVH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OrderTabVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tab2, parent, false));
    }

    public void setSelectedTab(TabItem tab) {
        selectedTab = tab;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return tabs == null ? 0 : tabs.size();
    }

    public void setData(List<TabItem> items) {
        tabs = items;
        notifyDataSetChanged();
    }

    /**
     * Not static, because the width calculation calls the adapter's getItemCount.
     */
    public class OrderTabVH extends RecyclerView.ViewHolder {

        @BindView(R.id.name) public TextView name;
        @BindView(R.id.num) public TextView num;

        @BindView(R.id.indicator) public View indicator;

        public OrderTabVH(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);

            final View view = itemView;

            ViewGroup.LayoutParams lp = indicator.getLayoutParams();
            // The indicator is set to a fixed 27 dp wide, whatever the layout file says.
            lp.width = ImageUtils.dpToPx(itemView.getContext(), 27);
            indicator.setLayoutParams(lp);

            // spread the tabs evenly over the parent's width once laid out
            itemView.post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams lp = view.getLayoutParams();
                    // Integer division of the parent's width by the tab count: 1080 px over 4 tabs
                    // gives 270 px each. The count is read when the runnable runs, not when the
                    // holder was made.
                    lp.width = ((ViewGroup) view.getParent()).getWidth() / getItemCount();
                    view.setLayoutParams(lp);
                }
            });
        }
    }

    public interface OnTabClickListener {
        void onTabClick(TabItem tab);
    }
}
