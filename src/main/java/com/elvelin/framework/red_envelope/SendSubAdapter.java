/*
 * Shows one row per ConfigEntity. The icon is picked by the entity's value, and the text is filled
 * from a count and that count times the value. The constructor keeps the given list reference
 * rather than a copy, so changes to that list show after a notify call. Each holder binds its icon
 * and text views in its own constructor.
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

public class SendSubAdapter extends RecyclerView.Adapter<SendSubAdapter.ItemViewHolder> {

    public Context context;
    public List<ConfigEntity> entities;

    public SendSubAdapter(Context context, List<ConfigEntity> entities) {
        this.context = context;
        this.entities = entities;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // The row is looked up by the holder's current adapter position rather than the position
        // argument.
        int positionValue = holder.getAdapterPosition();

        ConfigEntity entity = entities.get(positionValue);
        // Only 5, 10, 20, 50 and 100 set an icon; any other value clears whatever image the
        // recycled holder last showed.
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
            default:
                holder.icon.setImageDrawable(null);
                break;
        }

        // The count is totalAmount minus amount, e.g. totalAmount 8, amount 3 and value 10 fill
        // the format string with "5" and "50".
        int count = entity.totalAmount - entity.amount;
        holder.text.setText(String.format(context.getString(R.string.red_envelope_v2_list_item_count), String.valueOf(count), String.valueOf(count * entity.value)));
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the RecyclerView adds the row itself while the parent's layout
        // params still apply.
        View itemView = LayoutInflater.from(context).inflate(R.layout.activity_red_envelope_send_sub_item, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of throwing.
        return entities != null ? entities.size() : 0;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.icon)
        public ImageView icon;
        @BindView(R.id.text)
        public TextView text;

        public ItemViewHolder(View itemView) {
            super(itemView);

            // Binds after super so the holder's item view is set before the lookups run.
            ButterKnife.bind(this, itemView);
        }
    }
}
