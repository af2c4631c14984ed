/*
 * Feeds a ViewPager with one inflated image view per banner entry, mapping any page position onto
 * the data list so that several entries can loop. Each page loads its entry's image and gets a
 * click listener that opens the entry. Views are added on instantiation and removed on
 * destruction, and the view itself serves as the page key.
 */
package app.shared.core.banner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.elvelin.framework.activity.entity.MainPageV2Entity;
import com.elvelin.framework.base.SuperActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.rms.R;

import app.image2.ImageLoader2;
import app.shared.core.listener.EntryClickListener;

import java.util.List;

/**
 * Looping banner of the instalment page (StageV2Fragment): one image per entry; a click opens the
 * entry. The context must be a SuperActivity.
 */
public class BannerPagerAdapter extends PagerAdapter {

    public Context context;
    public LayoutInflater inflater;
    public List<MainPageV2Entity.MainPageV2GoodsEntity> data;
    public int screenWidth;

    public BannerPagerAdapter(Context context, List<MainPageV2Entity.MainPageV2GoodsEntity> data, int screenWidth) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.data = data;
        this.screenWidth = screenWidth;
    }

    public List<MainPageV2Entity.MainPageV2GoodsEntity> getData() {
        return data;
    }

    @Override
    public int getCount() {
        if (data == null || data.size() == 0) {
            return 0;
        }
        // More than one banner loops endlessly; the page index is taken modulo the data size.
        return data.size() == 1 ? 1 : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the key, so an identity comparison suffices.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // With three entries, position 7 shows entry 7 % 3 = 1, and the modulo keeps the huge page
        // count in range.
        MainPageV2Entity.MainPageV2GoodsEntity item = data.get(position % data.size());
        SimpleDraweeView view = (SimpleDraweeView) inflater.inflate(R.layout.simpledraweeview, container, false);
        // Casts the context to SuperActivity, so any other context fails here with a
        // ClassCastException.
        view.setOnClickListener(new EntryClickListener((SuperActivity) context, item));
        ImageLoader2.loadFresco(view, item.img);
        ((ViewPager) container).addView(view, 0);
        return view;
    }
}
