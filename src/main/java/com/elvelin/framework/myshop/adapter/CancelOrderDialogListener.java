/*
 * Handles the confirm button of the cancel-order alert. It shows a loading dialog, then asks the
 * adapter to cancel the order by its zpay_orderid.
 */
package com.elvelin.framework.myshop.adapter;

import android.app.Activity;
import android.content.DialogInterface;

import com.selberix.rms.R;

import app.qrcode.ProgressDialogHelper;

public class CancelOrderDialogListener implements DialogInterface.OnClickListener {
    public final CancelOrderListener listener;

    public CancelOrderDialogListener(CancelOrderListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The cast requires an Activity context. The cancel request's response callback dismisses
        // this dialog.
        ProgressDialogHelper.showProgress((Activity) listener.adapter.context, listener.adapter.context.getString(R.string.loading));
        listener.adapter.getCancelOrderNO(listener.entity.zpay_orderid);
    }
}
