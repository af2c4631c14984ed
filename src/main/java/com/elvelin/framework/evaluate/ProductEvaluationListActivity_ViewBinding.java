/*
 * Connects the activity's annotated view fields and click methods to the views under a root view.
 * The constructor looks up each required id, casts the typed ones, and gives the review, all, mine
 * and close views debouncing listeners that call the matching activity method. unbind reverses
 * this by nulling the activity's fields and removing those four listeners, and it may run only
 * once.
 */
package com.elvelin.framework.evaluate;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import com.selberix.rms.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ProductEvaluationListActivity_ViewBinding implements Unbinder {
    /**
     * Cleared in unbind; its being null marks the bindings as already released.
     */
    public ProductEvaluationListActivity target;

    /**
     * Kept only so that unbind can detach the click listeners from these views.
     */
    public View reviewView;
    public View allView;
    public View mineView;
    public View closeView;

    @UiThread
    public ProductEvaluationListActivity_ViewBinding(final ProductEvaluationListActivity target, View source) {
        this.target = target;

        View view;
        // The description string goes into the error raised when the id is missing or has the
        // wrong type.
        target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.review, "field 'review' and method 'review'");
        target.review = Utils.castView(view, R.id.review, "field 'review'", TextView.class);
        reviewView = view;
        // ButterKnife's debouncing listener drops further clicks until the one being handled has
        // finished, so a fast double tap starts a single reload.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.review();
            }
        });
        view = Utils.findRequiredView(source, R.id.all, "field 'all' and method 'all'");
        target.all = Utils.castView(view, R.id.all, "field 'all'", TextView.class);
        allView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.all();
            }
        });
        view = Utils.findRequiredView(source, R.id.mine, "field 'mine' and method 'mine'");
        target.mine = Utils.castView(view, R.id.mine, "field 'mine'", TextView.class);
        mineView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.mine();
            }
        });
        target.indicator = Utils.findRequiredView(source, R.id.indicator, "field 'indicator'");
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
        // The close view is looked up only for its click method; no activity field receives it.
        view = Utils.findRequiredView(source, R.id.close, "method 'close'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.close();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        ProductEvaluationListActivity target = this.target;
        // A second call fails here instead of touching views that were already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields lets the activity drop its view references after unbind.
        target.tabs = null;
        target.review = null;
        target.all = null;
        target.mine = null;
        target.indicator = null;
        target.swipeRefreshLayout = null;
        target.rv = null;

        reviewView.setOnClickListener(null);
        reviewView = null;
        allView.setOnClickListener(null);
        allView = null;
        mineView.setOnClickListener(null);
        mineView = null;
        closeView.setOnClickListener(null);
        closeView = null;
    }
}
