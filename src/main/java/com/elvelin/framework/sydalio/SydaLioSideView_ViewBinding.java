package com.elvelin.framework.sydalio;

import android.view.View;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.selberix.rms.R;

import f.c.b_2;
import f.c.c_2;

/**
 * Binds the filter views and click handlers into the target; the three click views are kept here
 * so unbind can detach their listeners later.
 */
public class SydaLioSideView_ViewBinding implements Unbinder {
    public SydaLioSideView target;

    public View filterCloseView;
    public View confirmView;
    public View resetView;

    @UiThread
    public SydaLioSideView_ViewBinding(final SydaLioSideView target, View source) {
        this.target = target;

        View view;
        target.filterGridLayout = c_2.d(source, R.id.filter_grid, "field 'filterGridLayout'", GridLayout.class);
        target.etFilterMin = c_2.d(source, R.id.filter_min, "field 'etFilterMin'", EditText.class);
        target.etFilterMax = c_2.d(source, R.id.filter_max, "field 'etFilterMax'", EditText.class);
        target.salePolicyProgressBar = c_2.d(source, R.id.salePolicyProgressBar, "field 'salePolicyProgressBar'", ProgressBar.class);
        // Each click view is kept in a field, because unbind clears the listeners after the
        // target's own view fields are already nulled.
        view = c_2.c(source, R.id.filter_close, "method 'onFilterCloseClick'");
        filterCloseView = view;
        view.setOnClickListener(new b_2() {
            @Override
            public void a(View p0) {
                target.onFilterCloseClick();
            }
        });
        view = c_2.c(source, R.id.confirm, "method 'onFilterConfirm'");
        confirmView = view;
        view.setOnClickListener(new b_2() {
            @Override
            public void a(View p0) {
                target.onFilterConfirm();
            }
        });
        view = c_2.c(source, R.id.reset, "method 'onFilterReset'");
        resetView = view;
        view.setOnClickListener(new b_2() {
            @Override
            public void a(View p0) {
                target.onFilterReset();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SydaLioSideView target = this.target;
        // Clearing target before anything else makes unbind single-use: a second call throws
        // instead of touching fields that are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.filterGridLayout = null;
        target.etFilterMin = null;
        target.etFilterMax = null;
        target.salePolicyProgressBar = null;

        // Removing the listeners drops each anonymous listener's hold on target, so the view tree
        // no longer keeps the side view alive.
        filterCloseView.setOnClickListener(null);
        filterCloseView = null;
        confirmView.setOnClickListener(null);
        confirmView = null;
        resetView.setOnClickListener(null);
        resetView = null;
    }
}
