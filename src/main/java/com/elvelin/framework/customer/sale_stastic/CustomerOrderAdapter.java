/*
 * Shows customer orders in a RecyclerView, one row per order. Each row shows the order's state,
 * time, order number, seller, pay channel icon and name, a nested ListView of its products, and a
 * line with the item count and amount paid. Rows are inflated from item_customer_order_2 and bound
 * by position from orders. replaceOrders, updateOrders and addOrders keep that list and report
 * each change to RecyclerView. With showDateTitle set, a day header appears only where an order's
 * day differs from the previous order's day, so the list should be grouped by day. Tapping a row
 * or one of its product lines opens OrderDetailActivity for that order.
 */
package com.elvelin.framework.customer.sale_stastic;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.cashier.v2.OrderDetailActivity;
import com.elvelin.framework.customer.entity.CustomerOrder;
import com.selberix.rms.R;

import app.util.CalendarUtils;
import app.util.DateUtils;
import app.util.StringUtils;
import h.a.a.cashier.icon.PayChannelIcons;

import java.util.ArrayList;
import java.util.List;

public class CustomerOrderAdapter extends RecyclerView.Adapter<CustomerOrderAdapter.CustomerOrderViewHolder> {

    /**
     * Used to inflate rows; detail screens are started from the tapped view's own context instead.
     */
    public Context context;
    /**
     * Stays null until orders are first replaced or added; getItemCount treats null as an empty
     * list.
     */
    public List<CustomerOrder> orders;
    /**
     * Left false by the one-argument constructor, so headers are then never touched during
     * binding.
     */
    public boolean showDateTitle;

    public CustomerOrderAdapter(Context context) {
        this.context = context;
    }

    public CustomerOrderAdapter(Context context, boolean showDateTitle) {
        this.context = context;
        this.showDateTitle = showDateTitle;
    }

    public class CustomerOrderViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.dateLayout)
        public View dateLayout;
        @BindView(R.id.dateTitle)
        public TextView dateTitle;
        @BindView(R.id.img)
        public ImageView img;
        @BindView(R.id.date)
        public TextView date;
        @BindView(R.id.state)
        public TextView state;
        @BindView(R.id.lv)
        public ListView lv;
        @BindView(R.id.order_no)
        public TextView order_no;
        @BindView(R.id.seller)
        public TextView seller;
        @BindView(R.id.pay_way)
        public TextView pay_way;
        @BindView(butterknife.R.id.info)
        public TextView info;

        public CustomerOrderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    public CustomerOrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attach leaves adding the row to RecyclerView, while parent still
        // supplies the layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.item_customer_order_2, parent, false);
        return new CustomerOrderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomerOrderViewHolder viewHolder, int position) {
        final CustomerOrder customerOrder = orders.get(position);
        viewHolder.state.setText(customerOrder.state);

        // A fresh products adapter is set on every bind, so a recycled row's ListView never shows
        // the previous order's products.
        viewHolder.lv.setAdapter(new CustomerOrderProductsAdapter(customerOrder.products));

        // The order's date string is parsed into milliseconds and shown down to the second.
        viewHolder.date.setText(
                DateUtils.formatDate("yyyy-MM-dd HH:mm:ss", DateUtils.parseJsonDateMillis(customerOrder.date)));
        // Builds "订单号：" followed by the order number, with "无" as the fallback when the number is
        // absent.
        viewHolder.order_no.setText(StringUtils.newBuilder().append("订单号：").appendWithFallback(customerOrder.orderNo, "无").toString());
        viewHolder.seller.setText(customerOrder.sellerName);
        viewHolder.img.setImageResource(PayChannelIcons.getPayIcon(customerOrder.payId));
        // The pay channel name is followed by "收款".
        viewHolder.pay_way.setText(StringUtils.newBuilder().appendOrMarkNull(customerOrder.payName).append("收款").toString());
        // For example, 3 products and an actualPayment of 25.00 give "3件商品，实付款￥25.00".
        CharSequence info = new SpannableStringBuilder(customerOrder.getProductsNum() + "")
                .append("件商品，实付款￥")
                .append(customerOrder.actualPayment);
        viewHolder.info.setText(info);
        // The header shows only when this order's day differs from the previous order's day. For
        // orders at positions 0 and 1 on one day and position 2 on the next, headers appear at 0
        // and 2.
        if (showDateTitle) {
            long millis = CalendarUtils.parseMsDateMillis(customerOrder.date);

            // At position 0 there is no previous order, so preLong stays 0 and the first row's day
            // differs from it, which makes the first row always show a header.
            long preLong = 0;
            int pre = position - 1;
            if (pre >= 0 && pre < orders.size()) {
                preLong = CalendarUtils.parseMsDateMillis(orders.get(pre).date);
            }
            String day = DateUtils.formatDate("yyyy-MM-dd", millis);
            String preDay = DateUtils.formatDate("yyyy-MM-dd", preLong);
            viewHolder.dateTitle.setText(day);
            // Visibility is set on every bind, so a recycled row never keeps another row's header
            // state.
            viewHolder.dateLayout.setVisibility(StringUtils.equalsNullSafe(day, preDay) ? View.GONE : View.VISIBLE);
        }

        // Taps on product lines are delivered to the ListView, so it gets its own listener that
        // opens the same detail page as the row.
        viewHolder.lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view1, int position, long id) {
                openOrderDetail(view1.getContext(), customerOrder);
            }
        });

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openOrderDetail(v.getContext(), customerOrder);
            }
        });

    }

    // 打开订单详情页
    public void openOrderDetail(Context context, CustomerOrder customerOrder) {
        // Does nothing for a null order.
        if (customerOrder != null) {
            Intent intent = new Intent(context, OrderDetailActivity.class);
            // The detail screen receives orderNo as "orderid" and salesId, not sellerName, as
            // "seller".
            intent.putExtra("orderid", customerOrder.orderNo);
            intent.putExtra("state", customerOrder.state);
            intent.putExtra("seller", customerOrder.salesId);
            intent.putExtra("ordersource", customerOrder.orderSource);
            context.startActivity(intent);
        }
    }

    @Override
    public int getItemCount() {
        // Null orders count as zero rows.
        return orders == null ? 0 : orders.size();
    }

    /**
     * Copies the elements into a new ArrayList, so later edits to the caller's list do not change
     * what the adapter shows. A null argument leaves an empty list, and every row is redrawn.
     */
    public void replaceOrders(List<CustomerOrder> newOrders) {
        orders = new ArrayList<>();
        if (newOrders != null) {
            orders.addAll(newOrders);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns whether the shown list changed. If the current list is [A, B] and the new list is
     * [A, B, C], only C is appended at position 2 and the result is true. [A, B] again appends
     * nothing and returns false. [B, C] replaces everything and returns true.
     */
    public boolean updateOrders(List<CustomerOrder> newOrders) {
        /*
         * 新数据包含全部旧数据时，只在末尾追加新增的部分；
         * 否则整体替换。
         */
        if (newOrders != null && orders != null && orders.size() != 0) {
            // containsAll compares with CustomerOrder.equals. Existing orders keep their positions
            // even if the new list orders them differently.
            if (newOrders.containsAll(orders)) {
                List<CustomerOrder> incrementOrders = new ArrayList<>(newOrders);
                // Removes every new entry equal to one already shown, leaving only the additions
                // in the new list's order.
                incrementOrders.removeAll(orders);
                boolean hasUpdate = incrementOrders.size() > 0;
                addOrders(incrementOrders);
                return hasUpdate;
            }
        }

        // Also reached when the adapter is still empty or either list is null; a null newOrders
        // clears the rows and still returns true.
        replaceOrders(newOrders);
        return true;
    }

    public void addOrders(List<CustomerOrder> newOrders) {
        // A null or empty list is ignored and sends no change notice.
        if (newOrders == null || newOrders.size() == 0) return;
        if (orders == null) orders = new ArrayList<>();

        // The count is read before addAll, so it is the position where the first new row is
        // inserted.
        int itemCount = getItemCount();
        orders.addAll(newOrders);
        notifyItemRangeInserted(itemCount, newOrders.size());
    }
}
