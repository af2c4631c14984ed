/*
 * Binds the reward screen's views to an activity and wires two click handlers, then undoes all of
 * it on unbind. The constructor looks up each required view in the source hierarchy, casts it to
 * the declared type and stores it in the activity's fields. The close and more views get listeners
 * that call the activity's close() and more(). unbind() nulls those fields and removes the
 * listeners, and it may succeed only once per binding.
 */
package com.elvelin.framework.reward2;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import com.google.android.material.appbar.AppBarLayout;
import com.selberix.rms.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SellerRewardActivity_ViewBinding implements Unbinder {
    public SellerRewardActivity target;

    /**
     * The clickable views are kept here, not in the activity, so unbind() can detach their
     * listeners later.
     */
    public View closeView;
    public View moreView;

    @UiThread
    public SellerRewardActivity_ViewBinding(final SellerRewardActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is absent from source or the view has another
        // type, so a layout change fails here rather than later as a null field.
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBarLayout, "field 'appBarLayout'", AppBarLayout.class);
        target.title = Utils.findRequiredViewAsType(source, butterknife.R.id.title, "field 'title'", TextView.class);
        target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", TextView.class);
        target.total = Utils.findRequiredViewAsType(source, R.id.total, "field 'total'", TextView.class);
        target.achievement = Utils.findRequiredViewAsType(source, R.id.achievement, "field 'achievement'", TextView.class);
        target.factor = Utils.findRequiredViewAsType(source, R.id.factor, "field 'factor'", TextView.class);
        target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.close, "method 'close'");
        closeView = view;
        // The debouncing listener ignores a click that follows too closely on an earlier one, so a
        // double tap does not run close() or more() twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.close();
            }
        });
        view = Utils.findRequiredView(source, R.id.more, "method 'more'");
        moreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.more();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SellerRewardActivity target = this.target;
        // A second unbind() finds target already null and throws instead of silently passing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.swipeRefreshLayout = null;
        target.appBarLayout = null;
        target.title = null;
        target.amount = null;
        target.total = null;
        target.achievement = null;
        target.factor = null;
        target.rv = null;

        // Removing the listeners drops the anonymous classes' hold on the activity, which they
        // capture through the final target parameter.
        closeView.setOnClickListener(null);
        closeView = null;
        moreView.setOnClickListener(null);
        moreView = null;
    }
}
