/*
 * Connects ServiceDetailActivity's view fields and click methods to views found under a source
 * view, and undoes the connection in unbind. The constructor looks up each required view and casts
 * it to the field's type. For clickable views it wraps the matching activity method in a
 * DebouncingOnClickListener and keeps the view so the listener can be removed later. unbind can
 * run only once; it nulls the activity's view fields and detaches every listener.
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

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class ServiceDetailActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which also marks the bindings as already cleared.
     */
    public ServiceDetailActivity target;

    /**
     * Kept only so unbind can remove click listeners. The back, date-select and more views have no
     * field on the activity, so these are the only references to them.
     */
    public View viewToday;
    public View viewYesterday;
    public View viewLastSevenDay;
    public View viewLastThirtyDay;
    public View viewActionbarBack;
    public View viewDateSelect;
    public View viewMoreLayout;

    @UiThread
    public ServiceDetailActivity_ViewBinding(final ServiceDetailActivity target, View source) {
        this.target = target;

        View view;
        target.actionbar_title = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.actionbar_title, "field 'actionbar_title'", TextView.class);
        // The preset tabs are both a field and a click target, so one lookup feeds both the cast
        // and the listener.
        view = butterknife.internal.Utils.findRequiredView(source, R.id.today, "field 'today' and method 'today'");
        target.today = butterknife.internal.Utils.castView(view, R.id.today, "field 'today'", TextView.class);
        viewToday = view;
        // DebouncingOnClickListener ignores a click that arrives before the previous debounced
        // click has been released, so a quick double tap does not switch the date twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.today();
            }
        });
        view = butterknife.internal.Utils.findRequiredView(source, R.id.yesterday, "field 'yesterday' and method 'yesterday'");
        target.yesterday = butterknife.internal.Utils.castView(view, R.id.yesterday, "field 'yesterday'", TextView.class);
        viewYesterday = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.yesterday();
            }
        });
        view = butterknife.internal.Utils.findRequiredView(source, R.id.last_seven_day, "field 'last_seven_day' and method 'last_seven_day'");
        target.last_seven_day = butterknife.internal.Utils.castView(view, R.id.last_seven_day, "field 'last_seven_day'", TextView.class);
        viewLastSevenDay = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.last_seven_day();
            }
        });
        view = butterknife.internal.Utils.findRequiredView(source, R.id.last_thirty_day, "field 'last_thirty_day' and method 'last_thirty_day'");
        target.last_thirty_day = butterknife.internal.Utils.castView(view, R.id.last_thirty_day, "field 'last_thirty_day'", TextView.class);
        viewLastThirtyDay = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.last_thirty_day();
            }
        });
        target.date_select_txt = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.date_select_txt, "field 'date_select_txt'", TextView.class);
        target.date_select_ico = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.date_select_ico, "field 'date_select_ico'", ImageView.class);
        target.date_filter = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.date_filter, "field 'date_filter'", TextView.class);
        target.count_text = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.count_text, "field 'count_text'", TextView.class);
        target.mPtrFrame = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.swipe_refresh_widget, "field 'mPtrFrame'", PtrClassicFrameLayout.class);
        target.scrollView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
        target.topList = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.topList, "field 'topList'", RecyclerView.class);
        target.detailList = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.detailList, "field 'detailList'", RecyclerView.class);
        target.more_text = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.more_text, "field 'more_text'", TextView.class);
        target.more_progressbar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.more_progressbar, "field 'more_progressbar'", ContentLoadingProgressBar.class);
        // Back, date picker and load-more are bound by method only, with no field assigned.
        view = butterknife.internal.Utils.findRequiredView(source, R.id.actionbar_back, "method 'actionbar_back'");
        viewActionbarBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.actionbar_back();
            }
        });
        view = butterknife.internal.Utils.findRequiredView(source, R.id.date_select, "method 'date_select'");
        viewDateSelect = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.date_select();
            }
        });
        view = butterknife.internal.Utils.findRequiredView(source, R.id.more_layout, "method 'more_layout'");
        viewMoreLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.more_layout();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ServiceDetailActivity target = this.target;
        // A second call throws, because target is already null after the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target reference is dropped first, then every view field on the activity is nulled,
        // so the activity no longer holds the views.
        this.target = null;
        target.actionbar_title = null;
        target.today = null;
        target.yesterday = null;
        target.last_seven_day = null;
        target.last_thirty_day = null;
        target.date_select_txt = null;
        target.date_select_ico = null;
        target.date_filter = null;
        target.count_text = null;
        target.mPtrFrame = null;
        target.scrollView = null;
        target.topList = null;
        target.detailList = null;
        target.more_text = null;
        target.more_progressbar = null;

        // Each listener is removed before its view reference is cleared; the listeners hold the
        // activity, so leaving them attached would keep it reachable from the views.
        viewToday.setOnClickListener(null);
        viewToday = null;
        viewYesterday.setOnClickListener(null);
        viewYesterday = null;
        viewLastSevenDay.setOnClickListener(null);
        viewLastSevenDay = null;
        viewLastThirtyDay.setOnClickListener(null);
        viewLastThirtyDay = null;
        viewActionbarBack.setOnClickListener(null);
        viewActionbarBack = null;
        viewDateSelect.setOnClickListener(null);
        viewDateSelect = null;
        viewMoreLayout.setOnClickListener(null);
        viewMoreLayout = null;
    }
}
