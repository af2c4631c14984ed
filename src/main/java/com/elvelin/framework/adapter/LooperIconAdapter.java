/*
 * Pager adapter for a looping image banner. A non-empty list reports Integer.MAX_VALUE pages, and
 * each page maps to an item by position modulo the list size, so paging wraps around. Each page is
 * a new ImageView, added to the container on create and removed on destroy. A tap passes the
 * page's item to the listener given at construction.
 */
package com.elvelin.framework.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.elvelin.framework.myshop.entity.ClassifyImageEntiy;
import com.selberix.rms.R;

import app.image2.ImageLoader2;

import java.util.List;

public class LooperIconAdapter extends PagerAdapter {
    public Context context;
    public List<ClassifyImageEntiy> items;
    public ClickOnImageViewItem listener;

    public interface ClickOnImageViewItem {
        public void clickOnImageView(ClassifyImageEntiy entity);
    }

    public LooperIconAdapter(Context context, List<ClassifyImageEntiy> entity, ClickOnImageViewItem listener) {
        this.context = context;
        this.items = entity;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A non-empty list reports Integer.MAX_VALUE pages so the pager can scroll on with no end;
        // a null or empty list reports no pages.
        return items != null && !items.isEmpty() ? Integer.MAX_VALUE : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object arg1) {
        // Pages are matched by identity, since instantiateItem returns the ImageView itself as the
        // page key.
        return view == arg1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Example: with 3 items, page 7 shows item 7 % 3 = 1. The list must be non-empty here,
        // which getCount ensures by reporting no pages otherwise.
        final int itemPosition = position % items.size();
        final ClassifyImageEntiy entity = items.get(itemPosition);

        ImageView iv = new ImageView(context);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        container.addView(iv);
        // The local resource shows at once; the loader call below then requests the item's image
        // into the same view.
        iv.setImageResource(R.drawable.privatemonery_more);

        ImageLoader2.loadImageWithOptions(context, entity.getImg_url(), iv, R.drawable.transparent, R.drawable.transparent, R.drawable.transparent, 0);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is worked out again from items at tap time, so if the list has changed
                // since the page was made, the listener gets whatever item now sits at that index.
                listener.clickOnImageView(items.get(position % items.size()));

            }
        });
        return iv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that instantiateItem added, which it returned as this page's object.
        container.removeView((View) object);
    }
}
