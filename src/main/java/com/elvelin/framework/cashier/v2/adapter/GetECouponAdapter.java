/*
 * Shows e-coupon log entries as rows of name, time, amount and a check box, and keeps the
 * selection on the entities themselves rather than in a separate list. Whoever fills the list from
 * getEntities reads the choice back from each entity's selected flag once the listener fires.
 */
package com.elvelin.framework.cashier.v2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.cashier.v2.response.entity.ECouponLogEntity;
import com.selberix.rms.R;

import java.util.ArrayList;
import java.util.List;

import app.util.MoneyFormat;

/**
 * The e-coupons found for a mobile number, each with a check box; a tap toggles the coupon's
 * selected flag and tells the listener.
 */
public class GetECouponAdapter extends RecyclerView.Adapter<GetECouponAdapter.ItemViewHolder> {

    /**
     * Called after each tap, once the tapped entity's flag has already been flipped, so the
     * listener reads the new state.
     */
    public interface OnSelectListener {
        void onSelect();
    }

    private final Context context;
    private final List<ECouponLogEntity> entities = new ArrayList<>();
    private OnSelectListener onSelectListener;

    public GetECouponAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns the adapter's own backing list, not a copy; rows follow what is put in it, but only
     * after a notify call.
     */
    public List<ECouponLogEntity> getEntities() {
        return entities;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.fragment_dialog_cashier_v2_get_ecoupon_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        final ECouponLogEntity entity = entities.get(position);
        holder.name.setText(entity.name);
        holder.time.setText(entity.time);
        holder.amount.setText(String.format(context.getString(R.string.money_param), MoneyFormat.formatMoney(entity.amount)));
        // The check mark is rebound from the flag on every bind, since a recycled holder still
        // shows the previous row's state.
        holder.check.setChecked(entity.selected);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flipping the entity and not the view keeps the choice when the row scrolls away;
                // notifyDataSetChanged then redraws every row from the flags.
                entity.selected = !entity.selected;
                notifyDataSetChanged();
                if (onSelectListener != null) {
                    onSelectListener.onSelect();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return entities.size();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView time;
        public TextView amount;
        public CheckBox check;

        public ItemViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            time = itemView.findViewById(R.id.time);
            amount = itemView.findViewById(R.id.amount);
            check = itemView.findViewById(R.id.check);
            // The box only displays the flag, so taps fall through to the row's click listener and
            // the check mark cannot drift from the flag.
            check.setClickable(false);
        }
    }
}
