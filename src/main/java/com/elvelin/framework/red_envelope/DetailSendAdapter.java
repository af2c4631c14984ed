/*
 * Shows one summary row per ConfigEntity, with a small denomination icon, the difference
 * totalAmount minus amount, and that difference multiplied by the entity's value. The caller's
 * list is used as given, and a null list means no rows.
 */
package com.elvelin.framework.red_envelope;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.red_envelope.entity.ConfigEntity;
import com.selberix.rms.R;

import java.util.List;

public class DetailSendAdapter extends RecyclerView.Adapter<DetailSendAdapter.ItemViewHolder> {

    public Context context;
    public List<ConfigEntity> entities;

    public DetailSendAdapter(Context context, List<ConfigEntity> entities) {
        this.context = context;
        this.entities = entities;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_red_envelope_detail_send_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // Reads the holder's adapter position rather than the position argument.
        final int adapterPosition = holder.getAdapterPosition();
        final ConfigEntity entity = entities.get(adapterPosition);

        // Only 5, 10, 20, 50 and 100 pick an icon; other values leave the recycled view's previous
        // image.
        switch (entity.value) {
            case 5:
                holder.icon.setImageResource(R.drawable.ico_5yuan_s);
                break;
            case 10:
                holder.icon.setImageResource(R.drawable.ico_10yuan_s);
                break;
            case 20:
                holder.icon.setImageResource(R.drawable.ico_20yuan_s);
                break;
            case 50:
                holder.icon.setImageResource(R.drawable.ico_50yuan_s);
                break;
            case 100:
                holder.icon.setImageResource(R.drawable.ico_100yuan_s);
                break;
        }

        // The total multiplies this difference by value. For example, totalAmount 10, amount 4 and
        // value 20 give a count of 6 and a total of 120.
        int count = entity.totalAmount - entity.amount;
        holder.count.setText(String.valueOf(count));
        holder.total_amount.setText(String.valueOf(count * entity.value));
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of failing.
        return entities != null ? entities.size() : 0;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.icon)
        public ImageView icon;
        @BindView(R.id.count)
        public TextView count;
        @BindView(R.id.total_amount)
        public TextView total_amount;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
