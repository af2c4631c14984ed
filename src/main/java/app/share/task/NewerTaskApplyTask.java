/*
 * Applies the seller for a newcomer task in the background when the stored "bounty_activityname"
 * is BountyFriendPlanActivity. The seller id and task id come from shared preferences and are sent
 * as an "apply_seller_newertask" JSON action via SoapClient.request2. The raw response, or null
 * when skipped, is passed to onResult after execution.
 */
package app.share.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.elvelin.framework.bounty.activity.BountyFriendPlanActivity;

import app.api.ApiConstants;
import app.util.PrefsManager;
import app.util.SoapClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请新手任务
 */

public class NewerTaskApplyTask extends AsyncTask<String, Object, String> {

    /**
     * Response of the apply request; remains null when the activity check fails or JSON building
     * throws.
     */
    public String result = null;


    @Override
    public String doInBackground(String... params) {

        String sellerId = PrefsManager.getInstance().getPrefs().getString("euserId", null);

        String bounty_id = PrefsManager.getInstance().getPrefs().getString("bounty_id", null);

        String bounty_activityname = PrefsManager.getInstance().getPrefs().getString("bounty_activityname", null);//activity name

        //仅在BountyFriendPlanActivity中报名
         if (!TextUtils.isEmpty(bounty_activityname) && bounty_activityname.equals(BountyFriendPlanActivity.class.getName())){
            try {
                JSONObject postjson = new JSONObject();
                postjson.put("ActivityAction", "apply_seller_newertask");
                postjson.put("seller_id", sellerId);//老板id
                // bounty_id is sent as n_task_id; if the preference is missing, put with null
                // removes the key instead of sending it.
                postjson.put("n_task_id", bounty_id);//任务id

                result = SoapClient.getInstance().request2(postjson.toString(), ApiConstants.serviceUrl,
                        ApiConstants.namespace);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;

    }

    @Override
    public void onPostExecute(String result) {

       //报名新手任务，返回结果
        onResult(result);

    }

    public final void onResult(String result) {

    }

}
