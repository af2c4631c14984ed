/*
 * A ButterKnife binding class connects UpdatePopupWindow to its inflated layout. The constructor
 * looks up the views by id, fills the target's describe and close fields, and attaches debounced
 * click listeners that call close() and update(). The required lookups throw if an id is absent
 * from the layout. unbind reverses all of this and may run only once.
 */
package com.elvelin.framework.popup;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.rms.R;

public class UpdatePopupWindow_ViewBinding implements Unbinder {
    public UpdatePopupWindow target;

    public View closeView;
    public View updateView;

    @UiThread
    public UpdatePopupWindow_ViewBinding(final UpdatePopupWindow target, View source) {
        this.target = target;


        target.describe = Utils.findRequiredViewAsType(source, R.id.describe, "field 'describe'", TextView.class);
        // One view serves as both the close field and the close click target, so it is found once
        // and then cast.
        closeView = Utils.findRequiredView(source, R.id.close, "field 'close' and method 'close'");
        target.close = Utils.castView(closeView, R.id.close, "field 'close'", ImageView.class);
        // The debouncing listener drops a click that arrives while an earlier click is still being
        // handled.
        closeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.close();
            }
        });
        // The update button has a method binding only, so no field is set for it.
        updateView = Utils.findRequiredView(source, R.id.update, "method 'update'");
        updateView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.update();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        UpdatePopupWindow target = this.target;
        // A second unbind throws instead of silently passing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        target.describe = null;
        target.close = null;

        // Clearing the listeners stops the views from holding references back to the popup.
        closeView.setOnClickListener(null);
        closeView = null;
        updateView.setOnClickListener(null);
        updateView = null;
    }
}
