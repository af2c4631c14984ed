/*
 * Binds PreDistributeOrderDetailActivity's views. The constructor finds each required view in the
 * root by id, casts it where a type is given, stores it in the activity's matching field, and
 * hooks a debounced listener on the close view that calls close. progress, scrollView and
 * action_layout are kept as plain Views; the rest are ImageView, TextView or RecyclerView. unbind
 * nulls every field the constructor set and removes the close listener; it works once and throws
 * on a second call. The listeners on the action buttons are set by the activity itself and are not
 * touched here.
 */
package com.elvelin.framework.co_user.order.pre_distribute;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.rms.R;

public class PreDistributeOrderDetailActivity_ViewBinding implements Unbinder {

    /**
     * Null after unbind; the check on this field guards against a second unbind.
     */
    public PreDistributeOrderDetailActivity target;

    public View closeView;

    @UiThread
    public PreDistributeOrderDetailActivity_ViewBinding(PreDistributeOrderDetailActivity target, View view) {
        this.target = target;

        // findRequiredView throws, naming the quoted description, if the id is missing from the
        // layout.
        target.progress = Utils.findRequiredView(view, R.id.progress, "field 'progress'");
        target.scrollView = Utils.findRequiredView(view, R.id.scrollView, "field 'scrollView'");

        // Typed lookups also fail if the view is not of the given class. The img id fills the
        // stateImg field.
        target.stateImg = Utils.findRequiredViewAsType(view, R.id.img, "field 'stateImg'", ImageView.class);
        target.state = Utils.findRequiredViewAsType(view, R.id.state, "field 'state'", TextView.class);
        target.prompt = Utils.findRequiredViewAsType(view, R.id.prompt, "field 'prompt'", TextView.class);

        target.info = Utils.findRequiredViewAsType(view, R.id.info, "field 'info'", RecyclerView.class);
        target.products = Utils.findRequiredViewAsType(view, R.id.products, "field 'products'", RecyclerView.class);
        // In this layout the amount id is a RecyclerView, unlike the TextView with the same id
        // name on the success screen.
        target.amount = Utils.findRequiredViewAsType(view, R.id.amount, "field 'amount'", RecyclerView.class);

        target.action_layout = Utils.findRequiredView(view, R.id.action_layout, "field 'action_layout'");
        target.action = Utils.findRequiredViewAsType(view, R.id.action, "field 'action'", TextView.class);
        target.action0 = Utils.findRequiredViewAsType(view, R.id.action0, "field 'action0'", TextView.class);
        target.action1 = Utils.findRequiredViewAsType(view, R.id.action1, "field 'action1'", TextView.class);

        // Only the close view is stored, because unbind must remove its listener.
        closeView = Utils.findRequiredView(view, R.id.close, "method 'close'");
        closeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.close();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PreDistributeOrderDetailActivity target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so that a repeated unbind fails at once.
        this.target = null;

        target.progress = null;
        target.scrollView = null;

        target.stateImg = null;
        target.state = null;
        target.prompt = null;

        target.info = null;
        target.products = null;
        target.amount = null;

        target.action_layout = null;
        target.action = null;
        target.action0 = null;
        target.action1 = null;

        // Removing the listener drops the anonymous class's reference to the activity.
        closeView.setOnClickListener(null);
        closeView = null;
    }
}
