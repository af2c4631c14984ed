/*
 * Lists the products of one order as rows in a RecyclerView. Each row shows image, name, spec,
 * price and quantity. It also shows the IMEI line when one is set and an external SKU code, with a
 * fallback mark when that is empty. With delivery set, rows whose product needs an IMEI swap the
 * quantity for an action button that hands the row position and product to the listener. The last
 * row gets rounded bottom corners and every other row a flat background.
 */
package com.elvelin.framework.light_store.order.detail;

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

import com.elvelin.framework.light_store.order.entity.WelbeNixOrderListResponse;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.rms.R;

import app.image2.ClipboardUtil;
import app.image2.ImageLoader2;
import app.util.ImageUtils;
import app.util.StringUtils;

import java.util.List;

public class WelbeNixGoodsAdapter extends RecyclerView.Adapter<WelbeNixGoodsAdapter.GoodsViewHolder> {

    public Context context;
    /**
     * Kept by reference, not copied; may be null, in which case the adapter shows no rows.
     */
    public List<WelbeNixOrderListResponse.ResOrderProductWithImei> goods;
    public OnGetImeiListner imeiListener;
    /**
     * Combined per row with needImei(): only when both hold is the IMEI button shown and the
     * quantity hidden.
     */
    public boolean delivery;

    public WelbeNixGoodsAdapter(Context context, boolean delivery, List<WelbeNixOrderListResponse.ResOrderProductWithImei> goods, OnGetImeiListner imeiListener) {
        this.context = context;
        this.delivery = delivery;
        this.goods = goods;
        this.imeiListener = imeiListener;
    }

    @NonNull
    @Override
    public GoodsViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the row's layout params are resolved.
        return new GoodsViewHolder(LayoutInflater.from(context).inflate(R.layout.activity_order_new_detail_goods_item3, viewGroup, false));
    }

    @Override
    public int getItemCount() {
        return goods != null ? goods.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull final GoodsViewHolder holder, int i) {
        // Uses the holder's current adapter position, not the i argument, to pick the product.
        final WelbeNixOrderListResponse.ResOrderProductWithImei item = goods.get(holder.getAdapterPosition());
        ImageLoader2.loadUrl(holder.goods_img, item.img);
        holder.goods_name.setText(item.product_name);
        holder.goods_spec.setText((item.getSpec()));
        holder.goods_price.setText(String.format(context.getString(R.string.money_param), ClipboardUtil.formatPrice(item.real_price)));
        // Uses the same condition as the action button below, so a row shows either the quantity
        // or the IMEI button, never both.
        holder.goods_num.setVisibility(delivery && item.needImei()? View.GONE : View.VISIBLE);
        holder.goods_num.setText(String.format(context.getString(R.string.num_param), String.valueOf(item.goods_nums)));

        // The IMEI line is hidden again for empty values because recycled holders may still show
        // an earlier row's IMEI.
        if (StringUtils.isNotEmpty(item.imei)) {
            holder.layout.setVisibility(View.VISIBLE);
            holder.code.setText("串号：" + item.imei);
        } else {
            holder.layout.setVisibility(View.GONE);
        }

        holder.action.setVisibility(delivery && item.needImei() ? View.VISIBLE : View.GONE);
        // The label depends on whether an IMEI is already set, offering first entry or re-entry.
        holder.action.setText(StringUtils.isEmpty(item.imei) ? "录入串号" : "重新录入");
        holder.action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time so it matches the row's current place. The
                // product is the one captured when the row was bound.
                imeiListener.onGetImei(holder.getAdapterPosition(), item);
            }
        });

        // the last item gets rounded bottom corners
        if (i == getItemCount() - 1) {
            // Corner radii come as x/y pairs in the order top-left, top-right, bottom-right,
            // bottom-left, so the four zeros keep the top square and r rounds the bottom. For
            // example, 13dp becomes 39px at density 3.
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(0xFFFFFBF0);
            int r = ImageUtils.dpToPx(holder.itemView.getContext(), 13);
            shape.setCornerRadii(new float[]{0, 0, 0, 0, r, r, r, r});
            holder.itemView.setBackground(shape);
        } else {
            // Needed because holders are recycled: a holder that was last bound as the final row
            // would otherwise keep its rounded background.
            holder.itemView.setBackgroundColor(0xFFFFFBF0);
        }

        // Builds the SKU line from a fixed label followed by the external goods code, with the
        // fallback mark when the code is empty.
        StringUtils.Builder builder = StringUtils.createBuilder();
        builder.append("SKU外部编号：");
        builder.appendWithFallback(item.outorder_goodscode, "？");
        holder.id.setText(builder.build());
    }

    /**
     * An inner class bound through ButterKnife in its constructor, so every field below is set as
     * soon as the holder exists.
     */
    public class GoodsViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.goods_img)
        public SimpleDraweeView goods_img;
        @BindView(R.id.goods_name)
        public TextView goods_name;
        @BindView(R.id.goods_spec)
        public TextView goods_spec;
        @BindView(R.id.goods_price)
        public TextView goods_price;
        @BindView(R.id.goods_num)
        public TextView goods_num;
        @BindView(R.id.action)
        public TextView action;
        @BindView(R.id.layout)
        public View layout;
        @BindView(R.id.code)
        public TextView code;
        @BindView(R.id.id)
        public TextView id;

        public GoodsViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Called when a row's IMEI button is clicked, with the row's current position and its product.
     */
    public interface OnGetImeiListner {
        void onGetImei(int position, WelbeNixOrderListResponse.ResOrderProductWithImei orderProduct);
    }
}
