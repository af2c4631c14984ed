/*
 * Closes the goods detail activity when the user confirms the dialog shown for stage state 3.
 */
package com.elvelin.framework.belvonia.ui.v2;

import com.elvelin.framework.listener.OnConfirmListener;

public class FinishConfirmListener implements OnConfirmListener {
    public final StageStateResponseListener listener;

    public FinishConfirmListener(StageStateResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public void onConfirm() {
        listener.activity.finish();
    }
}
