/*
 * Shows goods in a RecyclerView as grid or list cards, with one optional header view before the
 * items and one optional footer view after them. getItemCount and getItemViewType lay out the
 * positions, onCreateViewHolder turns each view type into a holder, and onBindViewHolder fills
 * item cards from items, shifting the index by one when a header is present. gridMode is read only
 * when a holder is created, so it needs to be set before the first item rows are built. Tapping a
 * card logs an analytics event and opens GoodsDetailActivity with the entity as an extra.
 */
package com.elvelin.framework.belvonia.ui.v2.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.belvonia.ui.v2.GoodsDetailActivity;
import com.elvelin.framework.belvonia.ui.v2.entity.GoodsEntity;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.selberix.rms.R;

import app.image2.ClipboardUtil;
import app.image2.ImageLoader2;
import app.util.AppUtil;
import app.util.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GoodsListGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public LayoutInflater inflater;

    /**
     * Backing list handed out by getItems; callers change it in place and must notify the adapter
     * themselves, since no method here does.
     */
    public List<GoodsEntity> items;

    public View headerView;
    public View footerView;

    /**
     * Shared by the footer and every item view, because their layouts are inflated without a
     * parent and so carry no layout params of their own.
     */
    public LinearLayout.LayoutParams itemLayoutParams;

    public boolean gridMode;

    public GoodsListGridAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        items = new ArrayList<GoodsEntity>();
        itemLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    public List<GoodsEntity> getItems() {
        return items;
    }

    public boolean isGridMode() {
        return gridMode;
    }

    public void setGridMode(boolean gridMode) {
        this.gridMode = gridMode;
    }

    public View getFooterView() {
        return footerView;
    }

    /**
     * Only one footer is kept, so a later call replaces the earlier view. The adapter is not
     * notified here, so the new position count shows only after the caller refreshes the
     * RecyclerView.
     */
    public void addFooterView(View footerView) {
        this.footerView = footerView;
        this.footerView.setLayoutParams(itemLayoutParams);
    }

    public View getHeaderView() {
        return headerView;
    }

    @Override
    public int getItemCount(){
        // Header and footer each add one position; for example a header, three items and a footer
        // give 5.
        return (headerView == null ? 0 : 1)
                + items.size() + (footerView == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position){
        // Type 1 is the header, type 2 the footer slot and type 0 an item card.
        if(headerView != null && position == 0){
            return 1;
        }
        // Taken together these three cases return 2 for the last position whenever a header or a
        // footer is set; with neither set every position is an item. Example: with a header, a
        // footer and three items, position 0 gives 1, positions 1 to 3 give 0 and position 4 gives
        // 2.
        if((headerView != null && footerView == null && (position + 1) == getItemCount())
                || (headerView == null && footerView != null && (position + 1) == getItemCount())
                || (headerView != null && footerView != null && (position + 1) == getItemCount())){
            return 2;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int index) {
        // Header and footer holders need no binding; only item cards are filled.
        if(holder instanceof GoodsViewHolder){
            // Adapter positions count the header, so with a header adapter position 1 reads
            // items.get(0).
            int position = (headerView == null ? index : index-1);
            final GoodsEntity entity = items.get(position);
            GoodsViewHolder goodsViewHolder = (GoodsViewHolder)holder;
            // The listener is replaced on every bind so a recycled card opens the entity it now
            // shows, not the one it held before.
            goodsViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(context, "GoodsDetail-Discovery",
                            String.valueOf(entity.good_id));
                    context.startActivity(new Intent(context, GoodsDetailActivity.class)
                            .putExtra("entity", entity));
                }
            });
            goodsViewHolder.nameView.setText(entity.good_name);
            ImageLoader2.loadImageWithOptions(context, entity.img_url,
                    goodsViewHolder.imageView, R.drawable.transparent,
                    R.drawable.transparent, R.drawable.transparent, 0);
            goodsViewHolder.sellPriceView.setText(ClipboardUtil.formatPrice(entity.sell_price));

            // The tag marks this holder's thumbnail strip as filled, so the strip is loaded at
            // most once per holder and later binds of the same holder skip this whole block.
            if(goodsViewHolder.imgsLayout.getTag() == null
                    || !(Boolean) goodsViewHolder.imgsLayout.getTag()) {
                goodsViewHolder.imgsLayout.setTag(true);
                if(!TextUtils.isEmpty(entity.img_str)) {
                    // img_str holds a JSON array of objects with an imgurl field, parsed through
                    // JsonUtils with a Gson TypeToken for List<ImgEntity>.
                    List<ImgEntity> imgs = (List<ImgEntity>) JsonUtils.fromJson(entity.img_str,
                            new TypeToken<List<ImgEntity>>() {}.getType());
                    if(imgs != null && imgs.size() > 0) {
                        for(int i2 = 0; i2 < imgs.size(); i2++) {
                            // A density of at most 2.0 caps the strip at three thumbnails and a
                            // higher density at four; for example six images at density 3.0 load
                            // only indexes 0 to 3.
                            if(i2 == (AppUtil.getScreenDensity() <= 2.0f ? 3 : 4)) {
                                break;
                            }
                            // Thumbnail views are found by resource name (img0, img1 and so on),
                            // so the item layout needs an id of that form for every index the loop
                            // can reach.
                            ImageView imageView = (ImageView)goodsViewHolder.imgsLayout
                                    .findViewById(context.getResources().getIdentifier(
                                            "img" + i2, "id", context.getPackageName()));
                            ImageLoader2.loadImageWithOptions(context, imgs.get(i2).imgurl, imageView,
                                    R.drawable.transparent, R.drawable.transparent,
                                    R.drawable.transparent, 0);
                        }
                    }
                }
            }

            // Strike-through is added to the existing paint flags.
            goodsViewHolder.marketPriceView.getPaint().setFlags(goodsViewHolder.marketPriceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            goodsViewHolder.marketPriceView.setText(
                    String.format(context.getResources().getString(
                            R.string.goods_list_market_price),
                            ClipboardUtil.formatPrice(entity.market_price)));
            // The first matching flag wins: sold out (stock of zero or below) over is_SeaAmoy over
            // is_new.
            if(entity.store_nums <= 0){
                goodsViewHolder.flagView.setVisibility(View.VISIBLE);
                goodsViewHolder.flagView.setImageResource(R.drawable.pic_sold_out);
            } else if(entity.is_SeaAmoy == 1){
                goodsViewHolder.flagView.setVisibility(View.VISIBLE);
                goodsViewHolder.flagView.setImageResource(R.drawable.pic_haitao);
            } else if(entity.is_new == 1){
                goodsViewHolder.flagView.setVisibility(View.VISIBLE);
                goodsViewHolder.flagView.setImageResource(R.drawable.pic_new_arrial);
            } else {
                // INVISIBLE rather than GONE keeps the flag's space, so the card layout does not
                // shift between rows.
                goodsViewHolder.flagView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // Header and footer holders wrap the single stored views instead of inflating new ones.
        if(type == 1) {
            return new HeaderViewHolder(headerView);
        } else if(type == 2) {
            return new FooterViewHolder(footerView);
        } else if(gridMode){
            // The layout is fixed when the holder is created; holders already built keep their
            // layout if gridMode changes later.
            View view = inflater.inflate(R.layout.activity_goods_grid_item, null);
            return new GoodsViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.activity_goods_list_item, null);
            return new GoodsViewHolder(view);
        }
    }

    public class GoodsViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout itemLayout;
        public ImageView imageView;
        public ImageView flagView;
        public TextView nameView;
        public TextView sellPriceView;
        public TextView marketPriceView;
        public LinearLayout imgsLayout;

        public GoodsViewHolder(View itemView) {
            super(itemView);
            // Restores the width and height that inflating with a null parent leaves unset.
            itemView.setLayoutParams(itemLayoutParams);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.layout);
            imageView = (ImageView) itemView.findViewById(R.id.img);
            flagView = (ImageView) itemView.findViewById(R.id.flag);
            nameView = (TextView) itemView.findViewById(R.id.name);
            sellPriceView = (TextView) itemView.findViewById(R.id.sell_price);
            marketPriceView = (TextView) itemView.findViewById(R.id.market_price);
            imgsLayout = (LinearLayout) itemView.findViewById(R.id.imgs_layout);
            itemView.setTag(this);
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Target type for the img_str JSON; only imgurl is read.
     */
    public class ImgEntity implements Serializable {
        public String imgurl;
    }
}
