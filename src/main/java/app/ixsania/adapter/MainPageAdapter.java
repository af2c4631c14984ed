/*
 * Binds the goods of a home page block to fixed-width cells showing image, name, price and a
 * struck-through market price. The constructor picks the cell width from type. Binding chooses
 * between the instalment text and the plain price, and gives each cell a click listener for its
 * own goods.
 */
package app.ixsania.adapter;

import android.app.Activity;
import android.graphics.Paint;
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
import h.a.a.mainpage.MainPageClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal goods list of a home page block (types activity_A_1, _A_2, _A_3, _A_5): image,
 * name and price (the monthly instalment for instalment goods). Three cells fill the screen
 * width (two and a half for activity_A_5, so the list shows it scrolls). A tap opens the goods
 * through MainPageClickListener, so the activity must be a SuperActivity.
 */
public class MainPageAdapter extends RecyclerView.Adapter<MainPageAdapter.GoodsHolder> {

    public Activity activity;
    public List<MainPageV2Entity.MainPageV2GoodsEntity> goods;
    public int itemWidth;
    public String type;

    public MainPageAdapter(Activity activity, MainPageV2Entity.MainPageV2SubEntity entity, int screenWidth, String type) {
        this.activity = activity;
        // A null block or a null Data list becomes an empty list, so the adapter shows no cells.
        this.goods = entity == null || entity.Data == null ? new ArrayList<MainPageV2Entity.MainPageV2GoodsEntity>() : entity.Data;
        this.type = type;
        // On a 1080 px screen, activity_A_5 cells are 432 px (1080 / 2.5) and all other types 360
        // px; the float result is truncated to int.
        this.itemWidth = "activity_A_5".equals(type) ? (int) (screenWidth / 2.5f) : screenWidth / 3;
    }

    @NonNull
    @Override
    public GoodsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_main_page_goods, parent, false);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = itemWidth;
        // Only the width is set; the height stays whatever the item layout asks for.
        view.setLayoutParams(lp);
        return new GoodsHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GoodsHolder holder, int position) {
        MainPageV2Entity.MainPageV2GoodsEntity item = goods.get(position);
        ImageLoader2.loadFresco(holder.image, item.img);
        // A null or empty name falls back to title.
        holder.name.setText(!TextUtils.isEmpty(item.name) ? item.name : item.title);
        // The instalment text needs is_staging 1 and both stages_price and stages_number
        // non-empty; price 99 and number 12 read as monthly ￥99×12 instalments. Otherwise the
        // goods price is shown with ￥, or nothing when it is empty.
        if (item.is_staging == 1 && !TextUtils.isEmpty(item.stages_price) && !TextUtils.isEmpty(item.stages_number)) {
            holder.price.setText("月供￥" + item.stages_price + "×" + item.stages_number + "期");
        } else {
            holder.price.setText(TextUtils.isEmpty(item.goods_price) ? "" : "￥" + item.goods_price);
        }
        // setFlags replaces the paint's flags with strike-through plus anti-aliasing on every
        // bind, so recycled cells keep the same look.
        holder.marketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        holder.marketPrice.setText(TextUtils.isEmpty(item.market_price) ? "" : "￥" + item.market_price);
        // Built anew on each bind so a recycled cell opens its current goods; the cast requires
        // activity to be a SuperActivity.
        holder.itemView.setOnClickListener(new MainPageClickListener((SuperActivity) activity, item));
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
