/*
 * Finishes the activity hosting the spec popup when the user confirms the dialog. The popup's
 * context must therefore be a SuperActivity.
 */
package com.elvelin.framework.belvonia.ui.v2;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.listener.OnConfirmListener;

public class FinishActivityListener implements OnConfirmListener {

    public final StageStateListener stateListener;

    public FinishActivityListener(StageStateListener listener){
        this.stateListener = listener;
    }

    @Override
    public void onConfirm() {
        ((SuperActivity) stateListener.popup.context).finish();
    }
}
