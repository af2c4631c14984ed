/*
 * RecyclerView adapter for the pay-way grid in RalvitecPayDialog. setData swaps in a list and
 * redraws every row, each bound row shows one PayWay's icon and label, and a tap hands that PayWay
 * to the OnItemClickLister given at construction.
 */
package com.elvelin.framework.ralvitec.other;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selberix.rms.R;

import java.util.List;

public class RalvitecPayWayAdapter extends RecyclerView.Adapter<RalvitecPayWayAdapter.ViewHolder> {

    public OnItemClickLister listener;
    /**
     * The list passed to setData is stored as is, not copied; it stays null until setData is
     * called.
     */
    public List<RalvitecPayDialog.RalvitecPayDialogData.PayWay> payWays;

    public RalvitecPayWayAdapter(OnItemClickLister listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final RalvitecPayDialog.RalvitecPayDialogData.PayWay payWay = payWays.get(position);
        holder.img.setImageResource(payWay.iconRes);
        holder.tv.setText(payWay.label);
        // The listener is set again on each bind, so a recycled row always reports the PayWay now
        // at its position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(payWay);
                }
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ralvitec_pay_way, parent, false));
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, so onBindViewHolder never runs before setData.
        return payWays == null ? 0 : payWays.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.img)
        public ImageView img;
        @BindView(R.id.tv)
        public TextView tv;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public void setData(List<RalvitecPayDialog.RalvitecPayDialogData.PayWay> data) {
        this.payWays = data;
        // Full refresh with no per-item change events, so every visible row is bound again.
        notifyDataSetChanged();
    }

    public interface OnItemClickLister {
        void onItemClick(RalvitecPayDialog.RalvitecPayDialogData.PayWay payWay);
    }
}
