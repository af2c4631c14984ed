/*
 * Shows seller products in a RecyclerView, each row with a 60x60 image, sort name and formatted
 * price. The list passed to the constructor is stored as the same reference, so later changes to
 * it appear once the adapter is notified.
 */
package com.elvelin.framework.custom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.custom.entity.SellerProductEntity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.rms.R;

import app.image2.ClipboardUtil;
import app.image2.TextNormalizer;
import app.image2.ImageLoader2;
import app.util.NumberUtils;

import java.util.List;

public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ItemViewHolder> {

    public LayoutInflater inflater;
    public Context context;
    public List<SellerProductEntity> products;

    public ProductAdapter(Context context, List<SellerProductEntity> products) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.products = products;
    }

    @Override
    public int getItemCount() {
        // The constructor's list must be non-null, because size is read without a check.
        return products.size();
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        final SellerProductEntity entity = products.get(position);

        ImageLoader2.loadScaled(holder.img_url, entity.img_url, 60, 60,true);
        holder.sortName.setText(TextNormalizer.nullToEmpty(entity.sortName));
        // The price string is parsed to a double, formatted with ClipboardUtil.formatPrice, and
        // placed into the money_param string resource.
        holder.price.setText(String.format(context.getString(R.string.money_param), ClipboardUtil.formatPrice(NumberUtils.parseDoubleSafe(entity.price))));

    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int pos) {
        return new ItemViewHolder(inflater.inflate(R.layout.fragment_custom_product_item, parent, false));
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.img_url) public SimpleDraweeView img_url;
        @BindView(R.id.sortName) public TextView sortName;
        @BindView(R.id.price) public TextView price;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Replaces the root layout params so each row spans the full width and wraps its
            // height.
            itemView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

}
