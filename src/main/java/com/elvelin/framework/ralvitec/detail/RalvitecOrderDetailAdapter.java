/*
 * Shows a flat list of detail rows in a RecyclerView, picking a holder from each item's getType
 * code. There are name/value rows, tappable rows that report clicks through Callback, and
 * dividers. setData copies the list without null entries and redraws everything, and getItemCount
 * treats a null list as empty.
 */
package com.elvelin.framework.ralvitec.detail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selberix.rms.R;

import java.util.ArrayList;
import java.util.List;

public class RalvitecOrderDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds only non-null entries, built by setData; null means there is nothing to show.
     */
    public List<RalviTecOrderDetailItem> items;
    public Callback callback;

    public RalvitecOrderDetailAdapter(Callback callback) {
        this.callback = callback;
    }

    /**
     * Receives taps on clickable rows; the screen uses it to open the service terms page.
     */
    public interface Callback{
        void onClickableItem(ClickableItem item);
    }

    public RalviTecOrderDetailItem getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public int getItemCount() {
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The code returned here is the viewType passed to onCreateViewHolder, so each item's
        // getType and the branches there must agree.
        return getItem(position).getType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RalviTecOrderDetailItem item = getItem(position);
        // Both the holder and the item kind are checked. ClickableViewHolder is tested first
        // because it is also a NormalViewHolder, and dividers fall through with nothing to bind.
        if (holder instanceof ClickableViewHolder && item instanceof ClickableItem) {
            ((ClickableViewHolder) holder).bind((ClickableItem) item);
        } else if (holder instanceof NormalViewHolder && item instanceof NormalItem) {
            ((NormalViewHolder) holder).bind((NormalItem) item);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Each row layout is inflated with attachToRoot false, which leaves attaching it to the
        // RecyclerView.
        if (viewType == RalviTecOrderDetailItem.TYPE_NORMAL) {
            return new NormalViewHolder(inflater.inflate(R.layout.item_normal_ralvitec_order_detail, parent, false));
        } else if (viewType == RalviTecOrderDetailItem.TYPE_CLICKABLE) {
            return new ClickableViewHolder(inflater.inflate(R.layout.item_clickable_ralvitec_order_detail, parent, false));
        } else if (viewType == RalviTecOrderDetailItem.TYPE_DIVIDOR) {
            return new DividorViewHolder(inflater.inflate(R.layout.item_dividor_ralvitec_order_detail, parent, false));
        } else {
            return null;
        }
    }

    public static class NormalViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.name)
        public TextView name;
        @BindView(R.id.value)
        public TextView value;

        public NormalViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(NormalItem item) {
            name.setText(item.name);
            value.setText(item.value);
            // A valueColor of 0, the default from the two-argument NormalItem constructor, falls
            // back to 0xff191a1c, the same dark color the screen uses for black.
            value.setTextColor(item.valueColor == 0 ? 0xff191a1c : item.valueColor);
        }
    }

    public static class DividorViewHolder extends RecyclerView.ViewHolder {

        public DividorViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Non-static so that its click listener can reach the adapter's callback.
     */
    public class ClickableViewHolder extends NormalViewHolder {

        public ClickableViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(NormalItem item) {
            super.bind(item);
            // The listener is replaced on every bind, so a recycled row reports the item it
            // currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item instanceof ClickableItem && callback != null) {
                        callback.onClickableItem((ClickableItem) item);
                    }
                }
            });
        }
    }

    public void setData(List<? extends RalviTecOrderDetailItem> data) {
        if (data != null) {
            // A fresh list is built rather than keeping the caller's, so null rows such as an
            // absent refund time are dropped here.
            items = new ArrayList<>();
            for (RalviTecOrderDetailItem item : data) {
                if (item != null) {
                    items.add(item);
                }
            }
        } else {
            items = null;
        }
        notifyDataSetChanged();
    }
}
