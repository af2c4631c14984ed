/*
 * Handles a click on an unpaid order's cancel button. It opens a confirm/cancel alert and passes
 * itself to CancelOrderDialogListener, which reads this adapter and entity to send the
 * cancellation.
 */
package com.elvelin.framework.myshop.adapter;

import android.app.AlertDialog;
import android.view.View;

import com.elvelin.framework.myshop.entity.OrderManagerDetailEntity;
import com.selberix.rms.R;

public class CancelOrderListener implements View.OnClickListener {
    public final OrderManagerOrderAdapter adapter;
    public final OrderManagerDetailEntity entity;

    public CancelOrderListener(OrderManagerOrderAdapter adapter, OrderManagerDetailEntity entity) {
        this.adapter = adapter;
        this.entity = entity;
    }

    @Override
    public void onClick(View v) {
        // The negative button has a null listener, so choosing cancel only closes the alert and
        // sends no request.
        new AlertDialog.Builder(adapter.context).setTitle(adapter.context.getString(R.string.order_cancel_toast))
                .setPositiveButton(adapter.context.getString(R.string.confirm), new CancelOrderDialogListener(this)).setNegativeButton(adapter.context.getString(R.string.cancel), null).show();
    }
}
