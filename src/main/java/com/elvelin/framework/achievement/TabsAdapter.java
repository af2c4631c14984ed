/*
 * Shows the tabs of a TabsData as RecyclerView items, marks the data's selected tab with an
 * indicator view and passes taps to an OnSelectTabListener. setData stores the data and rebinds
 * every item. Each bind rereads the tab list and the selected tab, so to move the selection the
 * caller changes it in the data and calls setData again; a tap alone changes nothing here.
 */
package com.elvelin.framework.achievement;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.achievement.entity.Tab;
import com.elvelin.framework.achievement.entity.TabsData;
import com.selberix.rms.R;

public class TabsAdapter extends RecyclerView.Adapter<TabsAdapter.TabViewHolder> {

    /**
     * Read when the click happens, not when the item was bound, so replacing it later also affects
     * items already on screen; while it is null, taps are ignored.
     */
    public OnSelectTabListener listener;

    public TabsData data;

    public TabsAdapter(OnSelectTabListener listener) {
        this.listener = listener;
    }

    public int getTabCount() {
        // Zero when no data or no tab list is set, which also makes getItemCount zero, so nothing
        // is bound.
        return data == null || data.getTabs() == null ? 0 : data.getTabs().size();
    }

    public Tab getTab(int position) {
        // Needs a non-empty tab list, because a count of zero would divide by zero; the modulo
        // maps, for example, position 4 with 3 tabs to index 1.
        return data.getTabs().get(position % getTabCount());
    }

    public void setIndicatorVisible(TabViewHolder holder, boolean b) {
        holder.indicator.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBindViewHolder(TabViewHolder holder, int position) {
        Tab tab = getTab(position);
        holder.tv.setText(tab.name);

        // Uses Tab.equals, so a tab counts as selected when both its id and its name match the
        // selected tab.
        setIndicatorVisible(holder, tab.equals(data.getSelectedTab()));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnSelectTabListener listener = TabsAdapter.this.listener;
                if (listener != null) {
                    listener.onSelectTab(tab);
                }
            }
        });
    }

    public View createItemView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(getLayoutRes(), parent, false);
    }

    @Override
    public TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TabViewHolder(createItemView(parent));
    }

    @Override
    public int getItemCount() {
        return getTabCount();
    }

    public void setData(TabsData data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Subclasses can return another layout here; createItemView inflates whatever this returns,
     * without attaching it, so the RecyclerView can add it.
     */
    public int getLayoutRes() {
        return R.layout.item_rank_tab;
    }

    public static class TabViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv)
        public TextView tv;

        @Nullable
        @BindView(R.id.indicator)
        public View indicator;

        public TabViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnSelectTabListener {
        void onSelectTab(Tab tab);
    }
}
