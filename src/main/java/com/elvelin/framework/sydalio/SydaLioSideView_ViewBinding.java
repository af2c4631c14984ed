/*
 * Binds a SydaLioSideView to its inflated layout. The constructor looks up four views by id into
 * the target's fields and attaches click handlers to three more views that forward to the target's
 * filter callbacks, and unbind reverses both steps. The constructor must run on the UI thread
 * before the target uses those fields, and unbind may run only once.
 */
package com.elvelin.framework.sydalio;

import android.view.View;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.selberix.rms.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SydaLioSideView_ViewBinding implements Unbinder {
    /**
     * Held until unbind; a null value marks the binding as already cleared.
     */
    public SydaLioSideView target;

    public View filterCloseView;
    public View confirmView;
    public View resetView;

    @UiThread
    public SydaLioSideView_ViewBinding(final SydaLioSideView target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is missing or the view has another type, so the layout must
        // contain every one of these views.
        target.filterGridLayout = Utils.findRequiredViewAsType(source, R.id.filter_grid, "field 'filterGridLayout'", GridLayout.class);
        target.etFilterMin = Utils.findRequiredViewAsType(source, R.id.filter_min, "field 'etFilterMin'", EditText.class);
        target.etFilterMax = Utils.findRequiredViewAsType(source, R.id.filter_max, "field 'etFilterMax'", EditText.class);
        target.salePolicyProgressBar = Utils.findRequiredViewAsType(source, R.id.salePolicyProgressBar, "field 'salePolicyProgressBar'", ProgressBar.class);
        // The click views are kept in fields only so unbind can detach their listeners later.
        view = Utils.findRequiredView(source, R.id.filter_close, "method 'onFilterCloseClick'");
        filterCloseView = view;
        // The debouncing listener drops a click that follows another one too closely, so a double
        // tap calls onFilterCloseClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFilterCloseClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.confirm, "method 'onFilterConfirm'");
        confirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFilterConfirm();
            }
        });
        view = Utils.findRequiredView(source, R.id.reset, "method 'onFilterReset'");
        resetView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFilterReset();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SydaLioSideView target = this.target;
        // A second call throws here instead of clearing the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.filterGridLayout = null;
        target.etFilterMin = null;
        target.etFilterMax = null;
        target.salePolicyProgressBar = null;

        // Detaching the listener drops the view's reference to the anonymous handler, which
        // captures target.
        filterCloseView.setOnClickListener(null);
        filterCloseView = null;
        confirmView.setOnClickListener(null);
        confirmView = null;
        resetView.setOnClickListener(null);
        resetView = null;
    }
}
