/*
 * Wires WeaponActivity's annotated fields and its back handler to views in the given source, and
 * undoes that in unbind. The constructor fills the target's fields and sets the listener; unbind
 * clears them and may run only once.
 */
package com.elvelin.framework.weapon;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.selberix.rms.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class WeaponActivity_ViewBinding implements Unbinder {
    public WeaponActivity target;

    public View actionbarBackView;

    @UiThread
    public WeaponActivity_ViewBinding(final WeaponActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws, naming the field, when the id is missing or the view has
        // another type, so a layout mismatch shows up at bind time.
        target.actionbar_title = Utils.findRequiredViewAsType(source, R.id.actionbar_title, "field 'actionbar_title'", TextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mRecyclerView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.actionbar_back, "method 'actionbar_back'");
        // Kept so unbind can remove the listener, which captures the activity.
        actionbarBackView = view;
        // Back clicks pass through DebouncingOnClickListener, so rapid repeated taps do not each call
        // onBackPressed.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.actionbar_back();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        WeaponActivity target = this.target;
        // Nulling target first means a second unbind throws instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.actionbar_title = null;
        target.mRecyclerView = null;

        actionbarBackView.setOnClickListener(null);
        actionbarBackView = null;
    }
}
