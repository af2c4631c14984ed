/*
 * Shows each OrderSummary in the list as a card with its client, order number, status text,
 * product rows, creation time, item count and amount. Tapping the card, a product row or the
 * action button all hand the order to listener.onSubmit. OrderVH binds its views through
 * ButterKnife and gives its three action buttons rounded backgrounds once, when the holder is
 * created. Items are read from the items field of BaseListAdapter.
 */
package com.elvelin.framework.co_user.order.pre_distribute;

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

import com.elvelin.framework.co_user.order.list.OrderProductsAdapter;
import com.selberix.rms.R;

import app.order.OrderStatus2;
import app.order.OrderSummary;
import app.common.ui.BaseListAdapter;
import app.util.ImageUtils;
import app.util.NumberFormatter;

public class PreDistributeOrderListAdapter extends BaseListAdapter<OrderSummary, PreDistributeOrderListAdapter.OrderVH> {
    /**
     * May be null; every click handler checks it before calling.
     */
    public OnActionListener listener;

    public PreDistributeOrderListAdapter(OnActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(OrderVH h, int position) {
        // Captured as final so the handlers report the order bound at this position, not whatever
        // the recycled holder shows later.
        final OrderSummary order = items.get(position);
        // Listeners are set anew on every bind, replacing those left over from the holder's
        // previous item.
        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onSubmit(order);
            }
        });
        h.client.setText(order.clientName);
        h.order_no.setText(order.orderId);
        h.state.setText(OrderStatus2.getStatusText(order.orderState));
        // A fresh OrderProductsAdapter is created on every bind, and tapping any product row
        // submits the whole order.
        h.lv.setAdapter(new OrderProductsAdapter(order.products));
        h.lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) listener.onSubmit(order);
            }
        });
        h.time.setText("预分货时间：" + order.createTime);
        // Example: goodsCount 3 and a formatted amount of 12.50 give 共3件￥12.50. The ￥ sits at
        // index 3, so both spans cover indices 3 to 9.
        SpannableStringBuilder span1 = new SpannableStringBuilder("共")
                .append("" + order.goodsCount).append("件")
                .append("￥").append(NumberFormatter.formatTwoDecimals(order.amount));
        // the price part, from the currency sign on, is larger and darker
        int start1 = span1.toString().indexOf("￥");
        // The size is 13 dp because the second argument is true; inclusive-exclusive means text
        // inserted at the start joins the span.
        span1.setSpan(new AbsoluteSizeSpan(13, true), start1, span1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        span1.setSpan(new ForegroundColorSpan(0xff191a1c), start1, span1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        h.info.setText(span1);


        // Visibility and text are reset on every bind, so a recycled holder always shows the
        // single submit button and hides the other two.
        h.action_layout.setVisibility(View.VISIBLE);
        h.action.setVisibility(View.VISIBLE);
        h.action.setText("下单");
        h.action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onSubmit(order);
            }
        });
        h.action0.setVisibility(View.GONE);
        h.action1.setVisibility(View.GONE);
    }

    @Override
    public OrderVH onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        return new OrderVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order2, parent, false));
    }

    @Override
    public int getItemCount() {
        // A null items list counts as empty.
        return items == null ? 0 : items.size();
    }

    public interface OnActionListener {
        void onSubmit(OrderSummary order);

        void onDetail(OrderSummary order);
    }

    public static class OrderVH extends RecyclerView.ViewHolder {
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
        @BindView(butterknife.R.id.time)
        public TextView time;
        @BindView(butterknife.R.id.info)
        public TextView info;

        /**
         * Binding must come first, because the styling below reads the action views, and they stay
         * null until ButterKnife fills them.
         */
        public OrderVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            {
                // This draws a filled yellow pill with a matching half-dp border. A height of 40
                // px gives a 20 px radius, and integer division turns 41 into 20.
                GradientDrawable gd = new GradientDrawable();
                gd.setColor(0xffffd04b);
                gd.setStroke(ImageUtils.dpToPx(action.getContext(), 0.5f), 0xffffd04b);
                gd.setCornerRadius(action.getLayoutParams().height / 2);
                action.setBackground(gd);
            }
            {

                GradientDrawable gd = new GradientDrawable();
                // Grey half-dp outline with no fill color, rounded the same way.
                gd.setStroke(ImageUtils.dpToPx(action0.getContext(), 0.5f), 0xff888e99);
                gd.setCornerRadius(action0.getLayoutParams().height / 2);
                action0.setBackground(gd);
            }
            {

                GradientDrawable gd = new GradientDrawable();
                gd.setStroke(ImageUtils.dpToPx(action1.getContext(), 0.5f), 0xff888e99);
                gd.setCornerRadius(action1.getLayoutParams().height / 2);
                action1.setBackground(gd);
            }

        }
    }
}
