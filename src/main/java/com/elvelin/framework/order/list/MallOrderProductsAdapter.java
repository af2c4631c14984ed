/*
 * Supplies the rows of an ordered-products list, each showing image, name, spec, price and count.
 * getView inflates a row only when no recycled one is offered, keeps its holder in the view tag,
 * and reads it back on reuse, so the view lookups run once per inflated row. The list is held by
 * reference in a public field, and a null list shows as empty.
 */
package com.elvelin.framework.order.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.order.entity.MallOrderListResponse;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.rms.R;

import app.image2.ImageLoader2;
import app.util.NumberFormatter;

import java.math.BigDecimal;
import java.util.List;

public class MallOrderProductsAdapter extends BaseAdapter {
    public List<MallOrderListResponse.ResOrderProduct> data;

    public MallOrderProductsAdapter(List<MallOrderListResponse.ResOrderProduct> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        // Null data counts as zero rows, so the adapter can be attached before any data is set.
        return data == null ? 0 : data.size();
    }

    @Override
    public MallOrderListResponse.ResOrderProduct getItem(int position) {
        // No bounds check; only positions below getCount are valid.
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProductVH productVH;
        if(convertView==null){
            convertView=LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_product,parent,false);
            productVH=new ProductVH(convertView);
            convertView.setTag(productVH);
        }else {
            // Any recycled view passed in must come from this adapter, since its tag is cast to
            // ProductVH.
            productVH= (ProductVH) convertView.getTag();
        }

        MallOrderListResponse.ResOrderProduct item = getItem(position);


        // On a row's first bind the image view may not be laid out yet, so both sizes can be 0
        // here.
        ImageLoader2.loadSized(productVH.img,item.img,productVH.img.getWidth(),productVH.img.getHeight());
        productVH.name.setText(item.goodsname);
        productVH.spec.setText(item.spec);
        // The price goes through a BigDecimal before formatting; a value the BigDecimal
        // constructor rejects throws here and fails the row.
        productVH.price.setText("¥"+NumberFormatter.formatBigDecimal(new BigDecimal(item.price)));
        productVH.count.setText("x"+item.nums);

        return convertView;
    }

    public static class ProductVH{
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
        public ProductVH(View v) {
            // Binds the annotated fields from the row view, so every id above must exist in
            // item_order_product.
            ButterKnife.bind(this,v);
        }
    }
}
