/*
 * Binds each GoodsEntity of the backing list to a row with a picture, name, optional serial
 * number, formatted sale price and "x" followed by the count. The caller fills the list through
 * getGoods, and nothing here changes it.
 */
package com.elvelin.framework.cashier.v2.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.cashier.v2.response.entity.GoodsEntity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.rms.R;

import java.util.ArrayList;
import java.util.List;

import app.util.MoneyFormat;

/**
 * The goods lines of a cashier order's detail: picture, name, serial number, sale price and count.
 */
public class GoodsAdapter extends RecyclerView.Adapter<GoodsAdapter.ItemViewHolder> {

    private final Context context;
    private final List<GoodsEntity> goods = new ArrayList<>();

    public GoodsAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns the live list; anything put into it shows only after a notify call.
     */
    public List<GoodsEntity> getGoods() {
        return goods;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.activity_cashier_v2_order_detail_goods_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        GoodsEntity entity = goods.get(position);
        // Rows are recycled, so an entity without a picture must clear the image, or the row would
        // keep the picture from the row bound before it.
        if (!TextUtils.isEmpty(entity.img)) {
            holder.icon.setImageURI(entity.img);
        } else {
            // The cast selects the String overload of setImageURI, which a bare null could not
            // choose between.
            holder.icon.setImageURI((String) null);
        }
        holder.name.setText(entity.goodsname);
        // The serial line is hidden for a null or empty serial; its text still gets "" in place of
        // null, so "null" never appears.
        holder.imei.setVisibility(TextUtils.isEmpty(entity.imei) ? View.GONE : View.VISIBLE);
        holder.imei.setText("串号：" + (entity.imei == null ? "" : entity.imei));
        holder.price.setText(String.format(context.getString(R.string.money_param), MoneyFormat.formatMoney(entity.saleprice)));
        // A count of 3, for example, shows as "x3".
        holder.count.setText("x" + entity.count);
    }

    @Override
    public int getItemCount() {
        return goods.size();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView icon;
        public TextView name;
        public TextView imei;
        public TextView price;
        public TextView count;

        public ItemViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            name = itemView.findViewById(R.id.name);
            imei = itemView.findViewById(R.id.imei);
            price = itemView.findViewById(R.id.price);
            count = itemView.findViewById(R.id.count);
        }
    }
}
