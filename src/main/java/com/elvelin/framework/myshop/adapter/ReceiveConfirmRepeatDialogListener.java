/*
 * Handles the confirm button of the receipt alert on shipped type-13 and matching type-6 orders.
 * It shows a loading dialog, then calls the adapter's finish request with zpay_orderid.
 */
package com.elvelin.framework.myshop.adapter;

import android.app.Activity;
import android.content.DialogInterface;

import com.selberix.rms.R;

import app.qrcode.ProgressDialogHelper;

public class ReceiveConfirmRepeatDialogListener implements DialogInterface.OnClickListener {
    public final ReceiveConfirmRepeatListener listener;

    public ReceiveConfirmRepeatDialogListener(ReceiveConfirmRepeatListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The cast requires an Activity context.
        ProgressDialogHelper.showProgress((Activity) listener.adapter.context, listener.adapter.context.getString(R.string.loading));
        listener.adapter.getFinishOrderTask(listener.entity.zpay_orderid);
    }
}
