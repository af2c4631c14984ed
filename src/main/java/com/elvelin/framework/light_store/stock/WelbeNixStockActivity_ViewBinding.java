/*
 * Looks up each required view of the stock screen by id, stores it in the activity's public
 * fields, and attaches click handlers for the store switch, close and scan buttons. The three
 * clickable views are kept here so unbind can detach their listeners. unbind also clears every
 * field it set.
 */
package com.elvelin.framework.light_store.stock;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import com.selberix.rms.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds the stock screen's views and click handlers; clicks pass through DebouncingOnClickListener,
 * so rapid repeat taps are dropped.
 */
public class WelbeNixStockActivity_ViewBinding implements Unbinder {
    /**
     * Nulled by unbind, which makes a second unbind call fail instead of running twice.
     */
    public WelbeNixStockActivity target;

    /**
     * Each of these is held only so unbind can remove its listener.
     */
    public View viewSwitchstore;
    public View viewClose;
    public View viewScan;

    @UiThread
    public WelbeNixStockActivity_ViewBinding(final WelbeNixStockActivity bindTarget, View source) {
        target = bindTarget;

        // A required lookup fails immediately if the id is missing or the view has the wrong type,
        // so the layout must contain every id used here.
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.progress = Utils.findRequiredView(source, R.id.progress, "field 'progress'");
        View view;
        // The same view is both cast into switchBtn and given the switchstore click handler.
        view = Utils.findRequiredView(source, R.id.switchstore, "field 'switchBtn' and method 'switchstore'");
        target.switchBtn = Utils.castView(view, R.id.switchstore, "field 'switchBtn'", ImageView.class);
        viewSwitchstore = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                bindTarget.switchstore();
            }
        });
        target.et = Utils.findRequiredViewAsType(source, R.id.et, "field 'et'", EditText.class);
        target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", RecyclerView.class);
        // Close and scan are looked up only for their clicks; they are not stored on the activity.
        view = Utils.findRequiredView(source, R.id.close, "method 'close'");
        viewClose = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                bindTarget.close();
            }
        });
        view = Utils.findRequiredView(source, R.id.scan, "method 'code'");
        viewScan = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // code receives the clicked view itself.
                bindTarget.code(v);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        WelbeNixStockActivity target = this.target;
        // Calling unbind a second time throws here because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.swipeRefreshLayout = null;
        target.title = null;
        target.progress = null;
        target.switchBtn = null;
        target.et = null;
        target.content = null;

        // Listeners are detached before the references are dropped, so the views no longer call
        // back into the activity.
        viewSwitchstore.setOnClickListener(null);
        viewSwitchstore = null;
        viewClose.setOnClickListener(null);
        viewClose = null;
        viewScan.setOnClickListener(null);
        viewScan = null;
    }
}
