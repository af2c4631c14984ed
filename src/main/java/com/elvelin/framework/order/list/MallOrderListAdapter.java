/*
 * Draws one card per mall order: the order number, status text, a nested list of products, a
 * summary line with item count and price, and at most one action button. Card taps, product taps
 * and the action button all report back through OnActionListener, which the hosting screen
 * implements. Rows come from items held by BaseListAdapter. Views are bound once per holder in
 * OrderVH and set again on every bind because holders are recycled.
 */
package com.elvelin.framework.order.list;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.order.entity.MallOrderListResponse;
import com.selberix.rms.R;

import app.util.NumberFormatter;
import app.util.ImageUtils;
import app.order.status.OrderStatus2;
import app.common.ui.BaseListAdapter;

import java.math.BigDecimal;

public class MallOrderListAdapter extends BaseListAdapter<MallOrderListResponse.ResOrder, MallOrderListAdapter.OrderVH> {
    public final LayoutInflater inflater;
    /**
     * May be null; every callback below checks it before use.
     */
    public OnActionListener listener;

    public interface OnActionListener {
        void onDetail(MallOrderListResponse.ResOrder order);

        void onDeliver(MallOrderListResponse.ResOrder order);

        void onSeeLogistics(MallOrderListResponse.ResOrder order);

        void onChangePrice(MallOrderListResponse.ResOrder order);
    }

    public MallOrderListAdapter(Context context, OnActionListener listener) {
        super();
        inflater = LayoutInflater.from(context);
        ImageUtils.dpToPx(context, 1.0F);
        this.listener = listener;
    }

    @NonNull
    @Override
    public OrderVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new OrderVH(inflater.inflate(R.layout.item_order, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final OrderVH holder, int position) {
        // Captured as final so the listeners set below report the order bound in this call; the
        // next bind of the same holder replaces them.
        final MallOrderListResponse.ResOrder order = items.get(position);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDetail(order);
                }
            }
        });
        holder.order_no.setText("订单号：" + order.order_no);
        final OrderStatus2 orderStatus = order.getOrderState();
        holder.state.setText(orderStatus.getStatusText());

        // A new MallOrderProductsAdapter is set on each bind so the nested list shows this order's
        // goodslist, and tapping any product opens the same detail as tapping the card.
        holder.lv.setAdapter(new MallOrderProductsAdapter(order.goodslist));
        holder.lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onDetail(order);
                }
            }
        });

        // Builds 共N件商品，¥amount (N items in total, then the price) and colors from the ¥ sign to
        // the end, so only the price is dark. For 3 products and an amount of 12.5 the text reads
        // 共3件商品，¥ followed by the formatted 12.5, and the span starts at the index of ¥.
        ForegroundColorSpan amountColorSpan = new ForegroundColorSpan(0xff191a1c);
        SpannableStringBuilder builder = new SpannableStringBuilder("共")
                .append("" + order.getProductsCount())
                .append("件商品，")
                .append("¥")
                .append(NumberFormatter.formatBigDecimal(new BigDecimal(order.order_amount)));
        builder.setSpan(amountColorSpan, builder.toString().indexOf("¥"), builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.info.setText(builder);


        // Only the first flag equal to "1" gets a button, in the order ship, logistics, change
        // price, so an order with both can_delivery and delivery equal to "1" shows only the ship
        // button. "1".equals treats a null flag as off, and each branch sets every visibility it
        // needs because a recycled holder may keep the previous row's state.
        if ("1".equals(order.can_delivery)) {
            holder.action_layout.setVisibility(View.VISIBLE);
            holder.action.setVisibility(View.VISIBLE);
            holder.action.setText("发货");
            holder.action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDeliver(order);
                    }
                }
            });
            holder.action0.setVisibility(View.GONE);
            holder.action1.setVisibility(View.GONE);
        } else if ("1".equals(order.delivery)) {
            holder.action_layout.setVisibility(View.VISIBLE);
            holder.action.setVisibility(View.VISIBLE);
            holder.action.setText("查看物流");
            holder.action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onSeeLogistics(order);
                    }
                }
            });
            holder.action0.setVisibility(View.GONE);
            holder.action1.setVisibility(View.GONE);
        } else if ("1".equals(order.can_changprice)) {
            holder.action_layout.setVisibility(View.VISIBLE);
            holder.action.setVisibility(View.VISIBLE);
            holder.action.setText("修改价格");
            holder.action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onChangePrice(order);
                    }
                }
            });
            holder.action0.setVisibility(View.GONE);
            holder.action1.setVisibility(View.GONE);
        } else {
            // Hiding the whole action row also covers an action left visible by an earlier bind.
            holder.action_layout.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 before any list has been set.
        return items == null ? 0 : items.size();
    }

    public static class OrderVH extends RecyclerView.ViewHolder {
        @BindView(R.id.order_no)
        public TextView order_no;
        @BindView(R.id.state)
        public TextView state;
        @BindView(R.id.lv)
        public ListView lv;
        @BindView(R.id.time)
        public TextView time;
        @BindView(R.id.info)
        public TextView info;
        @BindView(R.id.action_layout)
        public ViewGroup action_layout;
        @BindView(R.id.action)
        public TextView action;
        @BindView(R.id.action0)
        public TextView action0;
        @BindView(R.id.action1)
        public TextView action1;

        public OrderVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The adapter never sets time, so it stays hidden on every row.
            time.setVisibility(View.GONE);
        }
    }
}
