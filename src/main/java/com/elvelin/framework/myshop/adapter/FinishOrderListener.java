/*
 * Handles a click on a shipped order's receive button. It opens a confirm/cancel alert whose
 * confirm button, through FinishOrderDialogListener, sends the adapter's finish request for this
 * entity.
 */
package com.elvelin.framework.myshop.adapter;

import android.app.AlertDialog;
import android.view.View;

import com.elvelin.framework.myshop.entity.OrderManagerDetailEntity;
import com.selberix.rms.R;

public class FinishOrderListener implements View.OnClickListener {
    public final OrderManagerOrderAdapter adapter;
    public final OrderManagerDetailEntity entity;

    public FinishOrderListener(OrderManagerOrderAdapter adapter, OrderManagerDetailEntity entity) {
        this.adapter = adapter;
        this.entity = entity;
    }

    @Override
    public void onClick(View v) {
        // The null negative listener means cancel only closes the alert, so no request is sent.
        new AlertDialog.Builder(adapter.context).setTitle(adapter.context.getString(R.string.order_finish_toast))
                .setPositiveButton(adapter.context.getString(R.string.confirm), new FinishOrderDialogListener(this)).setNegativeButton(adapter.context.getString(R.string.cancel), null).show();
    }
}
