package app.shared.core.stage.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elvelin.framework.activity.entity.MainPageV2Entity;
import com.elvelin.framework.base.SuperActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.rms.R;

import app.image2.ImageLoader2;
import app.shared.core.listener.EntryClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal goods list of an instalment page block (StageV2Fragment, type activity_B): image,
 * name and the monthly instalment. Three cells fill the screen width. A tap opens the entry, so
 * the activity must be a SuperActivity.
 */
public class StageGoodsAdapter extends RecyclerView.Adapter<StageGoodsAdapter.GoodsHolder> {

    public Activity activity;
    public List<MainPageV2Entity.MainPageV2GoodsEntity> goods;
    public int itemWidth;
    public String type;

    public StageGoodsAdapter(Activity activity, List<MainPageV2Entity.MainPageV2GoodsEntity> goods, int screenWidth, String type) {
        this.activity = activity;
        this.goods = goods == null ? new ArrayList<MainPageV2Entity.MainPageV2GoodsEntity>() : goods;
        this.itemWidth = screenWidth / 3;
        this.type = type;
    }

    @NonNull
    @Override
    public GoodsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_main_page_goods, parent, false);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = itemWidth;
        view.setLayoutParams(lp);
        return new GoodsHolder(view);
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

    @Override
    public int getItemCount() {
        return goods.size();
    }

    public static class GoodsHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView image;
        public TextView name, price, marketPrice;

        public GoodsHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_goods);
            name = itemView.findViewById(R.id.tv_name);
            price = itemView.findViewById(R.id.tv_price);
            marketPrice = itemView.findViewById(R.id.tv_market_price);
        }
    }
}
