/*
 * On confirmation of the state-1 stage dialog, repeats the purchase with the stored product and
 * flag, with the stage fixed at 1.
 */
package com.elvelin.framework.belvonia.ui.v2;

import com.elvelin.framework.listener.OnConfirmListener;

public class StageBuyConfirmListener implements OnConfirmListener {
    public final StageStateResponseListener listener;

    public StageBuyConfirmListener(StageStateResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public void onConfirm() {
        listener.activity.stageBuy(listener.product, 1, listener.flag);
    }
}
