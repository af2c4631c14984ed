/*
 * Feeds store images to a ViewPager, one full-size ImageView per page. Each page is created on
 * demand and removed from the container when the pager destroys it.
 */
package app.core.lib.store.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.elvelin.framework.store.response.entity.StoreEntity;
import com.selberix.rms.R;

import app.image2.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

/**
 * 门店图片轮播：页数报 Integer.MAX_VALUE，位置按图片数取模，图片多于一张时可无限翻页。
 */
public class PagerImageAdapter extends PagerAdapter {

    private Context context;
    private List<StoreEntity.ImgEntity> items;

    public PagerImageAdapter(Context context, List<StoreEntity.ImgEntity> items) {
        this.context = context;
        // A null list becomes empty, so getCount returns 0 and no page is built.
        this.items = items != null ? items : new ArrayList<StoreEntity.ImgEntity>();
    }

    public List<StoreEntity.ImgEntity> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        // With two or more images the count is effectively endless. One image gives a single page
        // with nothing to swipe to, and none gives no pages.
        return items.size() > 1 ? Integer.MAX_VALUE : items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The page index wraps around the list: position 5 with three images shows the image at
        // index 2 (5 % 3).
        ImageLoader2.loadImageWithResource(context, items.get(position % items.size()).img, imageView, R.drawable.transparent);
        container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
