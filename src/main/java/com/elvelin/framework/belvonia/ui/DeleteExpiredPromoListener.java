/*
 * Confirm-button handler for the dialog SettleAccountsClickListener shows when a row's promotion
 * (zis_special_price "2") has ended; on confirm it asks the adapter's operation listener to delete
 * that row.
 */
package com.elvelin.framework.belvonia.ui;

import android.content.DialogInterface;

import androidx.annotation.NonNull;

import com.elvelin.framework.belvonia.adapter.GoodsTrolleyAdapter;

/**
 * 处理删除过期促销
 */
public class DeleteExpiredPromoListener implements DialogInterface.OnClickListener {
    @NonNull
    public final SettleAccountsClickListener listener;
    public final GoodsTrolleyAdapter adapter;


    public DeleteExpiredPromoListener(@NonNull SettleAccountsClickListener
                                              listener, GoodsTrolleyAdapter adapter) {
        this.listener = listener;
        this.adapter = adapter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The group index comes from the checkout listener's position, and the row index comes
        // from the activity's delposition, which SettleAccountsClickListener set to the failing
        // row just before it showed the dialog.
        this.adapter.onGoodsTrolleyOperationListener
                .delete(this.listener.position, this.listener.activity.delposition);
    }
}
