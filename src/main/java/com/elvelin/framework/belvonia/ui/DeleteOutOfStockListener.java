/*
 * Confirm-button handler for the dialog SettleAccountsClickListener shows when a row's store_nums
 * is 0; on confirm it asks the adapter's operation listener to delete that row.
 */
package com.elvelin.framework.belvonia.ui;

import android.content.DialogInterface;

import androidx.annotation.NonNull;

import com.elvelin.framework.belvonia.adapter.GoodsTrolleyAdapter;

/**
 * 处理删除暂时没货的商品
 */

public class DeleteOutOfStockListener implements DialogInterface.OnClickListener {
    @NonNull
    public final SettleAccountsClickListener listener;
    public final GoodsTrolleyAdapter adapter;

    public DeleteOutOfStockListener(@NonNull SettleAccountsClickListener
                                            listener, GoodsTrolleyAdapter adapter) {
        this.listener = listener;
        this.adapter = adapter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The group index comes from the checkout listener's position, and the row index comes
        // from the activity's delposition, which was set to the out-of-stock row just before the
        // dialog was shown.
        this.adapter.onGoodsTrolleyOperationListener
                .delete(this.listener.position, this.listener.activity.delposition);
    }
}
