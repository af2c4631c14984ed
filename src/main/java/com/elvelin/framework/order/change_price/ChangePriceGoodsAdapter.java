/*
 * Binds a list of order goods to change-price rows; setData replaces the whole list and redraws
 * it. Each bound row shows the picture, name, spec, count, original and changed price. Its action
 * button passes that row's item to the listener.
 */
package com.elvelin.framework.order.change_price;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.order.entity.MallOrderListResponse;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.rms.R;

import app.util.NumberFormatter;

import java.math.BigDecimal;
import java.util.List;

/**
 * The goods of the order whose prices are being changed: each row shows the original price and
 * the changed one, and its "改价" button hands the row to the listener.
 */
public class ChangePriceGoodsAdapter extends RecyclerView.Adapter<ChangePriceGoodsAdapter.VH> {

    public interface OnChangePriceListener {
        void onChangePrice(MallOrderListResponse.ResOrderProductWithChangedPrice item);
    }

    public final Context context;
    public final OnChangePriceListener listener;
    /**
     * Null until setData is called, which getItemCount reports as zero rows.
     */
    public List<MallOrderListResponse.ResOrderProductWithChangedPrice> data;

    public ChangePriceGoodsAdapter(Context context, OnChangePriceListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * The list is kept by reference and every row is rebound; no per-item change notices are sent.
     */
    public void setData(List<MallOrderListResponse.ResOrderProductWithChangedPrice> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(context).inflate(R.layout.item_order_change_price_goods, parent, false));
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // Final so the click listener captures this row's item; a recycled holder gets a new
        // listener on each bind, so a tap always reaches the item last bound.
        final MallOrderListResponse.ResOrderProductWithChangedPrice item = data.get(position);
        holder.img.setImageURI(item.img);
        holder.name.setText(item.goodsname);
        holder.spec.setText(item.spec);
        holder.count.setText("x" + item.nums);
        // BigDecimal.valueOf keeps the decimal form of the number, so 12.5 stays 12.5 before
        // NumberFormatter formats it.
        holder.price.setText("原价：¥" + NumberFormatter.formatBigDecimal(BigDecimal.valueOf(item.price)));
        holder.changedPrice.setText("改价：¥" + NumberFormatter.formatBigDecimal(BigDecimal.valueOf(item.changedPrice)));
        holder.change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener the button does nothing.
                if (listener != null) {
                    listener.onChangePrice(item);
                }
            }
        });
    }

    public static class VH extends RecyclerView.ViewHolder {
        public final SimpleDraweeView img;
        public final TextView name;
        public final TextView spec;
        public final TextView count;
        public final TextView price;
        public final TextView changedPrice;
        public final TextView change;

        public VH(View v) {
            super(v);
            img = v.findViewById(R.id.img);
            name = v.findViewById(R.id.name);
            spec = v.findViewById(R.id.spec);
            count = v.findViewById(R.id.count);
            price = v.findViewById(R.id.price);
            // The changed price sits in the price2 view and the button is the action view.
            changedPrice = v.findViewById(R.id.price2);
            change = v.findViewById(R.id.action);
        }
    }
}
