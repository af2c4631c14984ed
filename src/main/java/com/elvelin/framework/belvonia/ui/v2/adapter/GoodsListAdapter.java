/*
 * Binds goods entries to list rows, showing the name, main image, sell price, struck-through
 * market price and a sold-out or new badge. Rows can also show up to three or four thumbnails
 * parsed from the entry's img_str JSON. Each row keeps a GoodsViewHolder in its view's tag, and
 * every image loads through ImageLoader2 with transparent placeholders.
 */
package com.elvelin.framework.belvonia.ui.v2.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelin.framework.belvonia.ui.v2.entity.GoodsEntity;
import com.google.gson.reflect.TypeToken;
import com.selberix.rms.R;

import app.image2.ClipboardUtil;
import app.image2.ImageLoader2;
import app.util.AppUtil;
import app.util.JsonUtils;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GoodsListAdapter extends BaseAdapter {
    private Context context;
    private List<GoodsEntity> list;
    private LayoutInflater inflater;

    public GoodsListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        list = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns the adapter's own backing list, which callers fill with entries.
     */
    public List<GoodsEntity> getList() {
        return list;
    }

    /**
     * Binds one goods row, inflating it and caching its views only when no recycled view is given.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final GoodsViewHolder goodsViewHolder;
        if (convertView == null) {
            goodsViewHolder = new GoodsViewHolder();
            convertView = inflater.inflate(R.layout.activity_goods_list_item, null);
            goodsViewHolder.img = (ImageView) convertView.findViewById(R.id.img);
            goodsViewHolder.flag = (ImageView) convertView.findViewById(R.id.flag);
            goodsViewHolder.name = (TextView) convertView.findViewById(R.id.name);
            goodsViewHolder.sellPrice = (TextView) convertView.findViewById(R.id.sell_price);
            goodsViewHolder.marketPrice = (TextView) convertView.findViewById(R.id.market_price);
            goodsViewHolder.imgsLayout = (LinearLayout) convertView.findViewById(R.id.imgs_layout);
            convertView.setTag(goodsViewHolder);
        } else {
            goodsViewHolder = (GoodsViewHolder) convertView.getTag();
        }
        GoodsEntity goodsEntity = list.get(position);
        goodsViewHolder.name.setText(goodsEntity.good_name);
        ImageLoader2.loadImageWithOptions(context, goodsEntity.img_url, goodsViewHolder.img, R.drawable.transparent,
                R.drawable.transparent, R.drawable.transparent, 0);
        goodsViewHolder.sellPrice.setText(ClipboardUtil.formatPrice(goodsEntity.sell_price));

        // The Boolean tag marks that this row's thumbnail strip has been filled. Nothing here
        // clears it, so the strip is filled only on the first binding of each inflated row.
        if (goodsViewHolder.imgsLayout.getTag() == null || !((Boolean) goodsViewHolder.imgsLayout.getTag())) {
            goodsViewHolder.imgsLayout.setTag(true);
            String str = goodsEntity.img_str;
            if (!TextUtils.isEmpty(str)) {
                // TypeToken keeps the generic element type, so JSON parsing yields a List of
                // ImgEntity rather than raw maps.
                Type type = new TypeToken<List<ImgEntity>>() {
                }.getType();
                // This local list shadows the adapter's list field inside the block.
                List<ImgEntity> list = (List<ImgEntity>) JsonUtils.fromJson(str, type);
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        // Screens of density 2.0 or less stop at index 3, others at 4. For
                        // example, at density 2.0 only img0 to img2 are filled.
                        if (i == (AppUtil.getScreenDensity() <= 2.0f ? 3 : 4)) {
                            break;
                        }
                        // Thumbnail views are found by the resource names img0, img1, and so on,
                        // built from the loop index.
                        ImageView img = (ImageView) goodsViewHolder.imgsLayout.findViewById(context.getResources().getIdentifier("img" + i, "id", context.getPackageName()));
                        ImgEntity entity = list.get(i);
                        ImageLoader2.loadImageWithOptions(context, entity.imgurl, img, R.drawable.transparent,
                                R.drawable.transparent, R.drawable.transparent, 0);
                    }
                }
            }
        }
        // OR-ing in the strike-through flag keeps the other paint flags and is harmless when a
        // recycled row already has it.
        goodsViewHolder.marketPrice.getPaint().setFlags(goodsViewHolder.marketPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        goodsViewHolder.marketPrice.setText(String.format(context.getResources().getString(R.string.goods_list_market_price),
                ClipboardUtil.formatPrice(goodsEntity.market_price)));
        // Sold out takes precedence over new. With neither, the badge is INVISIBLE, so it still
        // keeps its space.
        if (goodsEntity.store_nums <= 0) {
            //售罄
            goodsViewHolder.flag.setVisibility(View.VISIBLE);
            goodsViewHolder.flag.setImageResource(R.drawable.pic_sold_out);
        } else if (goodsEntity.is_new == 1) {
            //新品
            goodsViewHolder.flag.setVisibility(View.VISIBLE);
            goodsViewHolder.flag.setImageResource(R.drawable.pic_new_arrial);
        } else {
            goodsViewHolder.flag.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    public class GoodsViewHolder {
        public ImageView img;
        public ImageView flag;
        public TextView name;
        public TextView sellPrice;
        public TextView marketPrice;
        public LinearLayout imgsLayout;
    }

    /**
     * One thumbnail record parsed from img_str; only imgurl is read.
     */
    public class ImgEntity implements Serializable {
        public String imgurl;
    }
}
