/*
 * Shows a customer's orders in a RecyclerView, one card per CustomerOrder. Each card holds a
 * nested ListView of products through CustomerOrderProductsAdapter. The order list is owned by the
 * adapter: setOrders replaces it with a copy, addOrders appends and reports the inserted range,
 * and updateOrders picks between the two. A tap on a card or on any of its product rows opens
 * OrderDetailActivity for that order.
 */
package com.elvelin.framework.customer.detail;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.cashier.v2.OrderDetailActivity;
import com.elvelin.framework.customer.entity.CustomerOrder;
import com.selberix.rms.R;

import app.util.DateUtils;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomerOrderAdapter extends RecyclerView.Adapter<CustomerOrderAdapter.CustomerOrderViewHolder> {

    public Context context;
    public List<CustomerOrder> orders;

    public CustomerOrderAdapter(Context context) {
        this.context = context;
    }

    @Override
    public CustomerOrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false, because RecyclerView attaches the item view itself.
        return new CustomerOrderViewHolder(LayoutInflater.from(context).inflate(R.layout.item_customer_order, parent, false));
    }

    @Override
    public void onBindViewHolder(CustomerOrderViewHolder holder, int position) {
        // The lambda listeners below capture this order, so each card opens the order it was bound
        // to last.
        CustomerOrder order = orders.get(position);
        holder.shopName.setText(order.shopName);
        holder.state.setText(order.state);
        // Builds a new products adapter on every bind, so a recycled card never shows the previous
        // order's rows.
        holder.lv.setAdapter(new CustomerOrderProductsAdapter(order.products));
        // order.date is parsed to milliseconds, then formatted as "yyyy-MM-dd HH:mm:ss".
        holder.date.setText(DateUtils.formatDate("yyyy-MM-dd HH:mm:ss", DateUtils.parseJsonDateMillis(order.date)));

        StringUtils.Builder cashierText = StringUtils.newBuilder();
        cashierText.append("收银员：");
        cashierText.appendWithFallback(order.cashier, "无");
        holder.cashier.setText(cashierText.toString());

        holder.info.setText("共" + order.getProductsNum() + "件商品，实付款￥" + order.actualPayment);


        // The ListView handles taps on its own rows, so it gets its own listener to make a product
        // tap also open the order.
        holder.lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openOrderDetail(view.getContext(), order);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openOrderDetail(view.getContext(), order);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before any orders arrive.
        return orders == null ? 0 : orders.size();
    }

    public void openOrderDetail(Context context, CustomerOrder order) {
        // A null order is ignored. The extras pass order number, state, seller id and the fixed
        // source tag "erdj".
        if (order != null)
            context.startActivity(new Intent(context, OrderDetailActivity.class).putExtra("orderid", order.orderNo).putExtra("state", order.state).putExtra("seller", order.salesId).putExtra("ordersource", "erdj"));
    }

    public void setOrders(List<CustomerOrder> orders) {
        // Copies into a new list, so later changes to the caller's list do not reach the adapter.
        // A null argument leaves it empty.
        this.orders = new ArrayList<CustomerOrder>();
        if (orders != null) {
            this.orders.addAll(orders);
        }
        notifyDataSetChanged();
    }

    public void addOrders(List<CustomerOrder> orders) {
        // Null or empty input changes nothing and sends no notification.
        if (orders != null && orders.size() != 0) {
            if (this.orders == null)
                this.orders = new ArrayList<CustomerOrder>();
            // The count is taken before appending, so the range starts at the old end: 10 shown
            // plus 5 new gives an insert at 10 with count 5.
            int size = getItemCount();
            this.orders.addAll(orders);
            notifyItemRangeInserted(size, orders.size());
        }
    }

    // Appends only the new orders when the shown ones are all still present; otherwise replaces the list.
    // Returns whether anything new was shown.
    public boolean updateOrders(List<CustomerOrder> orders) {
        boolean add = false;
        // Skipped when nothing is shown yet; then setOrders always runs and the method returns
        // true, even for an empty or null argument.
        if (orders != null && this.orders != null && this.orders.size() != 0) {
            // Membership uses CustomerOrder.equals. For example, shown [A,B] and incoming [A,B,C]
            // leaves [C] to append and returns true; incoming [A,B] appends nothing and returns
            // false; incoming [B,C] lacks A, so it falls through to a full replace.
            if (orders.containsAll(this.orders)) {
                ArrayList<CustomerOrder> orders2 = new ArrayList<>(orders);
                orders2.removeAll(this.orders);
                add = orders2.size() > 0;
                addOrders(orders2);
                return add;
            }
        }
        setOrders(orders);
        return true;
    }

    public class CustomerOrderViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.shopName)
        public TextView shopName;
        @BindView(R.id.state)
        public TextView state;
        @BindView(R.id.lv)
        public ListView lv;
        @BindView(R.id.date)
        public TextView date;
        @BindView(R.id.cashier)
        public TextView cashier;
        @BindView(R.id.info)
        public TextView info;

        public CustomerOrderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
