/*
 * Lists browse statistics as rows showing a name and a count. Clicking a row opens
 * StatisticsDetailActivity with that row's type and name. The current browse statistics request
 * from the shared BrowseViewModel is passed along under "browseStatisticsReq", so the detail
 * screen receives the same request parameters. Callers fill the rows through getItems and notify
 * the adapter themselves.
 */
package com.elvelin.framework.custom.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.custom.StatisticsDetailActivity;
import com.elvelin.framework.custom.entity.StatisticsEntity;
import com.selberix.rms.R;

import app.stats.viewmodel.BrowseViewModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 浏览统计的事件列表：名称与次数，点击打开该类事件的统计明细。
 */
public class StatisticsAdapter extends RecyclerView.Adapter<StatisticsAdapter.ItemViewHolder> {
    public Context context;
    public LayoutInflater inflater;
    public BrowseViewModel viewModel;
    /**
     * Starts empty and is only filled through the list returned by getItems.
     */
    public List<StatisticsEntity> items;

    public StatisticsAdapter(Context context, BrowseViewModel viewModel) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.viewModel = viewModel;
        this.items = new ArrayList<>();
    }

    public List<StatisticsEntity> getItems() {
        return items;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(inflater.inflate(R.layout.fragment_custom_statistics_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        final StatisticsEntity entity = items.get(position);
        holder.name.setText(entity.name);
        holder.count.setText(String.valueOf(entity.count));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, StatisticsDetailActivity.class);
                intent.putExtra("type", entity.type);
                intent.putExtra("name", entity.name);
                // The request is read when the row is clicked, not when it is bound, so a filter
                // change made after binding is still passed on. If no request was ever set, the
                // extra is null.
                intent.putExtra("browseStatisticsReq", (Serializable) viewModel.getBrowseStatisticsReq().getValue());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView count;

        public ItemViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.statistics_name);
            count = itemView.findViewById(R.id.statistics_count);
        }
    }
}
