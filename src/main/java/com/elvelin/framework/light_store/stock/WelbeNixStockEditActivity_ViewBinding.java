/*
 * Looks up the edit screen's progress view, image, three text views and SKU list by id and stores
 * them in the activity's fields. It also attaches debounced click handlers for close and confirm.
 * unbind detaches those handlers and clears the fields, and it throws if called again.
 */
package com.elvelin.framework.light_store.stock;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.rms.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class WelbeNixStockEditActivity_ViewBinding implements Unbinder {
    /**
     * Nulled by unbind; that null makes a second call fail.
     */
    public WelbeNixStockEditActivity target;

    /**
     * Held only so unbind can remove the listeners.
     */
    public View viewClose;
    public View viewConfirm;

    @UiThread
    public WelbeNixStockEditActivity_ViewBinding(final WelbeNixStockEditActivity bindTarget, View source) {
        target = bindTarget;

        target.progress = Utils.findRequiredView(source, R.id.progress, "field 'progress'");
        target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", SimpleDraweeView.class);
        // name, id and code are each looked up by their own id, so the layout must define all
        // three.
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.id = Utils.findRequiredViewAsType(source, R.id.id, "field 'id'", TextView.class);
        target.code = Utils.findRequiredViewAsType(source, R.id.code, "field 'code'", TextView.class);
        target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.close, "method 'close'");
        viewClose = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                bindTarget.close();
            }
        });
        view = Utils.findRequiredView(source, R.id.confirm, "method 'confirm'");
        viewConfirm = view;
        // Debouncing drops rapid repeat taps here, and confirm also checks the progress view
        // before sending a request.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                bindTarget.confirm();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        WelbeNixStockEditActivity target = this.target;
        // A second unbind throws because target is already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.progress = null;
        target.img = null;
        target.name = null;
        target.id = null;
        target.code = null;
        target.rv = null;

        // Listeners are removed before the view references are dropped, so the views no longer
        // call back into the activity.
        viewClose.setOnClickListener(null);
        viewClose = null;
        viewConfirm.setOnClickListener(null);
        viewConfirm = null;
    }
}
