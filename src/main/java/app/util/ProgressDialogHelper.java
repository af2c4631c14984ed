package app.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

public class ProgressDialogHelper {

    public static ProgressDialog progressDialog;

    
    public static void showProgress(Context context, String message) {
        // Only one dialog exists at a time; a second call from the same screen while one is showing
        // does nothing, including not changing the message.
        if (null != progressDialog) {
            Activity owner = progressDialog.getOwnerActivity();
            if (null != owner && owner != context) {
                progressDialog = null;
            }
        }
        if (null == progressDialog) {
            progressDialog = new ProgressDialog(context);
            if (context instanceof Activity) {
                progressDialog.setOwnerActivity((Activity) context);
            }
            progressDialog.setMessage(message);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }

    
    public static void dismissProgress() {
        if (null != progressDialog) {
            progressDialog.dismiss();
            // Clearing the field lets the next showProgress create a new dialog.
            progressDialog = null;
        }
    }
}
