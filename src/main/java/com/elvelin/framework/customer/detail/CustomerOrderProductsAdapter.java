/*
 * Lists an order's products as ListView rows. It shows at most MAX_NUM real products plus one "……"
 * row when there are more. getView reuses row views through a tagged view holder. It resets both
 * divider lines on every call, then hides the top one on the first row and the bottom one on the
 * last.
 */
package com.elvelin.framework.customer.detail;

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
     * Number of products shown by name; getCount allows one more row for the ellipsis.
     */
    private int MAX_NUM = 3;

    public CustomerOrderProductsAdapter(List<CustomerOrder.Product> products) {
        this.products = products;
    }

    @Override
    public int getCount() {
        // With 5 products this returns min(5, 4) = 4: three product rows and one ellipsis row.
        // With 2 products it returns 2 and shows no ellipsis.
        return products == null ? 0 : Math.min(products.size(), MAX_NUM + 1);
    }

    public void setProducts(List<CustomerOrder.Product> products) {
        this.products = products;
        notifyDataSetChanged();
    }

    @Override
    public CustomerOrder.Product getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CustomerOrderProductViewHolder holder;
        // A new row inflates the layout and stores its holder as the tag; a recycled row reads the
        // holder back instead of looking the views up again.
        if(convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_customer_order_product, parent, false);
            holder = new CustomerOrderProductViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CustomerOrderProductViewHolder) convertView.getTag();
        }
        // Rows beyond MAX_NUM collapse into a single ellipsis row
        if (position < MAX_NUM) {
            CustomerOrder.Product product = getItem(position);
            holder.name.setText(product.name);
            holder.num.setText("x" + product.num);
        } else {
            holder.name.setText("……");
            // Clears the count so a recycled row does not keep a product's "xN".
            holder.num.setText(null);
        }
        // Both lines are reset to visible first, because a recycled row may have had one hidden at
        // its previous position.
        holder.line1.setVisibility(View.VISIBLE);
        holder.line2.setVisibility(View.VISIBLE);
        if (position == 0) {
            holder.line1.setVisibility(View.GONE);
        }
        // getCount() - 1 is the ellipsis row when the list is cut short, so the bottom divider is
        // hidden there.
        if (position == getCount() - 1) {
            holder.line2.setVisibility(View.GONE);
        }
        return convertView;
    }

    public static class CustomerOrderProductViewHolder {

        @BindView(R.id.line1)
        public View line1;
        @BindView(R.id.line2)
        public View line2;
        @BindView(R.id.name)
        public TextView name;
        @BindView(R.id.num)
        public TextView num;

        public CustomerOrderProductViewHolder(View itemView) {
            ButterKnife.bind(this, itemView);
        }
    }
}
