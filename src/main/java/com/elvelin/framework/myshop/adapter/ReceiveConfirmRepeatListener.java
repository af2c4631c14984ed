/*
 * Handles the receipt button on shipped orders of type 13, or type 6 with goods_type "2". It shows
 * the receipt alert and wires its confirm button to ReceiveConfirmRepeatDialogListener.
 */
package com.elvelin.framework.myshop.adapter;

import android.app.AlertDialog;
import android.view.View;

import com.elvelin.framework.myshop.entity.OrderManagerDetailEntity;
import com.selberix.rms.R;

public class ReceiveConfirmRepeatListener implements View.OnClickListener {
    public final OrderManagerOrderAdapter adapter;
    public final OrderManagerDetailEntity entity;

    public ReceiveConfirmRepeatListener(OrderManagerOrderAdapter adapter, OrderManagerDetailEntity entity) {
        this.adapter = adapter;
        this.entity = entity;
    }

    @Override
    public void onClick(View v) {
        // Uses the same title as ReceiveConfirmListener. Cancel has no listener, so it only closes
        // the alert.
        new AlertDialog.Builder(adapter.context).setTitle(adapter.context.getString(R.string.cp_issh))
                .setPositiveButton(adapter.context.getString(R.string.confirm), new ReceiveConfirmRepeatDialogListener(this)).setNegativeButton(adapter.context.getString(R.string.cancel), null).show();
    }
}
