/*
 * Lists SendEntity records. Each row shows a time, a detail view that opens SendDetailActivity
 * with the entity as an extra, and a nested list of the entity's items drawn by SendSubAdapter.
 * The outer list starts empty and callers fill it through getEntities. Each bind sets up the
 * nested list from scratch with a new layout manager and adapter.
 */
package com.elvelin.framework.red_envelope;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.red_envelope.entity.SendEntity;
import com.selberix.rms.R;

import app.util.CalendarUtils;
import app.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class SendAdapter extends RecyclerView.Adapter<SendAdapter.ItemViewHolder> {

    public Context context;
    public List<SendEntity> entities;

    public SendAdapter(Context context) {
        this.context = context;
        this.entities = new ArrayList<>();
    }

    /**
     * Returns the live list, not a copy, so callers that change it must notify the adapter
     * themselves.
     */
    public List<SendEntity> getEntities() {
        return entities;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_red_envelope_send_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        final int adapterPosition = holder.getAdapterPosition();
        final SendEntity entity = entities.get(adapterPosition);

        // entity.time is turned into epoch milliseconds and shown to the minute, without seconds.
        long longTime = CalendarUtils.parseMsDateMillis(entity.time);
        holder.time.setText(DateUtils.formatDate("yyyy-MM-dd HH:mm", longTime));
        holder.detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener captures the entity of this bind, so a recycled row opens the
                // entity it shows now.
                context.startActivity(new Intent(context, SendDetailActivity.class).putExtra("sendEntity", entity));
            }
        });

        /*不可滚动的recyclerView*/
        holder.mRecyclerView.setHasFixedSize(true);
        holder.mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        holder.mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Turns off nested scrolling for the inner list, so it does not pass nested scroll events
        // to the outer one.
        holder.mRecyclerView.setNestedScrollingEnabled(false);
        // A new SendSubAdapter is built from entity.list on every bind and replaces the adapter
        // left from the row's previous content.
        SendSubAdapter adapter = new SendSubAdapter(context, entity.list);
        holder.mRecyclerView.setAdapter(adapter);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of failing.
        return entities != null ? entities.size() : 0;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.time)
        public TextView time;
        @BindView(R.id.detail)
        public TextView detail;
        @BindView(R.id.subList)
        public RecyclerView mRecyclerView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
