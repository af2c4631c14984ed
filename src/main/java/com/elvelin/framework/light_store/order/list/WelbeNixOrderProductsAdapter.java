/*
 * Fills the product ListView nested in an order card, one row per ResOrderProduct with image,
 * name, spec, price and quantity. Rows are recycled: a new row gets a ProductVH stored as its tag,
 * and a reused row reads it back, so the views are looked up once per row. A null product list
 * shows no rows.
 */
package com.elvelin.framework.light_store.order.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.image2.ImageLoader2;
import app.util.NumberFormatter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.light_store.order.entity.WelbeNixOrderListResponse;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.rms.R;

import java.math.BigDecimal;
import java.util.List;

public class WelbeNixOrderProductsAdapter extends BaseAdapter {
    public List<WelbeNixOrderListResponse.ResOrderProduct> data;

    public WelbeNixOrderProductsAdapter(List<WelbeNixOrderListResponse.ResOrderProduct> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public WelbeNixOrderListResponse.ResOrderProduct  getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProductVH vh;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_product, parent, false);
            vh = new ProductVH(convertView);
            convertView.setTag(vh);

        } else {
            // The tag is cast to ProductVH, which holds because every row this adapter inflates
            // gets one at creation.
            vh = (ProductVH) convertView.getTag();
        }

        WelbeNixOrderListResponse.ResOrderProduct product = getItem(position);
        ImageLoader2.loadSized(vh.img, product.img, vh.img.getWidth(), vh.img.getHeight());
        vh.name.setText(product.product_name);
        vh.spec.setText(product.goods_array);
        // Price is ¥ plus real_price formatted by NumberFormatter, and the BigDecimal constructor
        // throws if real_price is not numeric. Quantity is shown as x followed by goods_nums, for
        // example x3 for 3.
        vh.price.setText("¥" + NumberFormatter.formatBigDecimal(new BigDecimal(product.real_price)));
        vh.count.setText("x" + product.goods_nums);

        return convertView;
    }

    /**
     * Binds its fields through ButterKnife in the constructor; it is not a RecyclerView holder,
     * only an object kept in the row's tag.
     */
    public static class ProductVH {
        @BindView(R.id.img)
        public SimpleDraweeView img;
        @BindView(R.id.name)
        public TextView name;
        @BindView(R.id.spec)
        public TextView spec;
        @BindView(R.id.price)
        public TextView price;
        @BindView(R.id.count)
        public TextView count;

        public ProductVH(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
