/*
 * Feeds one order's product lines into a ListView. getCount caps the rows at MAX_NUM + 1. getView
 * fills rows below MAX_NUM from the products and turns any later row into a "……" row. Row views
 * are reused through a holder stored as each view's tag. The divider above the first row and the
 * one below the last row are hidden.
 */
package com.elvelin.framework.customer.sale_stastic;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.customer.entity.CustomerOrder;
import com.selberix.rms.R;

import java.util.List;

public class CustomerOrderProductsAdapter extends BaseAdapter {

    public List<CustomerOrder.Product> products;

    /**
     * Number of products shown by name before the ellipsis row.
     */
    private int MAX_NUM = 3;

    public CustomerOrderProductsAdapter(List<CustomerOrder.Product> products) {
        this.products = products;
    }

    @Override
    public int getCount() {
        // With MAX_NUM 3, five products give min(5, 4) = 4 rows: three products and "……". Two
        // products give two rows.
        return products == null ? 0 : Math.min(products.size(), MAX_NUM + 1);
    }

    @Override
    public CustomerOrder.Product getItem(int position) {
        // Has no bounds check; the ListView only asks for positions below getCount.
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        CustomerOrderProductViewHolder viewHolder;
        // A new row is inflated and its holder stored as the tag; a reused row returns its holder
        // from the tag.
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_customer_order_product, parent, false);
            viewHolder = new CustomerOrderProductViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (CustomerOrderProductViewHolder) view.getTag();
        }

        if (position < MAX_NUM) {
            CustomerOrder.Product product = getItem(position);
            viewHolder.name.setText(product.name);
            viewHolder.num.setText("x" + product.num);
        } else {
            viewHolder.name.setText("……");
            // Clears the quantity so a reused view does not keep a previous product's count.
            viewHolder.num.setText(null);
        }
        // Both dividers are reset first because a reused view may have had one hidden.
        viewHolder.line1.setVisibility(View.VISIBLE);
        viewHolder.line2.setVisibility(View.VISIBLE);
        if (position == 0) {
            viewHolder.line1.setVisibility(View.GONE);
        }
        // In a one-row list both dividers end up hidden.
        if (position == getCount() - 1) {
            viewHolder.line2.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Swaps the list by reference and redraws every row.
     */
    public void setProducts(List<CustomerOrder.Product> products) {
        this.products = products;
        notifyDataSetChanged();
    }

    /**
     * A plain holder object kept in the row view's tag rather than a RecyclerView holder.
     */
    public static class CustomerOrderProductViewHolder {
        @BindView(butterknife.R.id.line1)
        public View line1;
        @BindView(R.id.name)
        public TextView name;
        @BindView(R.id.num)
        public TextView num;
        @BindView(R.id.line2)
        public View line2;

        public CustomerOrderProductViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
