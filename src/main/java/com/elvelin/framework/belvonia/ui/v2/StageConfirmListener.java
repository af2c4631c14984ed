/*
 * When the user confirms the stage-limit dialog, forwards the stored product, the popup's groupon
 * flags and the stage flag to the popup's stage click listener, with quantity 1.
 */
package com.elvelin.framework.belvonia.ui.v2;

import com.elvelin.framework.listener.OnConfirmListener;

public class StageConfirmListener implements OnConfirmListener {

    public final StageStateListener stateListener;

    public StageConfirmListener(StageStateListener listener){
        this.stateListener = listener;
    }

    @Override
    public void onConfirm() {
        stateListener.popup.onStageClickListener.onStageClick(stateListener.product, 1, stateListener.popup.isGrouponGoods, stateListener.popup.isGrouponBuy, stateListener.stageBuy);
    }
}
