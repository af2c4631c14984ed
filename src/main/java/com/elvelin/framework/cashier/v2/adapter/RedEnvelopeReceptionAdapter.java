/*
 * Feeds a RecyclerView with red-envelope reception records, one row per item showing image, name,
 * amount and time. setData replaces the list and redraws every row, addItems appends and announces
 * only the inserted range, and mergeData chooses between the two. The list stays null until the
 * first call that stores data, which is why getItemCount treats null as zero rows.
 */
package com.elvelin.framework.cashier.v2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.cashier.response.RedEnvelopeReceptionRes.Item;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.rms.R;

import app.image2.ImageLoader2;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class RedEnvelopeReceptionAdapter extends RecyclerView.Adapter<RedEnvelopeReceptionAdapter.RedEnvelopeReceptionItemHolder> {

    public List<Item> items;

    public Context context;

    public RedEnvelopeReceptionAdapter(Context context) {
        this.context = context;
    }

    public void addItems(List<Item> items) {
        // A null or empty batch returns before anything is created or notified.
        if (items == null || items.size() == 0) return;
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        // The position is read before addAll so the notified range starts at the old end: 5
        // existing rows plus 3 new ones report an insert at 5 with count 3.
        int insert = getItemCount();
        this.items.addAll(items);
        notifyItemRangeInserted(insert, items.size());
    }

    @Override
    public RedEnvelopeReceptionItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RedEnvelopeReceptionItemHolder(LayoutInflater.from(context).inflate(R.layout.item_red_envelope_reception, parent, false));
    }

    @Override
    public void onBindViewHolder(RedEnvelopeReceptionItemHolder holder, int position) {
        Item item = items.get(position);
        ImageLoader2.loadScaled(holder.img, item.img, 40, 40, true);
        holder.name.setText(item.name);
        StringUtils.Builder builder = StringUtils.createBuilder();
        builder.append("红包");
        // The info text is 红包, then the value, then 元; concatenating with an empty string always
        // gives a non-null text whatever the value holds.
        builder.appendWithFallback(item.value + "", "0");
        builder.append("元");
        holder.info.setText(builder.build());
        holder.time.setText(item.time);

    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Appends only the new items when the given list contains all current ones, otherwise replaces the data.
     * Returns false only when nothing new was appended.
     */
    public boolean mergeData(List<Item> items) {
        boolean result = true;
        // An append is considered only when both lists exist and rows are already shown; every
        // other case falls through to a full replace.
        if (items != null && this.items != null && this.items.size() != 0) {
            // containsAll depends on Item equality: with current [A, B], a new list [A, B, C]
            // appends C, while [B, C] replaces the data.
            if (items.containsAll(this.items)) {
                ArrayList<Item> clone = new ArrayList<Item>(items);
                clone.removeAll(this.items);
                // An empty difference still reaches addItems, which returns early, so no
                // notification is sent and false is returned.
                if (clone.size() <= 0) {
                    result = false;
                }
                addItems(clone);
                return result;
            }
        }
        // A null list also lands here; setData turns it into an empty list and result stays true.
        setData(items);
        return result;
    }

    public void setData(List<Item> items) {
        this.items = new ArrayList<>();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    public static class RedEnvelopeReceptionItemHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.img)
        public SimpleDraweeView img;
        @BindView(R.id.name)
        public TextView name;
        @BindView(butterknife.R.id.time)
        public TextView time;
        @BindView(butterknife.R.id.info)
        public TextView info;

        public RedEnvelopeReceptionItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
