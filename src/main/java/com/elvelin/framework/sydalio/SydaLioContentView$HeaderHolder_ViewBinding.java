/*
 * Binds a SydaLioContentView.HeaderHolder to the views inside a given header view, and later
 * releases that binding. The constructor looks up each required view by id, casts it where a type
 * is given, and writes it into the holder's public fields. It also attaches click listeners that
 * call the holder's sort and filter handlers. unbind may run once after construction: it nulls
 * every holder field filled here and detaches the four click listeners, so the holder and the
 * views stop referring to each other.
 */
package com.elvelin.framework.sydalio;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.rms.R;

public class SydaLioContentView$HeaderHolder_ViewBinding implements Unbinder {
    /**
     * Holder being bound. unbind sets this to null, which is how a second unbind call is detected
     * and rejected.
     */
    public SydaLioContentView.HeaderHolder target;

    /**
     * The four clickable views are kept here, not only in the holder, so unbind can remove their
     * listeners; the filter tab has no holder field at all.
     */
    public View generalSortTabView;
    public View sellAmountSortTabView;
    public View priceSortTabView;
    public View filterTabView;

    /**
     * Each lookup throws if the id is missing from source, and the description string names the
     * field or method in that error. The header layout must therefore contain every id used here.
     */
    @UiThread
    public SydaLioContentView$HeaderHolder_ViewBinding(SydaLioContentView.HeaderHolder target, View source) {
        this.target = target;

        // Reused for each clickable view so the same reference can go into both the holder and
        // this binding before its listener is attached.
        View view;
        target.bannerImg = Utils.findRequiredViewAsType(source, R.id.bannerImg, "field 'bannerImg'", ImageView.class);
        target.vp = Utils.findRequiredViewAsType(source, R.id.vp, "field 'vp'", ViewPager.class);
        target.dotsLayout = Utils.findRequiredViewAsType(source, R.id.dotsLayout, "field 'dotsLayout'", LinearLayout.class);
        target.bannerLayout = Utils.findRequiredViewAsType(source, R.id.bannerLayout, "field 'bannerLayout'", ViewGroup.class);
        target.servicesLayout = Utils.findRequiredViewAsType(source, R.id.servicesLayout, "field 'servicesLayout'", ViewGroup.class);
        target.img1 = Utils.findRequiredViewAsType(source, R.id.img1, "field 'img1'", ImageView.class);
        target.img2 = Utils.findRequiredViewAsType(source, R.id.img2, "field 'img2'", ImageView.class);
        target.img3 = Utils.findRequiredViewAsType(source, R.id.img3, "field 'img3'", ImageView.class);
        target.img4 = Utils.findRequiredViewAsType(source, R.id.img4, "field 'img4'", ImageView.class);
        target.classGrdv = Utils.findRequiredViewAsType(source, R.id.classGrdv, "field 'classGrdv'", GridView.class);
        target.floatHeaderLayout = Utils.findRequiredViewAsType(source, R.id.floatHeaderLayout, "field 'floatHeaderLayout'", ViewGroup.class);
        target.floatHeader = Utils.findRequiredView(source, R.id.floatHeader, "field 'floatHeader'");
        view = Utils.findRequiredView(source, R.id.header_complex, "field 'generalSortTab' and method 'onGernalSortTabClick'");
        target.generalSortTab = view;
        generalSortTabView = view;
        // The debouncing listener ignores further clicks until it re-enables itself on the next
        // main-thread pass, so a fast double tap reaches the sort handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onGernalSortTabClick();
            }
        });
        target.tvGeneralSortTabText = Utils.findRequiredViewAsType(source, R.id.header_complex_txt, "field 'tvGeneralSortTabText'", TextView.class);
        target.ivGeneralSortTabSelected = Utils.findRequiredViewAsType(source, R.id.header_complex_icon, "field 'ivGeneralSortTabSelected'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.header_sales, "field 'sellAmountSortTab' and method 'onSaleAmountTabClick'");
        target.sellAmountSortTab = view;
        sellAmountSortTabView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSaleAmountTabClick();
            }
        });
        target.tvSellAmountSortTabText = Utils.findRequiredViewAsType(source, R.id.header_sales_txt, "field 'tvSellAmountSortTabText'", TextView.class);
        view = Utils.findRequiredView(source, R.id.header_price, "field 'priceSortTab' and method 'onPriceTabClick'");
        target.priceSortTab = view;
        priceSortTabView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPriceTabClick();
            }
        });
        target.tvPriceSortTabText = Utils.findRequiredViewAsType(source, R.id.header_price_txt, "field 'tvPriceSortTabText'", TextView.class);
        target.ivPriceSortTabStatus = Utils.findRequiredViewAsType(source, R.id.header_price_icon, "field 'ivPriceSortTabStatus'", ImageView.class);
        // Bound only to a method: this view is kept in filterTabView alone and is never written
        // into the holder.
        view = Utils.findRequiredView(source, R.id.header_filter, "method 'onFilterTabClick'");
        filterTabView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFilterTabClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // The local copy is taken before the field is cleared, so the binding already counts as
        // released while the remaining fields are nulled.
        SydaLioContentView.HeaderHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.bannerImg = null;
        target.vp = null;
        target.dotsLayout = null;
        target.bannerLayout = null;
        target.servicesLayout = null;
        target.img1 = null;
        target.img2 = null;
        target.img3 = null;
        target.img4 = null;
        target.classGrdv = null;
        target.floatHeaderLayout = null;
        target.floatHeader = null;
        target.generalSortTab = null;
        target.tvGeneralSortTabText = null;
        target.ivGeneralSortTabSelected = null;
        target.sellAmountSortTab = null;
        target.tvSellAmountSortTabText = null;
        target.priceSortTab = null;
        target.tvPriceSortTabText = null;
        target.ivPriceSortTabStatus = null;

        // Listeners are removed after the holder fields are cleared; each listener captures the
        // holder, so detaching them drops the views' references to it.
        generalSortTabView.setOnClickListener(null);
        generalSortTabView = null;
        sellAmountSortTabView.setOnClickListener(null);
        sellAmountSortTabView = null;
        priceSortTabView.setOnClickListener(null);
        priceSortTabView = null;
        filterTabView.setOnClickListener(null);
        filterTabView = null;
    }
}
