/*
 * Backs a list that previews the products of one order, showing at most three of them followed by
 * an ellipsis row. getCount caps the number of rows. getView fills recycled row views through a
 * CustomerOrderProductViewHolder kept as the view's tag. setProducts swaps in a new list and
 * refreshes the rows.
 */
package com.elvelin.framework.co_user.order.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.co_user.products_prices.Product;
import com.selberix.rms.R;

import java.util.List;

public class OrderProductsAdapter extends BaseAdapter {

    /**
     * Rows before this index show a product; the row at this index, if there is one, shows the
     * ellipsis instead.
     */
    private int MAX_NUM = 3; // 列表中展示商品数量，超过则仅展示 n 个……

    public List<Product> products;

    public OrderProductsAdapter(List<Product> products) {
        this.products = products;
    }

    @Override
    public int getCount() {
        // The count is capped at MAX_NUM + 1, so 5 products give 4 rows: three products and one
        // ellipsis row. 4 products also give 4 rows, with the fourth shown as the ellipsis. A null
        // list gives 0 rows, so getView is never asked for one.
        return products == null ? 0 : Math.min(products.size(), MAX_NUM + 1);
    }

    @Override
    public Product getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CustomerOrderProductViewHolder vh;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_customer_order_product, parent, false);
            vh = new CustomerOrderProductViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (CustomerOrderProductViewHolder) convertView.getTag();
        }
        if (position < MAX_NUM) {
            Product p = getItem(position);
            vh.name.setText(p.name);
            vh.num.setText("x" + p.count);
        } else {
            vh.name.setText("……");
            vh.num.setText(null);
        }

        // Both separators are reset first because a recycled row keeps the visibility set for its
        // previous position. The first row then drops its top line and the last row drops its
        // bottom line.
        vh.line1.setVisibility(View.VISIBLE);
        vh.line2.setVisibility(View.VISIBLE);
        if (position == 0) {
            vh.line1.setVisibility(View.GONE);
        }
        if (position == getCount() - 1) {
            vh.line2.setVisibility(View.GONE);
        }

        return convertView;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
        notifyDataSetChanged();
    }

    public static class CustomerOrderProductViewHolder {
        @BindView(R.id.line1) public View line1;
        @BindView(com.selberix.rms.R.id.line2) public View line2;
        @BindView(com.selberix.rms.R.id.name) public TextView name; // 商品名称
        @BindView(com.selberix.rms.R.id.num) public TextView num; // 商品数量

        public CustomerOrderProductViewHolder(View root) {
            ButterKnife.bind(this, root);
        }
    }
}
