/*
 * Holds one static progress dialog for the whole app. showProgress and dismissProgress both act on
 * that shared field, so a dismiss from any screen closes whatever dialog was last shown.
 */
package app.qrcode;

import android.app.Activity;
import android.app.ProgressDialog;

public class ProgressDialogHelper {

    public static ProgressDialog progressDialog;

    public static void showProgress(Activity context, String msg) {
        // A new dialog is created only when none exists, the current one is hidden, or its owner
        // activity is finishing or destroyed. Otherwise the call is ignored and msg is not
        // applied. Short-circuiting means getOwnerActivity is only reached for a dialog that is
        // showing.
        if (progressDialog == null || !progressDialog.isShowing()
                || progressDialog.getOwnerActivity().isFinishing()
                || progressDialog.getOwnerActivity().isDestroyed()) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setOwnerActivity(context);
            progressDialog.setMessage(msg);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }

    public static void dismissProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // The field is cleared whether or not the dialog was still showing.
            progressDialog = null;
        }
    }

}
