/*
 * Connects ChangePriceAndCountDialog to its layout. It looks up the name, price, editable price,
 * count, minus and add views by id and stores them in the dialog's fields. It also routes clicks
 * on minus, add, cancel and confirm to the dialog's matching methods. Each clickable view is kept
 * here as well, so that unbind can detach its listener after nulling the dialog's fields. unbind
 * may run only once.
 */
package com.elvelin.framework.co_user.order.order_confirm;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.selberix.rms.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ChangePriceAndCountDialog_ViewBinding implements Unbinder {
    public ChangePriceAndCountDialog target;
    /**
     * These fields hold the clickable views so their listeners can be removed in unbind. They
     * include cancel and confirm, which have no field on the dialog.
     */
    public View viewMinus;
    public View viewAdd;
    public View viewCancel;
    public View viewConfirm;

    @UiThread
    public ChangePriceAndCountDialog_ViewBinding(final ChangePriceAndCountDialog changePriceAndCountDialog, View source) {
        this.target = changePriceAndCountDialog;
        changePriceAndCountDialog.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        changePriceAndCountDialog.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
        changePriceAndCountDialog.price2 = Utils.findRequiredViewAsType(source, R.id.price2, "field 'price2'", EditText.class);
        View view = Utils.findRequiredView(source, R.id.minus, "field 'minus' and method 'minus'");
        changePriceAndCountDialog.minus = view;
        this.viewMinus = view;
        // DebouncingOnClickListener ignores a click that arrives before the previous one has
        // finished being handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                changePriceAndCountDialog.minus();
            }
        });
        changePriceAndCountDialog.count = Utils.findRequiredViewAsType(source, R.id.count, "field 'count'", TextView.class);
        View view2 = Utils.findRequiredView(source, R.id.add, "field 'add' and method 'add'");
        changePriceAndCountDialog.add = view2;
        this.viewAdd = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                changePriceAndCountDialog.add();
            }
        });
        // Cancel has no view field on the dialog; its click calls close, which dismisses without
        // notifying the listener.
        View view3 = Utils.findRequiredView(source, R.id.cancel, "method 'close'");
        this.viewCancel = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                changePriceAndCountDialog.close();
            }
        });
        // Confirm calls confirm, which reports the edited values and then dismisses.
        View view4 = Utils.findRequiredView(source, R.id.confirm, "method 'confirm'");
        this.viewConfirm = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                changePriceAndCountDialog.confirm();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ChangePriceAndCountDialog changePriceAndCountDialog = this.target;
        if (changePriceAndCountDialog == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is cleared first so that a second unbind throws above instead of clearing again.
        this.target = null;
        changePriceAndCountDialog.name = null;
        changePriceAndCountDialog.price = null;
        changePriceAndCountDialog.price2 = null;
        changePriceAndCountDialog.minus = null;
        changePriceAndCountDialog.count = null;
        changePriceAndCountDialog.add = null;
        // Listeners are removed from the stored views so that the views no longer reference the
        // dialog through the click callbacks, which capture it.
        this.viewMinus.setOnClickListener(null);
        this.viewMinus = null;
        this.viewAdd.setOnClickListener(null);
        this.viewAdd = null;
        this.viewCancel.setOnClickListener(null);
        this.viewCancel = null;
        this.viewConfirm.setOnClickListener(null);
        this.viewConfirm = null;
    }
}
