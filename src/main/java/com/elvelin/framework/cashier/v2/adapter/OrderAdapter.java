/*
 * Binds each OrderEntity to a row of order number, sale time, state label, name, total item count
 * and total money. A tap starts OrderDetailActivity with the order's id, state, seller and source
 * as extras. The caller fills the order list through getOrders, and stateName is public and
 * static, so it can be used without an adapter.
 */
package com.elvelin.framework.cashier.v2.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.cashier.v2.OrderDetailActivity;
import com.elvelin.framework.cashier.v2.response.entity.OrderEntity;
import com.selberix.rms.R;

import java.util.ArrayList;
import java.util.List;

import app.util.MoneyFormat;

/**
 * Rows of the cashier's order list (held, unpaid or finished sales). A tap opens the order's
 * detail.
 */
public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.ItemViewHolder> {

    private final Context context;
    private final List<OrderEntity> orders = new ArrayList<>();

    public OrderAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns the live list; changes show only after a notify call.
     */
    public List<OrderEntity> getOrders() {
        return orders;
    }

    /** "0" held, "9" waiting for payment, "3" paid, "4" cancelled; others are shown as they come. */
    public static String stateName(String state) {
        if ("0".equals(state)) {
            return "挂单";
        } else if ("9".equals(state)) {
            return "待收款";
        } else if ("3".equals(state)) {
            return "已完成";
        } else if ("4".equals(state)) {
            return "已取消";
        }
        // Unknown codes fall through as their raw text, so "7" shows as "7", and null shows as
        // blank rather than "null".
        return state == null ? "" : state;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.activity_cashier_v2_order_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        final OrderEntity order = orders.get(position);
        holder.order_no.setText(order.orderid);
        holder.time.setText(order.saletime);
        holder.state.setText(stateName(order.state));
        holder.name.setText(order.name);
        // The count is the sum of each goods line's count, not the number of lines: lines with
        // counts 1 and 2 give "共3件", and null goods give "共0件".
        int count = 0;
        if (order.goods != null) {
            for (int i = 0; i < order.goods.size(); i++) {
                count += order.goods.get(i).count;
            }
        }
        holder.count.setText("共" + count + "件");
        holder.amount.setText(String.format(context.getString(R.string.money_param), MoneyFormat.formatMoney(order.totalmoney)));
        // Each bind sets a new listener, so a recycled holder opens the order it was last bound
        // to; the same context that inflates the rows starts the detail screen.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, OrderDetailActivity.class)
                        .putExtra("orderid", order.orderid)
                        .putExtra("state", order.state)
                        .putExtra("seller", order.shopseller)
                        .putExtra("ordersource", order.ordersource));
            }
        });
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView order_no;
        public TextView time;
        public TextView state;
        public TextView name;
        public TextView count;
        public TextView amount;

        public ItemViewHolder(View itemView) {
            super(itemView);
            order_no = itemView.findViewById(R.id.order_no);
            time = itemView.findViewById(R.id.time);
            state = itemView.findViewById(R.id.state);
            name = itemView.findViewById(R.id.name);
            count = itemView.findViewById(R.id.count);
            amount = itemView.findViewById(R.id.amount);
        }
    }
}
