/*
 * Feeds a ViewPager with one Fresco image view per banner entry, inflated on demand and removed
 * again when the pager destroys the page. Each view gets a click listener built from its entry and
 * from the context cast to SuperActivity, so any other kind of context throws ClassCastException
 * when the first page is built.
 */
package com.elvelin.framework.pager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.http.response.entity.MainPageEntity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.rms.R;

import app.image2.ImageLoader2;
import h.a.a.mainpage.MainPageClickListener;

import java.util.List;

/**
 * Looping banner of the home page (MainFragmentV2): one image per banner; a click is handled by
 * MainPageClickListener, so the context must be a SuperActivity.
 */
public class BannerPagerAdapter extends PagerAdapter {

    public Context context;
    public LayoutInflater inflater;
    public List<MainPageEntity> mainPages;

    public BannerPagerAdapter(Context context, List<MainPageEntity> mainPages) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.mainPages = mainPages;
    }

    public List<MainPageEntity> getMainPages() {
        return mainPages;
    }

    @Override
    public int getCount() {
        // An empty or null list gives no pages, which also keeps instantiateItem from taking a
        // modulo by zero.
        if (mainPages == null || mainPages.size() == 0) {
            return 0;
        }
        // More than one banner loops endlessly; the page index is taken modulo the banner count.
        return mainPages.size() == 1 ? 1 : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Maps the virtual position back onto the list: with three banners, position 7 shows 7 % 3
        // = 1, the second banner.
        MainPageEntity item = mainPages.get(position % mainPages.size());
        SimpleDraweeView view = (SimpleDraweeView) inflater.inflate(R.layout.simpledraweeview, container, false);
        view.setOnClickListener(new MainPageClickListener((SuperActivity) context, item));
        ImageLoader2.loadFresco(view, item.img_url);
        ((ViewPager) container).addView(view, 0);
        // The view itself is the page key, which is why isViewFromObject compares by identity.
        return view;
    }
}
