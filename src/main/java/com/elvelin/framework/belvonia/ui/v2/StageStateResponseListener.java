/*
 * Handles the server's answer to a stage-purchase check on the goods detail screen. onResponse
 * hides the progress dialog and passes the body to handleStageState, which on code "0000" branches
 * on Data.state. State 0 buys at once with the requested stage, 1 asks for confirmation and then
 * buys with stage 1 through StageBuyConfirmListener, 2 only shows the message, and 3 asks for
 * confirmation and then closes the screen through FinishConfirmListener. Any other state does
 * nothing, and a failed code shows the server message or a generic error toast.
 */
package com.elvelin.framework.belvonia.ui.v2;

import android.text.TextUtils;

import com.elvelin.framework.belvonia.ui.v2.entity.ProductEntity;
import com.elvelin.framework.stage.response.StageStateResponse;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.selberix.rms.R;

import app.dialog.ConfirmDialog;
import app.util.JsonUtils;

public class StageStateResponseListener implements AsyncHttpUtils.OnResponseListener {
    public final GoodsDetailActivity activity;
    /**
     * product, stage and flag are kept so the confirmation listeners can repeat the purchase after
     * the dialog closes.
     */
    public final ProductEntity product;
    public final int stage;
    public final boolean flag;

    public StageStateResponseListener(GoodsDetailActivity activity, ProductEntity productEntity, int stage, boolean flag) {
        this.activity = activity;
        this.product = productEntity;
        this.stage = stage;
        this.flag = flag;
    }

    public final void handleStageState(String response) throws Exception {
        StageStateResponse result = JsonUtils.fromJson(response, StageStateResponse.class);
        if (result != null && !TextUtils.isEmpty(result.Code) && result.Code.equals("0000")) {
            if(result.Data.state == 0) {
                activity.stageBuy(product, stage, flag);
            } else if(result.Data.state == 1) {
                ConfirmDialog dialog = ConfirmDialog.newInstance(
                        activity.getString(R.string.stage_v2_dialog_stage_num_title),
                        result.Data.message,
                        activity.getString(R.string.stage_v2_dialog_stage_num_confirm),
                        activity.getString(R.string.cancel));
                dialog.setConfirmListener(new StageBuyConfirmListener(this));
                dialog.show(activity.getSupportFragmentManager(), ConfirmDialog.class.getName());
            } else if(result.Data.state == 2) {
                // No confirm listener is attached, so either button only closes this dialog.
                ConfirmDialog.newInstance(
                        activity.getString(R.string.stage_v2_dialog_stage_num_title),
                        result.Data.message,
                        activity.getString(R.string.iknow),
                        activity.getString(R.string.ok)).show(activity.getSupportFragmentManager(), ConfirmDialog.class.getName());
            } else if(result.Data.state == 3) {
                ConfirmDialog dialog = ConfirmDialog.newInstance(
                        activity.getString(R.string.stage_v2_dialog_stage_num_title),
                        result.Data.message,
                        activity.getString(R.string.confirm),
                        activity.getString(R.string.cancel));
                dialog.setConfirmListener(new FinishConfirmListener(this));
                dialog.show(activity.getSupportFragmentManager(), ConfirmDialog.class.getName());
            }
        } else {
            if (result != null && !TextUtils.isEmpty(result.Message)) {
                activity.showToast(result.Message);
            } else {
                activity.showToast(R.string.requesterror);
            }
        }
    }

    @Override
    public void onResponse(int tag, String response, Throwable error) {
        try {
            // The progress dialog is hidden before parsing so it goes away even when parsing
            // throws; any exception also shows the generic error toast. The tag and error
            // arguments are not examined.
            activity.hideProgressDialog();
            handleStageState(response);
        } catch (Exception ex) {
            ex.printStackTrace();
            activity.showToast(R.string.requesterror);
        }
    }
}
