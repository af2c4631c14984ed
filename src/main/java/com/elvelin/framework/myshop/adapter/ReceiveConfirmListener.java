/*
 * Handles the receipt button on paid, unshipped orders of type 13, or type 6 with goods_type "2".
 * It asks for confirmation and passes itself to ReceiveConfirmDialogListener, which sends the
 * finish request.
 */
package com.elvelin.framework.myshop.adapter;

import android.app.AlertDialog;
import android.view.View;

import com.elvelin.framework.myshop.entity.OrderManagerDetailEntity;
import com.selberix.rms.R;

public class ReceiveConfirmListener implements View.OnClickListener {
    public final OrderManagerOrderAdapter adapter;
    public final OrderManagerDetailEntity entity;

    public ReceiveConfirmListener(OrderManagerOrderAdapter adapter, OrderManagerDetailEntity entity) {
        this.adapter = adapter;
        this.entity = entity;
    }

    @Override
    public void onClick(View v) {
        // Cancel has no listener, so it only closes the alert.
        new AlertDialog.Builder(adapter.context).setTitle(adapter.context.getString(R.string.cp_issh))
                .setPositiveButton(adapter.context.getString(R.string.confirm), new ReceiveConfirmDialogListener(this)).setNegativeButton(adapter.context.getString(R.string.cancel), null).show();
    }
}
