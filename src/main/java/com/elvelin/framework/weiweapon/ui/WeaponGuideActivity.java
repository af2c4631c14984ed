/*
 * Shows a first-run guide of two images in a ViewPager with one dot indicator per image, or, when
 * a stored preference flag is true, starts WeaponActivity at once and finishes. The dots and the
 * adapter's image list are built from the same list, so page i matches dot child i. onPageSelected
 * keeps only the current page's dot disabled.
 */
package com.elvelin.framework.weiweapon.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.elvelin.framework.base.SuperActivity;
import com.selberix.rms.R;

import app.util.PrefsManager;
import app.weapon.guide.WeaponGuideAdapter;

import java.util.ArrayList;
import java.util.List;

public class WeaponGuideActivity extends SuperActivity  implements ViewPager.OnPageChangeListener {
    private ViewPager mViewPager;
    private LinearLayout llyt_dots;
    private WeaponGuideAdapter adapter;
    public String ShopImgUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        mViewPager = (ViewPager) findViewById(R.id.pager);
        llyt_dots = (LinearLayout) findViewById(R.id.llyt_dots);
        mViewPager.addOnPageChangeListener(this);

        if (PrefsManager.getInstance().getPrefs().getBoolean("wei_weapon ", false)) {
            // The forwarded intent carries this class's full name as its action.
            startActivity(new Intent(WeaponGuideActivity.this, WeaponActivity.class).setAction(this.getClass().getName()));
            finish();
        } else {
        adapter = new WeaponGuideAdapter(this);
        mViewPager.setAdapter(adapter);
        List<Integer> guideImages = new ArrayList<Integer>();
            guideImages.add(R.drawable.weapon_guide01);
            guideImages.add(R.drawable.weapon_guide02);


            addDotsView(guideImages);
            // The adapter's list is filled in place after setAdapter, so notifyDataSetChanged is
            // needed for the pager to show the pages.
            adapter.getGuideImages().addAll(guideImages);
            adapter.notifyDataSetChanged();
        }

    }

    private void addDotsView(List<Integer> guideImages) {
        try {
            llyt_dots.removeAllViews();
            for (int i = 0; i < guideImages.size(); i++) {
                ImageView img = (ImageView) getLayoutInflater().inflate(R.layout.adsense_dot_item, null);
                img.setEnabled(true);
                llyt_dots.addView(img);
            }
            // The first dot is disabled to mark page 0; with an empty list getChildAt(0) is null
            // and the resulting exception is only printed.
            ImageView img = (ImageView) llyt_dots.getChildAt(0);
            img.setEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
        try {
            if (adapter.getGuideImages().size() == 0) {
                return;
            }
            // Re-enables every dot, then disables the one at the selected position, so selecting
            // page 1 leaves dot 0 enabled and dot 1 disabled.
            for (int i = 0; i < llyt_dots.getChildCount(); i++) {
                ImageView img = (ImageView) llyt_dots.getChildAt(i);
                img.setEnabled(true);
            }
            ImageView img = (ImageView) llyt_dots.getChildAt(arg0);
            img.setEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
