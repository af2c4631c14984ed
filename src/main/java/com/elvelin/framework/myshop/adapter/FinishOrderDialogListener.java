/*
 * Handles the confirm button of the finish-order alert. It shows a loading dialog, then asks the
 * adapter to finish the order by its zpay_orderid.
 */
package com.elvelin.framework.myshop.adapter;

import android.app.Activity;
import android.content.DialogInterface;

import com.selberix.rms.R;

import app.qrcode.ProgressDialogHelper;

public class FinishOrderDialogListener implements DialogInterface.OnClickListener {
    public final FinishOrderListener listener;

    public FinishOrderDialogListener(FinishOrderListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The cast requires an Activity context. The finish request's callback dismisses the
        // dialog.
        ProgressDialogHelper.showProgress((Activity) listener.adapter.context, listener.adapter.context.getString(R.string.loading));
        listener.adapter.getFinishOrderTask(listener.entity.zpay_orderid);
    }
}
