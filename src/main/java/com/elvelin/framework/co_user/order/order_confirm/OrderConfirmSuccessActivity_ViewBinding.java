/*
 * Wires OrderConfirmSuccessActivity's views and clicks. The constructor looks up each view by id
 * in the given root, assigns the activity's fields and attaches debounced listeners; unbind
 * reverses this. The buy view and the separate close view both call close, while the order view
 * calls order. Each lookup fails, naming the quoted description, if the id is absent or the view
 * has the wrong type. unbind works once, and a second call throws.
 */
package com.elvelin.framework.co_user.order.order_confirm;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.rms.R;

public class OrderConfirmSuccessActivity_ViewBinding implements Unbinder {

    /**
     * unbind sets this to null, and that is how a repeated unbind is detected.
     */
    public OrderConfirmSuccessActivity target;

    /**
     * Kept so that unbind can remove their listeners after it has cleared the activity fields.
     */
    public View buyView;
    public View orderView;

    public View closeView;

    @UiThread
    public OrderConfirmSuccessActivity_ViewBinding(OrderConfirmSuccessActivity target, View view) {
        this.target = target;

        target.amount = Utils.findRequiredViewAsType(view, R.id.amount, "field 'amount'", TextView.class);
        // One lookup serves both the buy field and its click handler.
        View view1 = Utils.findRequiredView(view, R.id.buy, "field 'buy' and method 'close'");
        target.buy = Utils.castView(view1, R.id.buy, "field 'buy'", TextView.class);
        buyView = view1;
        buyView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.close();
            }
        });
        view1 = Utils.findRequiredView(view, R.id.order, "field 'order' and method 'order'");
        target.order = Utils.castView(view1, R.id.order, "field 'order'", TextView.class);
        orderView = view1;
        orderView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.order();
            }
        });

        // The close view has no field on the activity, so only its listener is kept.
        view1 = Utils.findRequiredView(view, R.id.close, "method 'close'");
        closeView = view1;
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
        OrderConfirmSuccessActivity target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        // Cleared before anything else so that a second call fails the null check above.
        this.target = null;

        target.amount = null;
        target.buy = null;
        target.order = null;

        // Removing the listeners drops the anonymous classes' hold on the activity.
        buyView.setOnClickListener(null);
        buyView = null;
        orderView.setOnClickListener(null);
        orderView = null;

        closeView.setOnClickListener(null);
        closeView = null;
    }
}
