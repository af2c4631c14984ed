/*
 * Handles the reply to the installment check posted by the spec popup, and carries the product,
 * quantity and stage flag chosen there. onResponse hides the popup's progress spinner and passes
 * the body to handleStateResponse. That method branches on Data.state when the reply code is
 * "0000". It either proceeds at once, asks before proceeding, only informs, or offers to close the
 * activity. Every dialog and toast is shown through the popup's context cast to SuperActivity.
 */
package com.elvelin.framework.belvonia.ui.v2;

import android.text.TextUtils;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.belvonia.ui.v2.entity.ProductEntity;
import com.elvelin.framework.stage.response.StageStateResponse;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.selberix.rms.R;

import app.dialog.ConfirmDialog;
import app.util.JsonUtils;

public class StageStateListener implements AsyncHttpUtils.OnResponseListener {

    /**
     * Held after the popup is dismissed, to reach its context, groupon flags and stage listener.
     */
    public final SelectSpecPopupWindow popup;
    public final ProductEntity product;
    public final int num;
    public final boolean stageBuy;

    public StageStateListener(SelectSpecPopupWindow specPopupWindow, ProductEntity product, int num, boolean stageBuy){
        this.popup = specPopupWindow;
        this.product = product;
        this.num = num;
        this.stageBuy = stageBuy;
    }

    /**
     * State 0 proceeds, state 1 asks first, state 2 only informs, and state 3 offers to finish the
     * activity. Any other state shows nothing.
     */
    public final void handleStateResponse(String response) throws  Exception{
        final  StageStateResponse stageStateResponse = JsonUtils.fromJson(response, StageStateResponse.class);
        // Success requires a non-empty Code equal to "0000". Otherwise the server Message is
        // toasted, or the generic request error when there is none.
        if(stageStateResponse != null && !TextUtils.isEmpty(stageStateResponse.Code) && stageStateResponse.Code.equals("0000")){
            final int state = stageStateResponse.Data.state;
            if(state == 0){
                popup.onStageClickListener.onStageClick(product, num, popup.isGrouponGoods, popup.isGrouponBuy, stageBuy);
            }else if(state == 1){
                final ConfirmDialog dialogStageXGNum = ConfirmDialog.newInstance(popup.context.getString(R.string.stage_v2_dialog_stage_num_title),
                        stageStateResponse.Data.message,
                        popup.context.getString(R.string.stage_v2_dialog_stage_num_confirm),
                        popup.context.getString(R.string.cancel));
                // Confirming passes quantity 1 to the stage listener, not the stored num.
                dialogStageXGNum.setConfirmListener(new StageConfirmListener(this));
                dialogStageXGNum.show(((SuperActivity)popup.context).getSupportFragmentManager(), ConfirmDialog.class.getName());
            }else if(state == 2){
                // Informational only: no confirm listener is attached, so either button just
                // closes it.
                ConfirmDialog.newInstance(popup.context.getString(R.string.stage_v2_dialog_stage_num_title),
                        stageStateResponse.Data.message,
                        popup.context.getString(R.string.iknow),
                        popup.context.getString(R.string.ok))
                        .show(((SuperActivity)popup.context).getSupportFragmentManager(), ConfirmDialog.class.getName());
            } else if(state == 3){
                final ConfirmDialog dialog = ConfirmDialog.newInstance(popup.context.getString(R.string.stage_v2_dialog_stage_num_title),
                        stageStateResponse.Data.message,
                        popup.context.getString(R.string.confirm),
                        popup.context.getString(R.string.cancel));
                // Confirming finishes the host activity.
                dialog.setConfirmListener(new FinishActivityListener(this));
                dialog.show(((SuperActivity)popup.context).getSupportFragmentManager(), ConfirmDialog.class.getName());
            }
        }else{
            if(stageStateResponse != null && !TextUtils.isEmpty(stageStateResponse.Message)){
                ((SuperActivity) popup.context).showToast(stageStateResponse.Message);
            }else{
                ((SuperActivity) popup.context).showToast(R.string.requesterror);
            }
        }
    }

    @Override
    public void onResponse(int reqCode, String response, Throwable ex) {
        // The spinner is hidden before parsing, so it closes whether or not handling succeeds. Any
        // exception afterwards ends in the generic request-error toast.
        try{
            ((SuperActivity)popup.context).hideProgressDialog();
            handleStateResponse(response);
        }catch (Exception e){
            e.printStackTrace();
            ((SuperActivity) popup.context).showToast(R.string.requesterror);
        }
    }
}
