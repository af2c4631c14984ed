/*
 * Opens a confirmation dialog when a moment's delete button is tapped. Accepting it runs
 * DeleteMomentConfirmListener, which reads this listener's adapter, position and moment to start
 * the deletion. The adapter's context must be a SuperActivity for the cast that shows the dialog.
 */
package com.elvelin.framework.moments.adapter;

import android.view.View;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.moments.entity.MomentsEntity;
import com.selberix.rms.R;

import app.core.common.moments.ConfirmDialogFragment;

/**
 * 删除动态点击事件监听器
 */
public class DeleteMomentClickListener implements View.OnClickListener {

    public final MomentsListAdapter adapter;
    /**
     * Adapter position at bind time, header included; the confirm listener subtracts 1 from it.
     */
    public final int position;
    public final MomentsEntity moment;

    public DeleteMomentClickListener(MomentsListAdapter adapter, int position, MomentsEntity moment) {
        this.adapter = adapter;
        this.position = position;
        this.moment = moment;
    }

    @Override
    public void onClick(View v) {
        final ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(MomentsListAdapter.getContext(adapter).getString(R.string.moments_dialog_delete_moments_tile));
        dialog.setListener(new DeleteMomentConfirmListener(DeleteMomentClickListener.this));
        dialog.show(((SuperActivity) MomentsListAdapter.getContext(adapter)).getSupportFragmentManager(), ConfirmDialogFragment.class.getName());
    }
}
