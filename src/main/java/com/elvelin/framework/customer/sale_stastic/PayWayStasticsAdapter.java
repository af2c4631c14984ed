/*
 * Lists per-pay-channel statistics in a RecyclerView. Each row shows the channel's icon and name,
 * its order count and amount, and its return count and amount. Rows come from item_pay_way_stastic
 * and are bound by position from payWays, which setPayWays replaces as a whole. A row tap passes
 * that row's PayWayStastic to the optional listener.
 */
package com.elvelin.framework.customer.sale_stastic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.customer.entity.PayWayStastic;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.rms.R;

import app.image2.ImageLoader2;
import app.util.StringUtils;
import h.a.a.cashier.icon.PayChannelIcons;

import java.util.List;

public class PayWayStasticsAdapter extends RecyclerView.Adapter<PayWayStasticsAdapter.PayWayStasticViewHolder> {

    public Context context;
    public OnPayWayItemClickListener listener;
    /**
     * Held by reference, not copied; null counts as no rows.
     */
    public List<PayWayStastic> payWays;

    public PayWayStasticsAdapter(Context context, OnPayWayItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public PayWayStasticViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_pay_way_stastic, parent, false);
        return new PayWayStasticViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PayWayStasticViewHolder viewHolder, int position) {
        final PayWayStastic payWay = payWays.get(position);
        viewHolder.name.setText(payWay.payName);

        // An order count of 12 is shown as "12笔".
        viewHolder.order_num.setText(
                StringUtils.createBuilder().appendWithFallback(payWay.orderNum + "", "0").append("笔").build()
        );

        // An orderAmount of 30.5 is shown as "+￥30.5", with "0" as the fallback amount.
        viewHolder.order_amount.setText(StringUtils.createBuilder().append("+￥").appendWithFallback(payWay.orderAmount, "0").build());

        viewHolder.return_num.setText(
                StringUtils.createBuilder().appendWithFallback(payWay.returnOrderNum + "" , "0").append("笔").build()
        );
        // Returns are shown with a "-" sign.
        viewHolder.return_amount.setText(StringUtils.createBuilder().append("-￥").appendWithFallback(payWay.returnOrderAmount, "0").build());

        ImageLoader2.loadUrl(viewHolder.img, "res:///" + PayChannelIcons.getPayIcon(payWay.payId));

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored when no listener was given.
                if (listener != null) {
                    listener.onPayWayItemClickListener(payWay);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return payWays == null ? 0 : payWays.size();
    }

    /**
     * Keeps the caller's list itself and redraws every row.
     */
    public void setPayWays(List<PayWayStastic> payWays) {
        this.payWays = payWays;
        notifyDataSetChanged();
    }

    public class PayWayStasticViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.img)
        public SimpleDraweeView img;
        @BindView(R.id.name)
        public TextView name;
        @BindView(R.id.order_num)
        public TextView order_num;
        @BindView(R.id.order_amount)
        public TextView order_amount;
        @BindView(R.id.return_num)
        public TextView return_num;
        @BindView(R.id.return_amount)
        public TextView return_amount;

        public PayWayStasticViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Called with the PayWayStastic of the tapped row.
     */
    public interface OnPayWayItemClickListener {
        void onPayWayItemClickListener(PayWayStastic payWayStastic);
    }
}
