package app.shared.core.stage.adapter;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.elvelin.framework.activity.entity.MainPageV2Entity;
import com.elvelin.framework.base.SuperActivity;

import app.image2.ImageLoader2;
import app.ixsania.adapter.MainPageAdapter;
import app.shared.core.listener.EntryClickListener;

import java.util.List;

/**
 * Horizontal goods list of an instalment page block (StageV2Fragment, type activity_B): image,
 * name and the monthly instalment. Three cells fill the screen width. A tap opens the entry, so
 * the activity must be a SuperActivity.
 */
public class StageGoodsAdapter extends MainPageAdapter {

    public StageGoodsAdapter(Activity activity, List<MainPageV2Entity.MainPageV2GoodsEntity> goods, int screenWidth, String type) {
        super(activity, null, screenWidth, type);
        if (goods != null) {
            this.goods = goods;
        }
        this.itemWidth = screenWidth / 3;
    }

    @Override
    public void onBindViewHolder(@NonNull GoodsHolder holder, int position) {
        MainPageV2Entity.MainPageV2GoodsEntity item = goods.get(position);
        ImageLoader2.loadFresco(holder.image, item.img);
        holder.name.setText(!TextUtils.isEmpty(item.name) ? item.name : item.title);
        if (!TextUtils.isEmpty(item.stages_price) && !TextUtils.isEmpty(item.stages_number)) {
            holder.price.setText("月供￥" + item.stages_price + "×" + item.stages_number + "期");
        } else {
            holder.price.setText(TextUtils.isEmpty(item.goods_price) ? "" : "￥" + item.goods_price);
        }
        holder.marketPrice.setText(TextUtils.isEmpty(item.goods_price) || TextUtils.isEmpty(item.stages_price) ? "" : "总价￥" + item.goods_price);
        holder.itemView.setOnClickListener(new EntryClickListener((SuperActivity) activity, item));
    }
}
