/*
 * Shows an order's products as list rows, each with an image, a name, the spec text plus the
 * serial number when there is one, and an action button for products that need a serial number.
 * The host fills the list through setData and gets button taps through OnGetImeiListner, along
 * with the row's current position and its product. Only the last row gets rounded bottom corners,
 * so the rows together look like one card.
 */
package com.elvelin.framework.order.detail.delivery_goods;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.order.entity.MallOrderListResponse;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.rms.R;

import app.image2.ImageLoader2;
import app.util.ImageUtils;
import app.util.StringUtils;

import java.util.List;

public class DeliveryGoodsAdapter extends RecyclerView.Adapter<DeliveryGoodsAdapter.GoodsViewHolder> {

    public Context context;
    public OnGetImeiListner listener;
    /**
     * Null until setData is called; getItemCount then reports 0, so onBindViewHolder never reads
     * it.
     */
    public List<MallOrderListResponse.ResOrderProductWithImei> products;

    public DeliveryGoodsAdapter(Context context, OnGetImeiListner listener) {
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public GoodsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GoodsViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.activity_order_new_detail_goods_item2, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull GoodsViewHolder holder, int position) {
        // The item comes from the holder's adapter position, while the last-row check below uses
        // the position argument.
        MallOrderListResponse.ResOrderProductWithImei item = products.get(holder.getAdapterPosition());
        ImageLoader2.loadUrl(holder.goods_img, item.img);
        holder.goods_name.setText(item.goodsname);
        // spec must be non-null for this constructor. For example, spec "128G" with a non-empty
        // imei gives two lines: "128G" and "串号：" followed by the imei.
        StringBuilder builder = new StringBuilder(item.spec);
        if (StringUtils.isNotEmpty(item.imei)) {
            builder.append("\n");
            builder.append("串号：");
            builder.append(item.imei);
        }
        holder.info.setText(builder);
        // The button shows only when needImei is set. Its label is "录入串号" while imei is empty and
        // "重新录入" once an imei exists, and the text is cleared when the button is hidden.
        holder.action.setVisibility(item.needImei ? View.VISIBLE : View.GONE);
        holder.action.setText(item.needImei ? (StringUtils.isEmpty(item.imei) ? "录入串号" : "重新录入") : null);
        // Each bind replaces the previous listener, so a recycled row reports this bind's item.
        // The position is read at click time, so it reflects moves made after binding.
        holder.action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onGetImei(holder.getAdapterPosition(), item);
            }
        });
        // With 3 products, only position 2 gets the rounded drawable. Both branches set the
        // background so that a recycled row does not keep a shape from its earlier position.
        if (position == getItemCount() - 1) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(0xFFFFFBF0);
            int radius = ImageUtils.dpToPx(holder.itemView.getContext(), 13);
            // The radii come in pairs for top-left, top-right, bottom-right and bottom-left, so
            // the top stays square and the bottom corners are rounded by 13dp.
            gradientDrawable.setCornerRadii(new float[]{0, 0, 0, 0, radius, radius, radius, radius});
            holder.itemView.setBackground(gradientDrawable);
        } else {
            holder.itemView.setBackgroundColor(0xFFFFFBF0);
        }
    }

    @Override
    public int getItemCount() {
        return products != null ? products.size() : 0;
    }

    public void setData(List<MallOrderListResponse.ResOrderProductWithImei> products) {
        this.products = products;
        // The list is kept by reference, and every row is rebound, so the last-row shape follows
        // the new size.
        notifyDataSetChanged();
    }

    public class GoodsViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.goods_img)
        public SimpleDraweeView goods_img;
        @BindView(R.id.goods_name)
        public TextView goods_name;
        @BindView(R.id.info)
        public TextView info;
        @BindView(R.id.action)
        public TextView action;

        public GoodsViewHolder(View itemView) {
            super(itemView);
            // Fills the four @BindView fields from itemView through the matching binding class.
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * The host implements this to collect a serial number for the tapped product.
     */
    public interface OnGetImeiListner {
        void onGetImei(int position, MallOrderListResponse.ResOrderProductWithImei item);
    }
}
