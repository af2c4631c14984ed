/*
 * Backs a list-style popup with a list of tabs and shows each tab's name in an item_rank_tab_popup
 * row. Selection is not shown in these rows.
 */
package com.elvelin.framework.achievement;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.achievement.entity.Tab;
import com.selberix.rms.R;

import java.util.List;

public class TabsPopupAdapter extends BaseAdapter {

    public List<Tab> tabs;

    public TabsPopupAdapter(List<Tab> tabs) {
        this.tabs = tabs;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return tabs == null ? 0 : tabs.size();
    }

    @Override
    public Tab getItem(int i) {
        return tabs.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position is used as the id, so ids change when the list is replaced.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new row is inflated and bound on every call, and the recycled view passed in is not
        // reused.
        TabViewHolder h = new TabViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_rank_tab_popup, viewGroup, false));
        Tab tab = tabs.get(i);
        h.tv.setText(tab.name);
        // The indicator is always hidden in popup rows.
        h.indicator.setVisibility(View.GONE);

        return h.itemView;
    }

    public void setTabs(List<Tab> tabs, Tab checkTab) {
        this.tabs = tabs;
        // Refreshes the popup with the new list; checkTab is not stored.
        notifyDataSetChanged();
    }

    public static class TabViewHolder {
        @BindView(R.id.tv)
        public TextView tv;

        @BindView(R.id.indicator)
        public View indicator;

        public View itemView;

        public TabViewHolder(View itemView) {
            this.itemView = itemView;
            ButterKnife.bind(this, itemView);
        }
    }
}
