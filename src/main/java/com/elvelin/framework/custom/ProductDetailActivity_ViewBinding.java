package com.elvelin.framework.custom;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.selberix.rms.R;

import binding.support.DebouncedClickListener;
import binding.support.ViewFinder;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

/**
 * Connects ProductDetailActivity's views and click handlers to the inflated layout. Clicks go
 * through DebouncedClickListener, so only the target's handler method runs on a click.
 */
public class ProductDetailActivity_ViewBinding implements Unbinder {
    public ProductDetailActivity target;

    public View todayView;
    public View yesterdayView;
    public View lastSevenDayView;
    public View lastThirtyDayView;
    public View actionbarBackView;
    public View dateSelectView;
    public View moreLayoutView;

    @UiThread
    public ProductDetailActivity_ViewBinding(ProductDetailActivity target, View source) {
        this.target = target;

        // Each required lookup fails when the id is missing from source or has the wrong type. The
        // string names the field or method in that error.
        target.actionbar_title = ViewFinder.findRequiredViewAsType(source, R.id.actionbar_title, "field 'actionbar_title'", TextView.class);
        View view;
        // One view serves as both a field and a click target, so it is kept here and its listener
        // can be cleared in unbind.
        view = ViewFinder.findRequiredView(source, R.id.today, "field 'today' and method 'today'");
        target.today = ViewFinder.castView(view, R.id.today, "field 'today'", TextView.class);
        this.todayView = view;
        view.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void doClick(android.view.View view) {
                target.today();
            }
        });
        view = ViewFinder.findRequiredView(source, R.id.yesterday, "field 'yesterday' and method 'yesterday'");
        target.yesterday = ViewFinder.castView(view, R.id.yesterday, "field 'yesterday'", TextView.class);
        this.yesterdayView = view;
        view.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void doClick(android.view.View view) {
                target.yesterday();
            }
        });
        view = ViewFinder.findRequiredView(source, R.id.last_seven_day, "field 'last_seven_day' and method 'last_seven_day'");
        target.last_seven_day = ViewFinder.castView(view, R.id.last_seven_day, "field 'last_seven_day'", TextView.class);
        this.lastSevenDayView = view;
        view.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void doClick(android.view.View view) {
                target.last_seven_day();
            }
        });
        view = ViewFinder.findRequiredView(source, R.id.last_thirty_day, "field 'last_thirty_day' and method 'last_thirty_day'");
        target.last_thirty_day = ViewFinder.castView(view, R.id.last_thirty_day, "field 'last_thirty_day'", TextView.class);
        this.lastThirtyDayView = view;
        view.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void doClick(android.view.View view) {
                target.last_thirty_day();
            }
        });
        target.date_select_txt = ViewFinder.findRequiredViewAsType(source, R.id.date_select_txt, "field 'date_select_txt'", TextView.class);
        target.date_select_ico = ViewFinder.findRequiredViewAsType(source, R.id.date_select_ico, "field 'date_select_ico'", ImageView.class);
        target.date_filter = ViewFinder.findRequiredViewAsType(source, R.id.date_filter, "field 'date_filter'", TextView.class);
        target.count_icon = ViewFinder.findRequiredViewAsType(source, R.id.count_icon, "field 'count_icon'", ImageView.class);
        target.count_text = ViewFinder.findRequiredViewAsType(source, R.id.count_text, "field 'count_text'", TextView.class);
        target.mPtrFrame = ViewFinder.findRequiredViewAsType(source, R.id.swipe_refresh_widget, "field 'mPtrFrame'", PtrClassicFrameLayout.class);
        target.scrollView = ViewFinder.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
        target.topList = ViewFinder.findRequiredViewAsType(source, R.id.topList, "field 'topList'", RecyclerView.class);
        target.detailList = ViewFinder.findRequiredViewAsType(source, R.id.detailList, "field 'detailList'", RecyclerView.class);
        target.more_text = ViewFinder.findRequiredViewAsType(source, R.id.more_text, "field 'more_text'", TextView.class);
        target.more_progressbar = ViewFinder.findRequiredViewAsType(source, R.id.more_progressbar, "field 'more_progressbar'", ContentLoadingProgressBar.class);
        // actionbar_back, date_select and more_layout have click handlers only and are not stored
        // on the target.
        view = ViewFinder.findRequiredView(source, R.id.actionbar_back, "method 'actionbar_back'");
        this.actionbarBackView = view;
        view.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void doClick(android.view.View view) {
                target.actionbar_back();
            }
        });
        view = ViewFinder.findRequiredView(source, R.id.date_select, "method 'date_select'");
        this.dateSelectView = view;
        view.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void doClick(android.view.View view) {
                target.date_select();
            }
        });
        view = ViewFinder.findRequiredView(source, R.id.more_layout, "method 'more_layout'");
        this.moreLayoutView = view;
        view.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void doClick(android.view.View view) {
                target.more_layout();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Can only be called once. A second call throws, since target has already been set to
        // null.
        ProductDetailActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is cleared first, so the check above fails on any call after this one.
        this.target = null;

        target.actionbar_title = null;
        target.today = null;
        target.yesterday = null;
        target.last_seven_day = null;
        target.last_thirty_day = null;
        target.date_select_txt = null;
        target.date_select_ico = null;
        target.date_filter = null;
        target.count_icon = null;
        target.count_text = null;
        target.mPtrFrame = null;
        target.scrollView = null;
        target.topList = null;
        target.detailList = null;
        target.more_text = null;
        target.more_progressbar = null;

        // Removing the listeners drops the references they hold to the activity, so the views no
        // longer keep it alive.
        this.todayView.setOnClickListener(null);
        this.todayView = null;
        this.yesterdayView.setOnClickListener(null);
        this.yesterdayView = null;
        this.lastSevenDayView.setOnClickListener(null);
        this.lastSevenDayView = null;
        this.lastThirtyDayView.setOnClickListener(null);
        this.lastThirtyDayView = null;
        this.actionbarBackView.setOnClickListener(null);
        this.actionbarBackView = null;
        this.dateSelectView.setOnClickListener(null);
        this.dateSelectView = null;
        this.moreLayoutView.setOnClickListener(null);
        this.moreLayoutView = null;
    }
}
