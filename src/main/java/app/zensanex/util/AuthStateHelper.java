/*
 * Asks the goods-action endpoint for a seller's auth state and, on a "0000" reply, routes the user
 * by state. States 0 and 2 open an activity, 3 opens a choice dialog, and 1 and 4 only show a
 * toast. A progress dialog covers the request and is hidden when the response arrives.
 * isAuthPassed reads a cached state from preferences instead of calling the server.
 */
package app.zensanex.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.zensanex.v2.CreateShareActivity;
import com.elvelin.framework.zensanex.v2.SubmitActivity;
import com.elvelin.framework.zensanex.v2.dialog.TipDialogFragment;
import com.elvelin.framework.zensanex.v2.response.AuthStateResponse;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.selberix.rms.R;

import app.api.ApiConstants;
import app.util.JsonUtils;
import app.util.PrefsManager;

import org.json.JSONObject;

public class AuthStateHelper {
    /**
     * 获取认证状态，进入不一样的页面
     */
    public static void checkAuthState(final Context context, String sellerId, final String weaponsId) {
        // context must be a SuperActivity. If the cast fails, the exception is caught at the end,
        // no request is sent and no dialog is shown.
        try {
            ((SuperActivity) context).showProgressDialog(R.string.loading);
            JSONObject content = new JSONObject();
            content.put("goodAction", "get_auth_state");
            content.put("seller_id", sellerId);
            AsyncHttpUtils.getInstance().post2(content.toString(), ApiConstants.GOODS_ACTION_PATH, ApiConstants.GOODS_ACTION_BASE_URL, new AsyncHttpUtils.OnResponseListener() {
                @Override
                public void onResponse(int statusCode, String response, Throwable error) {
                    ((SuperActivity) context).hideProgressDialog();
                    // The progress dialog is hidden before parsing, so it closes even when
                    // handleResponse throws. Those exceptions are caught and printed.
                    try {
                        handleResponse(response);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                public final void handleResponse(String response) throws Exception {
                    AuthStateResponse authStateResponse = JsonUtils.fromJson(response, AuthStateResponse.class);
                    // Success needs a parsed reply whose Code is exactly "0000". Otherwise the
                    // server's Message is shown if present, else the generic request-error string.
                    if (authStateResponse != null
                            && !TextUtils.isEmpty(authStateResponse.Code)
                            && authStateResponse.Code.equals("0000")) {
                        // Data is read without a null check; an exception here is caught by
                        // onResponse. A state outside 0 to 4 matches no case and does nothing.
                        switch (authStateResponse.Data.state) {
                            // State 0 shows a tip and opens SubmitActivity with request code 1, so
                            // its result returns to the calling activity's onActivityResult.
                            case 0:
                                ((SuperActivity) context).showToast(R.string.share_earn_v2_main_tip);
                                ((SuperActivity) context).startActivityForResult(new Intent(context, SubmitActivity.class), 1);
                                break;
                            case 1:
                                ((SuperActivity) context).showToast(R.string.share_earn_v2_main_tip1);
                                break;
                            case 2:
                                // State 2 opens share creation and passes weaponsId as the
                                // "weapons_id" extra.
                                context.startActivity(new Intent(context, CreateShareActivity.class).putExtra("weapons_id", weaponsId));
                                break;
                            case 3:
                                String title = context.getString(R.string.share_earn_v2_main_tip3);
                                String positiveBtnText = context.getString(R.string.share_earn_v2_main_dialog_submit_again);
                                String negativeBtnText = context.getString(R.string.share_earn_v2_main_dialog_submit_giveup);
                                // The dialog gets resubmit and give-up button labels, null for its
                                // fourth argument, and the state value 3.
                                TipDialogFragment.newInstance(title, positiveBtnText, negativeBtnText, null, authStateResponse.Data.state)
                                        .show(((SuperActivity) context).getSupportFragmentManager(), TipDialogFragment.class.getName());
                                break;
                            case 4:
                                ((SuperActivity) context).showToast(R.string.share_earn_v2_main_tip4);
                                break;
                        }
                    } else if (authStateResponse != null && !TextUtils.isEmpty(authStateResponse.Message)) {
                        ((SuperActivity) context).showToast(authStateResponse.Message);
                    } else {
                        ((SuperActivity) context).showToast(R.string.requesterror);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isAuthPassed() {
        // A missing "AUTH_STATE" key reads as 5. Only a stored 6 returns true.
        int auth_state = PrefsManager.getInstance().getPrefs().getInt("AUTH_STATE", 5);
        return auth_state == 6;
    }
}
