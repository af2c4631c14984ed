/*
 * Holds the goods cells of a theme's list and binds each item to its image, name, price and sold
 * count; a tap starts the goods detail screen with the item converted by toGoodEntity. setData
 * replaces the whole list for a first page or a reload, while addData appends a later page and
 * notifies only the new range, so pages must be added in order on the list's thread.
 */
package com.elvelin.framework.sydalio;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.belvonia.ui.v2.GoodsDetailActivity;
import com.elvelin.framework.repository.bean.response.SydaLioResponse;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.rms.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The goods of the theme street, one cell each (image, name, price, sold count). A tap opens the
 * goods detail.
 */
public class SydaLioAdapter extends RecyclerView.Adapter<SydaLioAdapter.GoodsHolder> {

    /**
     * Owned by the adapter: setData copies the given list into a new one, so later changes to the
     * caller's list do not reach the cells.
     */
    public List<SydaLioResponse.F4> data = new ArrayList<>();

    public void setData(List<SydaLioResponse.F4> list) {
        data = new ArrayList<>();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * A null or empty page changes nothing; otherwise, with 20 items shown and 10 added, it
     * notifies an insert of 10 at position 20.
     */
    public void addData(List<SydaLioResponse.F4> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        int start = data.size();
        data.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    @NonNull
    @Override
    public GoodsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GoodsHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_theme_street_goods, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull GoodsHolder holder, int position) {
        final SydaLioResponse.F4 item = data.get(position);
        // img_url wins; imgUrl is used only when img_url is null or empty.
        String img = !TextUtils.isEmpty(item.img_url) ? item.img_url : item.imgUrl;
        if (!TextUtils.isEmpty(img)) {
            holder.ivGoods.setImageURI(img);
        } else {
            // Clearing the image keeps a reused holder from showing the previous item's picture.
            holder.ivGoods.setImageURI((String) null);
        }
        holder.tvName.setText(item.good_name);
        // An empty price shows nothing; "12.5" shows "￥12.5".
        holder.tvPrice.setText(!TextUtils.isEmpty(item.sell_price) ? "￥" + item.sell_price : "");
        holder.tvSellNum.setText(TextUtils.isEmpty(item.sell_num) ? "" : "已售" + item.sell_num);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.getContext().startActivity(new Intent(v.getContext(), GoodsDetailActivity.class).putExtra("entity", item.toGoodEntity()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class GoodsHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView ivGoods;
        public TextView tvName, tvPrice, tvSellNum;

        public GoodsHolder(View itemView) {
            super(itemView);
            ivGoods = itemView.findViewById(R.id.iv_goods);
            tvName = itemView.findViewById(R.id.tv_name);
            tvPrice = itemView.findViewById(R.id.tv_price);
            tvSellNum = itemView.findViewById(R.id.tv_sell_num);
        }
    }
}
