/*
 * Binds the goods of a home page block to square image cells in a RecyclerView. The constructor
 * fixes the cell side to a third of the given screen width, and onCreateViewHolder applies it as
 * both width and height. onBindViewHolder loads the goods image with Fresco and attaches a click
 * listener for that goods.
 */
package app.ixsania.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
 * Horizontal list of square goods images of a home page block (type activity_D_2); three fill
 * the screen width. A tap opens the goods through MainPageClickListener, so the activity must be
 * a SuperActivity.
 */
public class ImageGoodsAdapter extends RecyclerView.Adapter<ImageGoodsAdapter.ImageHolder> {

    public Activity activity;
    public List<MainPageV2Entity.MainPageV2GoodsEntity> goods;
    public int itemWidth;
    public String type;

    public ImageGoodsAdapter(Activity activity, MainPageV2Entity.MainPageV2SubEntity entity, int screenWidth, String type) {
        this.activity = activity;
        // A null block or a null Data list becomes an empty list, so getItemCount returns 0
        // instead of failing.
        this.goods = entity == null || entity.Data == null ? new ArrayList<MainPageV2Entity.MainPageV2GoodsEntity>() : entity.Data;
        this.type = type;
        // Integer division drops the remainder: a 1080 px screen gives 360 px cells, and so does a
        // 1081 px one.
        this.itemWidth = screenWidth / 3;
    }

    @NonNull
    @Override
    public ImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_main_page_image, parent, false);
        // Inflating with parent but without attaching gives the root layout params, which can be
        // resized here before the holder is made.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = itemWidth;
        lp.height = itemWidth;
        view.setLayoutParams(lp);
        return new ImageHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ImageHolder holder, int position) {
        MainPageV2Entity.MainPageV2GoodsEntity item = goods.get(position);
        ImageLoader2.loadFresco(holder.image, item.img);
        // A new listener is created on every bind, so a recycled cell opens the goods it now
        // shows; the cast throws if activity is not a SuperActivity.
        holder.image.setOnClickListener(new MainPageClickListener((SuperActivity) activity, item));
    }

    @Override
    public int getItemCount() {
        return goods.size();
    }

    public static class ImageHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView image;

        public ImageHolder(View itemView) {
            super(itemView);
            // The item layout's root must itself be a SimpleDraweeView, or this cast throws.
            image = (SimpleDraweeView) itemView;
        }
    }
}
