/*
 * Connects the dialog's views to its fields and click methods. The constructor looks up confirm,
 * cancel, the WebView and close in the inflated view, throwing if any is missing. It then attaches
 * listeners that call confirm() or cancel(). unbind undoes this once by nulling the fields and
 * detaching the listeners, and a second call throws.
 */
package com.elvelin.framework.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.rms.R;

public class RalviTecProtocalDialog_ViewBinding implements Unbinder {
    /**
     * This field is set to null by unbind. A null value marks the bindings as already released.
     */
    public RalviTecProtocalDialog target;

    public View confirmView;
    public View cancelView;
    public View closeView;

    @UiThread
    public RalviTecProtocalDialog_ViewBinding(final RalviTecProtocalDialog target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.confirm, "field 'confirm' and method 'confirm'");
        target.confirm = Utils.castView(view, R.id.confirm, "field 'confirm'", TextView.class);
        confirmView = view;
        // The debouncing listener ignores further clicks until the main thread re-enables it, so a
        // fast double tap triggers only one confirm request.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.confirm();
            }
        });
        view = Utils.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'cancel'");
        target.cancel = Utils.castView(view, R.id.cancel, "field 'cancel'", TextView.class);
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.cancel();
            }
        });
        target.wv = Utils.findRequiredViewAsType(source, R.id.wv, "field 'wv'", WebView.class);
        // Close has no field in the dialog, only the cancel listener, so its view is kept here so
        // that unbind can detach that listener.
        view = Utils.findRequiredView(source, R.id.close, "method 'cancel'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.cancel();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        RalviTecProtocalDialog target = this.target;
        // This guard makes unbind valid only once. A second call fails instead of touching views
        // that were already released.
        if (target != null) {
            this.target = null;
        } else {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.confirm = null;
        target.cancel = null;
        target.wv = null;

        confirmView.setOnClickListener(null);
        confirmView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
        closeView.setOnClickListener(null);
        closeView = null;
    }
}
