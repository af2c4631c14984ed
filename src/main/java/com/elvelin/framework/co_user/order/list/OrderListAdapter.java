/*
 * Renders each OrderSummary as a card showing client name, order id, status text, a nested product
 * list, creation time and a count-and-amount line, and chooses up to three action buttons from the
 * order state. Every tap is forwarded to OnActionListener and ignored when no listener is set.
 * OrderVH binds the row's views and gives the three buttons their rounded backgrounds once per
 * holder. Each bind sets the visibility of the action layout and all three buttons in every
 * branch, so a recycled holder never keeps buttons from the order it showed before.
 */
package com.elvelin.framework.co_user.order.list;

import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selberix.rms.R;

import app.common.ui.BaseListAdapter;
import app.order.OrderStatus2;
import app.order.OrderSummary;
import app.util.ImageUtils;
import app.util.NumberFormatter;

public class OrderListAdapter extends BaseListAdapter<OrderSummary, OrderListAdapter.OrderVH> {
    /**
     * May be null; every click handler checks it before calling.
     */
    public OnActionListener listener;

    public OrderListAdapter(OnActionListener listener) {
        this.listener = listener;
    }

    @Override
    public OrderVH onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new OrderVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order2, parent, false));
    }

    @Override
    public void onBindViewHolder(OrderVH holder, int position) {
        final OrderSummary order = items.get(position);
        // Row taps open the detail; the product rows are a separate ListView, so they get their
        // own item listener further down that also opens the detail.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onDetail(order);
            }
        });

        holder.client.setText(order.clientName);
        holder.order_no.setText(order.orderId);
        holder.state.setText(OrderStatus2.getStatusText(order.orderState));

        // A new products adapter is made on every bind, so a recycled row never shows the previous
        // order's products.
        holder.lv.setAdapter(new OrderProductsAdapter(order.products));
        holder.lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null)
                    listener.onDetail(order);
            }
        });

        holder.time.setText("下单时间：" + order.createTime);

        // Builds "共" + count + "件￥" + formatted amount; with goodsCount 3 the text up to the
        // currency sign is "共3件￥", so indexOf finds the sign at index 3.
        SpannableStringBuilder sb = new SpannableStringBuilder("共").append("" + order.goodsCount).append("件")
                                          .append("￥")
                                          .append(NumberFormatter.formatTwoDecimals(order.amount));
        int i = sb.toString().indexOf("￥");
        // Both spans run from the currency sign to the end, giving the price 13dp text (true means
        // dip units) and a near-black colour while the count keeps the view's default style.
        sb.setSpan(new AbsoluteSizeSpan(13, true), i, sb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        sb.setSpan(new ForegroundColorSpan(0xFF191A1C), i, sb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.info.setText(sb);

        // PC-source orders show no actions at all; this is tested before any state, so it
        // overrides the branches below.
        if (order.isPcSource()) {
            holder.action_layout.setVisibility(View.GONE);
            holder.action.setVisibility(View.GONE);
            holder.action0.setVisibility(View.GONE);
            holder.action1.setVisibility(View.GONE);
        } else if ("100".equals(order.orderState)) {
            holder.action_layout.setVisibility(View.VISIBLE);
            holder.action.setVisibility(View.VISIBLE);
            holder.action.setText("上传付款凭证");
            holder.action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onUploadPaymentInfo(order);
                }
            });
            holder.action0.setVisibility(View.GONE);
            holder.action1.setVisibility(View.VISIBLE);
            holder.action1.setText("取消订单");
            holder.action1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onCancel(order);
                }
            });
        } else if ("0".equals(order.orderState)) {
            holder.action_layout.setVisibility(View.VISIBLE);
            holder.action.setVisibility(View.VISIBLE);
            holder.action.setText("上传付款凭证");
            holder.action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onUploadPaymentInfo(order);
                }
            });
            holder.action0.setVisibility(View.GONE);
            holder.action1.setVisibility(View.VISIBLE);
            holder.action1.setText("取消订单");
            holder.action1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onCancel(order);
                }
            });
        } else if ("101".equals(order.orderState)) {
            holder.action_layout.setVisibility(View.VISIBLE);
            holder.action.setVisibility(View.VISIBLE);
            holder.action.setText("确认收货");
            holder.action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onConfirmReception(order);
                }
            });
            holder.action0.setVisibility(View.GONE);
            holder.action1.setVisibility(View.VISIBLE);
            holder.action1.setText("查看物流信息");
            holder.action1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } else if ("3".equals(order.orderState)) {
            holder.action_layout.setVisibility(View.VISIBLE);
            holder.action.setVisibility(View.VISIBLE);
            holder.action.setText("再次购买");
            holder.action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onBuyAgain(order);
                }
            });
            holder.action0.setVisibility(View.GONE);
            holder.action1.setVisibility(View.GONE);
        } else if ("11".equals(order.orderState)) {
            holder.action_layout.setVisibility(View.VISIBLE);
            holder.action.setVisibility(View.VISIBLE);
            holder.action.setText("再次购买");
            holder.action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onBuyAgain(order);
                }
            });
            holder.action0.setVisibility(View.VISIBLE);
            holder.action0.setText("删除");
            holder.action0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onRemove(order);
                }
            });
            holder.action1.setVisibility(View.GONE);
        } else {
            holder.action_layout.setVisibility(View.GONE);
            holder.action.setVisibility(View.GONE);
            holder.action0.setVisibility(View.GONE);
            holder.action1.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null item list counts as empty instead of throwing.
        return items == null ? 0 : items.size();
    }

    /**
     * Implemented by OrderListActivity; each method receives the order of the tapped row.
     */
    public interface OnActionListener {
        void onDetail(OrderSummary order);

        void onRemove(OrderSummary order);

        void onBuyAgain(OrderSummary order);

        void onConfirmReception(OrderSummary order);

        void onCancel(OrderSummary order);

        void onUploadPaymentInfo(OrderSummary order);
    }

    public static class OrderVH extends RecyclerView.ViewHolder {
        @BindView(R.id.time)
        public TextView time;
        @BindView(R.id.info)
        public TextView info;
        @BindView(R.id.client)
        public TextView client;
        @BindView(R.id.order_no)
        public TextView order_no;
        @BindView(R.id.state)
        public TextView state;
        @BindView(R.id.lv)
        public ListView lv;
        @BindView(R.id.action_layout)
        public View action_layout;
        @BindView(R.id.action)
        public TextView action;
        @BindView(R.id.action0)
        public TextView action0;
        @BindView(R.id.action1)
        public TextView action1;

        /**
         * After binding, each button gets a 0.5dp stroke; action is also filled with the same
         * yellow, while action0 and action1 are gray outlines only. The corner radius is half the
         * layout-params height, with integer division (60px gives 30, 61px also gives 30), so the
         * ends are round only when the layout gives the buttons a fixed pixel height.
         */
        public OrderVH(View convertView) {
            super(convertView);
            ButterKnife.bind(this, convertView);

            GradientDrawable action_drawable = new GradientDrawable();
            action_drawable.setColor(0xFFFFD04B);
            action_drawable.setStroke(ImageUtils.dpToPx(action.getContext(), 0.5f), 0xFFFFD04B);
            action_drawable.setCornerRadius(action.getLayoutParams().height / 2);
            action.setBackground(action_drawable);

            GradientDrawable action0_drawable = new GradientDrawable();
            action0_drawable.setStroke(ImageUtils.dpToPx(action0.getContext(), 0.5f), 0xFF888E99);
            action0_drawable.setCornerRadius(action0.getLayoutParams().height / 2);
            action0.setBackground(action0_drawable);

            GradientDrawable action1_drawable = new GradientDrawable();
            action1_drawable.setStroke(ImageUtils.dpToPx(action1.getContext(), 0.5f), 0xFF888E99);
            action1_drawable.setCornerRadius(action1.getLayoutParams().height / 2);
            action1.setBackground(action1_drawable);
        }
    }
}
