/*
 * Shows a list of DetailGetEntity rows, each with an image, a marker that depends on the open
 * field, a name, a formatted time and a value. The caller's list is kept as given, and a null list
 * gives zero rows.
 */
package com.elvelin.framework.red_envelope;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.red_envelope.entity.DetailGetEntity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.rms.R;

import app.util.CalendarUtils;
import app.util.DateUtils;
import app.image2.ImageLoader2;

import java.util.List;

public class DetailGetAdapter extends RecyclerView.Adapter<DetailGetAdapter.ItemViewHolder> {

    public Context context;
    public List<DetailGetEntity> entities;

    public DetailGetAdapter(Context context, List<DetailGetEntity> entities) {
        this.context = context;
        this.entities = entities;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_red_envelope_detail_get_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // Reads the holder's adapter position rather than the position argument.
        final int adapterPosition = holder.getAdapterPosition();
        final DetailGetEntity entity = entities.get(adapterPosition);

        // Loads entity.img scaled to 40 by 40 into the drawee view; the final flag is passed
        // through unchanged.
        ImageLoader2.loadScaled(holder.icon, entity.img, 40, 40, true);
        // The marker shows only when open is exactly the string "0"; null or any other value hides
        // it.
        holder.unopen.setVisibility("0".equals(entity.open) ? View.VISIBLE : View.GONE);
        holder.name.setText(entity.name);
        // entity.time is parsed to epoch milliseconds and printed as year, month and day with a
        // 24-hour time that includes seconds.
        holder.time.setText(DateUtils.formatDate("yyyy-MM-dd HH:mm:ss", CalendarUtils.parseMsDateMillis(entity.time)));
        // The value is shown as its plain string form, with no further formatting.
        holder.amount.setText(String.valueOf(entity.value));
    }

    @Override
    public int getItemCount() {
        return entities != null ? entities.size() : 0;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.icon)
        public SimpleDraweeView icon;
        @BindView(R.id.unopen)
        public TextView unopen;
        @BindView(R.id.name)
        public TextView name;
        @BindView(R.id.time)
        public TextView time;
        @BindView(R.id.amount)
        public TextView amount;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
