/*
 * Lists the cart items of a score order for review, binding each item's image, name, SKU, unit
 * price and quantity into a recycled row. Callers fill the list from getList before the adapter is
 * attached, or notify it after later changes.
 */
package com.elvelin.framework.evlazo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selberix.rms.R;

import app.order.entity.ShoppingTrolleyEntity;
import app.image2.ImageLoader2;

import java.util.ArrayList;

public class ScoreSubmitOrderAdapter extends BaseAdapter {

    public Context context;
    public ArrayList<ShoppingTrolleyEntity> list;

    public ScoreSubmitOrderAdapter(Context context) {
        super();
        this.context = context;
        list = new ArrayList<>();
    }

    public ArrayList<ShoppingTrolleyEntity> getList() {
        return list;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row has id 0, so rows are told apart only by position.
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SubmitItemViewHolder holder;
        // Lookups run only when a new row is inflated; recycled rows reuse the holder stored in
        // their tag.
        if (convertView == null) {
            holder = new SubmitItemViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.submit_order_activity_item, null);
            holder.image = convertView.findViewById(R.id.submit_order_activity_item_shopimage);
            holder.title = convertView.findViewById(R.id.submit_order_activity_item_Merchandise_Title);
            holder.sku = convertView.findViewById(R.id.submit_order_activity_item_sku);
            holder.price = convertView.findViewById(R.id.submit_order_activity_item_Price);
            holder.num = convertView.findViewById(R.id.submit_order_activity_item_num);
            holder.specialPrice = convertView.findViewById(R.id.submit_order_activity_item_special_price);
            convertView.setTag(holder);
        } else {
            holder = (SubmitItemViewHolder) convertView.getTag();
        }

        ShoppingTrolleyEntity entry = list.get(position);

        // Image loading goes to ImageLoader2 with its plain options, unlike the placeholder
        // variant used by other adapters here.
        ImageLoader2.loadImage(context, entry.getShopImgUrl(), holder.image);
        holder.title.setText(entry.getShopName());
        holder.sku.setText(entry.getShopsku());
        holder.price.setText(entry.getUnitPrice());
        // Quantity is shown after an X and a space, so 2 gives X 2.
        holder.num.setText("X " + entry.getShopNum());
        // The special-price view is hidden on every bind, so no row in this adapter shows it.
        holder.specialPrice.setVisibility(View.GONE);

        return convertView;
    }

    public class SubmitItemViewHolder {
        public ImageView image;
        public TextView title;
        public TextView price;
        public TextView num;
        public TextView sku;
        public TextView specialPrice;
    }


}
