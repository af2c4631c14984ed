/*
 * Looping ViewPager adapter for goods shown as taller images, loading each entry's img at 720 by
 * 362 and handing taps to a MainPageClickListener. Zero entries give no pages, one gives one page,
 * and two or more give Integer.MAX_VALUE virtual pages mapped onto the list by modulo in
 * instantiateItem.
 */
package app.home.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.elvelin.framework.activity.entity.MainPageV2Entity;
import com.elvelin.framework.base.SuperActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.rms.R;

import h.a.a.mainpage.MainPageClickListener;
import app.image2.ImageLoader2;

import java.util.List;

public class WideGoodsPagerAdapter extends PagerAdapter {

    public Context context;

    public LayoutInflater inflater;

    /**
     * Kept by reference and exposed unchanged through getGoods.
     */
    public List<MainPageV2Entity.MainPageV2GoodsEntity> goods;

    public WideGoodsPagerAdapter(Context context, List<MainPageV2Entity.MainPageV2GoodsEntity> goods, int width) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.goods = goods;
    }

    @Override
    public int getCount() {
        if (goods == null || goods.size() == 0) {
            return 0;
        }
        // Only lists of two or more loop; a single item stays fixed.
        return goods.size() == 1 ? 1 : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (this.goods.size() == 0)
            return null;

        // With 2 goods, virtual position 5 maps to 5 % 2 = 1, the second item.
        position = position % this.goods.size();
        SimpleDraweeView view = (SimpleDraweeView) inflater.inflate(R.layout.simpledraweeview, container, false);
        MainPageV2Entity.MainPageV2GoodsEntity item = goods.get(position);
        // Casting the context for the listener requires a SuperActivity host.
        view.setOnClickListener(new MainPageClickListener((SuperActivity) context, item));
        ImageLoader2.loadSized(view, item.img, 720, 362);
        // The inflated view is attached here and returned as the page object that destroyItem
        // later removes.
        container.addView(view, 0);
        return view;
    }

    public List<MainPageV2Entity.MainPageV2GoodsEntity> getGoods() {
        return goods;
    }
}
