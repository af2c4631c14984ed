/*
 * Binds ProductDetailActivity's public view fields and click handlers to a layout, and later
 * releases them. The constructor looks up each id in the source view. Utils.findRequiredView and
 * findRequiredViewAsType fail with the given description when a view is missing or has the wrong
 * type. For clickable views it keeps the found view in a field and sets a listener that calls the
 * matching method on the target. unbind must follow construction exactly once: it clears the
 * target's fields, removes each listener and drops the stored views.
 */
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

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

/**
 * Connects ProductDetailActivity's views and click handlers to the inflated layout. Clicks go
 * through DebouncingOnClickListener, so only the target's handler method runs on a click.
 */
public class ProductDetailActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null value marks the bindings as already released.
     */
    public ProductDetailActivity target;

    /**
     * These view fields are kept only so that unbind can remove the listener set on each clickable
     * view.
     */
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

        target.actionbar_title = Utils.findRequiredViewAsType(source, R.id.actionbar_title, "field 'actionbar_title'", TextView.class);
        View view;
        // One lookup serves both the field and the click handler, so the description names both
        // for the error message.
        view = Utils.findRequiredView(source, R.id.today, "field 'today' and method 'today'");
        target.today = Utils.castView(view, R.id.today, "field 'today'", TextView.class);
        this.todayView = view;
        // The listener captures the constructor's target parameter, not the field, so clicks do
        // not depend on this.target. unbind removes the listener instead.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(android.view.View view) {
                target.today();
            }
        });
        view = Utils.findRequiredView(source, R.id.yesterday, "field 'yesterday' and method 'yesterday'");
        target.yesterday = Utils.castView(view, R.id.yesterday, "field 'yesterday'", TextView.class);
        this.yesterdayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(android.view.View view) {
                target.yesterday();
            }
        });
        view = Utils.findRequiredView(source, R.id.last_seven_day, "field 'last_seven_day' and method 'last_seven_day'");
        target.last_seven_day = Utils.castView(view, R.id.last_seven_day, "field 'last_seven_day'", TextView.class);
        this.lastSevenDayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(android.view.View view) {
                target.last_seven_day();
            }
        });
        view = Utils.findRequiredView(source, R.id.last_thirty_day, "field 'last_thirty_day' and method 'last_thirty_day'");
        target.last_thirty_day = Utils.castView(view, R.id.last_thirty_day, "field 'last_thirty_day'", TextView.class);
        this.lastThirtyDayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(android.view.View view) {
                target.last_thirty_day();
            }
        });
        // These views take no clicks, so only the target's field is assigned.
        target.date_select_txt = Utils.findRequiredViewAsType(source, R.id.date_select_txt, "field 'date_select_txt'", TextView.class);
        target.date_select_ico = Utils.findRequiredViewAsType(source, R.id.date_select_ico, "field 'date_select_ico'", ImageView.class);
        target.date_filter = Utils.findRequiredViewAsType(source, R.id.date_filter, "field 'date_filter'", TextView.class);
        target.count_icon = Utils.findRequiredViewAsType(source, R.id.count_icon, "field 'count_icon'", ImageView.class);
        target.count_text = Utils.findRequiredViewAsType(source, R.id.count_text, "field 'count_text'", TextView.class);
        target.mPtrFrame = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_widget, "field 'mPtrFrame'", PtrClassicFrameLayout.class);
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
        target.topList = Utils.findRequiredViewAsType(source, R.id.topList, "field 'topList'", RecyclerView.class);
        target.detailList = Utils.findRequiredViewAsType(source, R.id.detailList, "field 'detailList'", RecyclerView.class);
        target.more_text = Utils.findRequiredViewAsType(source, R.id.more_text, "field 'more_text'", TextView.class);
        target.more_progressbar = Utils.findRequiredViewAsType(source, R.id.more_progressbar, "field 'more_progressbar'", ContentLoadingProgressBar.class);
        // Click-only views get no field on the target, just the stored view for unbind.
        view = Utils.findRequiredView(source, R.id.actionbar_back, "method 'actionbar_back'");
        this.actionbarBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(android.view.View view) {
                target.actionbar_back();
            }
        });
        view = Utils.findRequiredView(source, R.id.date_select, "method 'date_select'");
        this.dateSelectView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(android.view.View view) {
                target.date_select();
            }
        });
        view = Utils.findRequiredView(source, R.id.more_layout, "method 'more_layout'");
        this.moreLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(android.view.View view) {
                target.more_layout();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ProductDetailActivity target = this.target;
        // A second call throws, because the first call set the target to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields, so a repeated unbind is caught by the check above.
        this.target = null;

        // Nulling each field means the activity no longer refers to the bound views.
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

        // Each listener is removed before its view reference is dropped. These fields are non-null
        // only after the constructor has finished.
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
