/*
 * Pages through bitmaps held in the static lists of BitmapSampler, which it shares with the screen
 * that did the picking. The adapter reads bitmapCache directly, so any change there shows after a
 * refresh. delete removes the current picture from bitmapCache and pathCache at the same index and
 * lowers decodeCount, and the screen closes once no pictures remain. showIndicator writes the
 * "current/total" text after each page change and each delete.
 */
package com.elvelin.framework.ixsania.photo.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.ViewGroup;

import com.elvelin.framework.base.SuperActivity;
import com.selberix.rms.R;

import app.bounty.photo.BitmapSampler;

/**
 * Shows the pictures picked for a bounty submission (BitmapSampler.bitmapCache) full size, starting
 * at the index in the "ID" extra. "删除" removes the current picture from the selection.
 */
public class PhotoActivity extends SuperActivity {

    private ViewPager pager;
    private TextView indicator;
    private PhotoAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        pager = (ViewPager) findViewById(R.id.photo_pager);
        indicator = (TextView) findViewById(R.id.photo_indicator);
        adapter = new PhotoAdapter();
        pager.setAdapter(adapter);
        int id = getIntent().getIntExtra("ID", 0);
        // An "ID" outside the cached range leaves the pager on its first page.
        if (id >= 0 && id < BitmapSampler.bitmapCache.size()) {
            pager.setCurrentItem(id);
        }
        // The listener is added after setCurrentItem, so the initial text comes from the explicit
        // showIndicator call at the end of onCreate.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator();
            }
        });
        findViewById(R.id.photo_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.photo_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete();
            }
        });
        showIndicator();
    }

    private void delete() {
        int index = pager.getCurrentItem();
        // No valid current picture means nothing to delete, so the screen just closes.
        if (index < 0 || index >= BitmapSampler.bitmapCache.size()) {
            finish();
            return;
        }
        BitmapSampler.bitmapCache.remove(index);
        // Removes the same index from pathCache to keep paths aligned with bitmaps, but only when
        // pathCache is long enough.
        if (index < BitmapSampler.pathCache.size()) {
            BitmapSampler.pathCache.remove(index);
        }
        // decodeCount drops by one per delete and never below 0.
        if (BitmapSampler.decodeCount > 0) {
            BitmapSampler.decodeCount--;
        }
        if (BitmapSampler.bitmapCache.size() == 0) {
            finish();
            return;
        }
        // getItemPosition returns POSITION_NONE, so the pager drops and re-creates every page and
        // the removed bitmap is no longer shown.
        adapter.notifyDataSetChanged();
        showIndicator();
    }

    private void showIndicator() {
        int size = BitmapSampler.bitmapCache.size();
        // For example, index 1 of 3 gives "2/3", and an empty cache gives empty text.
        indicator.setText(size == 0 ? "" : (pager.getCurrentItem() + 1) + "/" + size);
    }

    private class PhotoAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return BitmapSampler.bitmapCache.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView image = new ImageView(PhotoActivity.this);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Bitmap bm = BitmapSampler.bitmapCache.get(position);
            image.setImageBitmap(bm);
            // The page view itself serves as the key object, which isViewFromObject compares
            // against and destroyItem removes.
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
