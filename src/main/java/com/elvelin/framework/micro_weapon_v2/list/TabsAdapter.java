/*
 * Shows a strip of share tabs, one row per ShareTab, drawing the selected tab and its indicator
 * bar in selectedColor and hiding the indicator on the others. setData and setSelectedTab replace
 * state and rebind every row, and a tap is passed to the OnTabClickListener if one is set. Each
 * row is resized after it is posted so that all tabs split the parent's width equally.
 */
package com.elvelin.framework.micro_weapon_v2.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selberix.rms.R;

import app.util.ImageUtils;
import app.fennolix.share.tabs.ShareTab;

import java.util.List;

public class TabsAdapter extends RecyclerView.Adapter<TabsAdapter.TabVH> {
    @Override
    public void onBindViewHolder(TabVH holder, int position) {
        final ShareTab tab = tabs.get(position);
        holder.name.setText(tab.title);
        // Selection is by object identity, so setSelectedTab must receive the same instance stored
        // in tabs. An equal but separate object highlights nothing.
        holder.name.setTextColor(tab == selectedTab ? selectedColor : normalColor);
        holder.indicator.setVisibility(tab == selectedTab ? View.VISIBLE : View.GONE);
        holder.indicator.setBackgroundColor(tab == selectedTab ? selectedColor : normalColor);
        // This is reposted on every bind so the width is recomputed against the current tab count
        // after setData changes it.
        holder.itemView.post(holder.fitWidth);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tabClickListener != null) {
                    tabClickListener.onTabClick(tab);
                }
            }
        });
    }

    public interface OnTabClickListener {
        void onTabClick(ShareTab tab);
    }

    @Override
    public TabVH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TabVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tab, parent, false));
    }

    public List<ShareTab> tabs;
    public ShareTab selectedTab;
    public OnTabClickListener tabClickListener;
    /**
     * Both colors are ARGB ints with full alpha.
     */
    public int selectedColor = 0xff191a1c;
    public int normalColor = 0xff888e99;

    public void setSelectedTab(ShareTab tab) {
        this.selectedTab = tab;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return tabs == null ? 0 : tabs.size();
    }

    public void setData(List<ShareTab> tabs) {
        this.tabs = tabs;
        notifyDataSetChanged();
    }

    public TabsAdapter(OnTabClickListener tabClickListener) {
        this.tabClickListener = tabClickListener;
    }

    public class TabVH extends RecyclerView.ViewHolder {
        @BindView(R.id.name)
        public TextView name;
        @BindView(R.id.indicator)
        public View indicator;

        public TabVH(final View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The indicator width is fixed at 27dp, converted to pixels for the current device.
            ViewGroup.LayoutParams params = indicator.getLayoutParams();
            params.width = ImageUtils.dpToPx(itemView.getContext(), 27);
            indicator.setLayoutParams(params);
            // each tab takes an equal share of the parent's width
            itemView.post(fitWidth);
        }

        /**
         * Field initializers run before the constructor body, so fitWidth is already set when the
         * constructor posts it. With integer division, a 1080px parent and 4 tabs give 270px each,
         * while 7 tabs give 154px each and leave 2px unused.
         */
        private final Runnable fitWidth = new Runnable() {
                @Override
                public void run() {
                    // Returns early when the tab list is null or empty, which avoids dividing by
                    // zero.
                    if (getItemCount() == 0) {
                        return;
                    }
                    ViewGroup.LayoutParams params = itemView.getLayoutParams();
                    // This runs later from the view's message queue, once the row sits in its
                    // parent, so the cast parent exists and its width can be divided.
                    params.width = ((ViewGroup) itemView.getParent()).getWidth() / getItemCount();
                    itemView.setLayoutParams(params);
                }
            };
    }
}
