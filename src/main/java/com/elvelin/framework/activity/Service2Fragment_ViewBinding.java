/*
 * Wires the fragment's insurance and recycle views to its click methods and keeps those views so
 * unbind can remove the listeners. The constructor runs once per bound view tree, and unbind once
 * after it.
 */
package com.elvelin.framework.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.selberix.rms.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class Service2Fragment_ViewBinding implements Unbinder {
    public Service2Fragment target;

    public View insuranceView;
    public View recycleView;

    @UiThread
    public Service2Fragment_ViewBinding(final Service2Fragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the layout lacks this id, naming the method in its message,
        // so a missing view fails at bind time instead of on click.
        view = Utils.findRequiredView(source, R.id.insurance, "method 'insurance'");
        insuranceView = view;
        // The debouncing listener ignores a click that follows another too closely, so a double
        // tap calls insurance() once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.insurance();
            }
        });
        view = Utils.findRequiredView(source, R.id.recycle, "method 'recycle'");
        recycleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.recycle();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // A second unbind throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // Removing the listeners drops the anonymous classes, which capture target, from the
        // views.
        insuranceView.setOnClickListener(null);
        insuranceView = null;
        recycleView.setOnClickListener(null);
        recycleView = null;
    }
}
