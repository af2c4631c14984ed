/*
 * Turns each stock item in the inherited items list into a row showing the image, title, item id,
 * barcode and quantity. Each row's edit and sync buttons forward that row's item to an
 * OnActionListener, which is the stock list activity. Rows are created from item_light_store, and
 * their views are filled through ButterKnife.
 */
package com.elvelin.framework.light_store.stock;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvelin.framework.light_store.order.entity.WelbeNixOuterListResponse;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.rms.R;

import app.common.ui.BaseListAdapter;
import app.image2.ImageLoader2;
import app.util.ImageUtils;
import app.util.StringUtils;

import java.util.List;

public class WelbeNixStockAdapter extends BaseListAdapter<WelbeNixOuterListResponse.OuterItem, WelbeNixStockAdapter.VH> {

    public final LayoutInflater inflater;
    /**
     * Called from every row's edit and sync buttons; it is not null-checked.
     */
    public OnActionListener actionListener;

    @Override
    public int getItemCount() {
        // items is read once into a local; a null list counts as zero rows.
        List<WelbeNixOuterListResponse.OuterItem> items = this.items;
        return items == null ? 0 : items.size();
    }

    public WelbeNixStockAdapter(Context context, OnActionListener actionListener) {
        this.inflater = LayoutInflater.from(context);
        ImageUtils.dpToPx(context, 1.0F);
        this.actionListener = actionListener;
    }

    public static class VH extends RecyclerView.ViewHolder {
        @BindView(R.id.img)
        public SimpleDraweeView img;
        @BindView(R.id.name)
        public TextView name;
        @BindView(R.id.id)
        public TextView id;
        @BindView(R.id.code)
        public TextView code;
        @BindView(R.id.stock)
        public TextView stock;
        @BindView(R.id.edit)
        public TextView edit;
        @BindView(R.id.sync)
        public TextView sync;

        public VH(View v) {
            super(v);
            // Fills the @BindView fields from the inflated row.
            ButterKnife.bind(this, v);
        }
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new VH(inflater.inflate(R.layout.item_light_store, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VH viewHolder, int i) {
        // The item is captured by the click listeners below. Because the listeners are replaced on
        // every bind, a recycled row always reports the item it currently shows.
        final WelbeNixOuterListResponse.OuterItem item = items.get(i);
        // The image is requested scaled to 100 by 100.
        ImageLoader2.loadScaled(viewHolder.img, item.DetailUrl, 100, 100, true);
        viewHolder.name.setText(item.Title);
        viewHolder.id.setText("商品ID：" + item.ItemId);
        StringUtils.Builder builder = StringUtils.createBuilder();
        builder.append("条形码：");
        // An empty barcode is shown as the dash placeholder.
        builder.append(StringUtils.defaultIfEmpty(item.Barcode, "————"));
        viewHolder.code.setText(builder.build());
        // Quantity is concatenated as it is, without formatting.
        viewHolder.stock.setText("库存：" + item.Quantity);

        viewHolder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionListener.onDetail(item);
            }
        });
        viewHolder.sync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionListener.onSync(item);
            }
        });
    }

    /**
     * Implemented by WelbeNixStockActivity: onDetail opens the edit screen and onSync asks the
     * view model to sync.
     */
    public interface OnActionListener {
        void onDetail(WelbeNixOuterListResponse.OuterItem item);

        void onSync(WelbeNixOuterListResponse.OuterItem item);
    }
}
