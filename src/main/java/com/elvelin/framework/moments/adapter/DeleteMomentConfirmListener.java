/*
 * Subtracts 1 from the saved adapter position to get the moments index, then asks the adapter to
 * delete the moment.
 */
package com.elvelin.framework.moments.adapter;

import com.elvelin.framework.listener.OnConfirmListener;

/**
 * 删除动态确认监听器
 */
public class DeleteMomentConfirmListener implements OnConfirmListener {

    public final DeleteMomentClickListener clickListener;

    public DeleteMomentConfirmListener(DeleteMomentClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onConfirm() {
        MomentsListAdapter.callDeleteMoment(clickListener.adapter, clickListener.position - 1, clickListener.moment);
    }
}
