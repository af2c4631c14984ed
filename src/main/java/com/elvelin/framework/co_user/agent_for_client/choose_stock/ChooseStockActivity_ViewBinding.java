/*
 * Wires the activity's views and click handlers by id lookup and releases them again in unbind.
 * The constructor fills the activity's view fields, routes confirm to confirm(), and routes both
 * the close and the cancel views to cancel(). It keeps each clickable view so unbind can remove
 * its listener. unbind clears the fields and listeners once, and a second call throws.
 */
package com.elvelin.framework.co_user.agent_for_client.choose_stock;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.R;
import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ChooseStockActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, and that null is how a repeated unbind is detected.
     */
    public ChooseStockActivity target;

    public View confirmView;
    public View closeView;
    public View cancelView;

    @UiThread
    public ChooseStockActivity_ViewBinding(final ChooseStockActivity target, View source) {
        this.target = target;

        View view;
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.search = Utils.findRequiredView(source, com.selberix.rms.R.id.search, "field 'search'");
        target.input = Utils.findRequiredViewAsType(source, com.selberix.rms.R.id.input, "field 'input'", EditText.class);
        target.lv = Utils.findRequiredViewAsType(source, com.selberix.rms.R.id.lv, "field 'lv'", ListView.class);
        // confirm is both a field and a click target, so the view is found once and then cast to
        // TextView.
        view = Utils.findRequiredView(source, com.selberix.rms.R.id.confirm, "field 'confirm' and method 'confirm'");
        target.confirm = Utils.castView(view, com.selberix.rms.R.id.confirm, "field 'confirm'", TextView.class);
        confirmView = view;
        // ButterKnife's DebouncingOnClickListener drops a click that comes right after one it has
        // just handled, so rapid taps don't run confirm() twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.confirm();
            }
        });
        target.layout = Utils.findRequiredView(source, com.selberix.rms.R.id.layout, "field 'layout'");
        view = Utils.findRequiredView(source, com.selberix.rms.R.id.close, "field 'close' and method 'cancel'");
        target.close = view;
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.cancel();
            }
        });
        // The cancel view has no field on the activity. Only its listener is set, so cancelView
        // alone keeps a reference to it.
        view = Utils.findRequiredView(source, com.selberix.rms.R.id.cancel, "method 'cancel'");
        cancelView = view;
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
        ChooseStockActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.search = null;
        target.input = null;
        target.lv = null;
        target.confirm = null;
        target.layout = null;
        target.close = null;

        // The anonymous listeners capture the activity, so removing them stops these views from
        // keeping it reachable.
        confirmView.setOnClickListener(null);
        confirmView = null;
        closeView.setOnClickListener(null);
        closeView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
    }
}
