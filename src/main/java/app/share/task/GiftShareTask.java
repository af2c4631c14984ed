/*
 * Reports a gift share to the server in the background, but only when the activity name stored
 * under "sub_findshare" is TabActivity or SubWebViewActivity. doInBackground reads the seller id,
 * gift id and activity name from shared preferences and posts a "seller_gift_share" JSON payload
 * through SoapClient.request2. It returns the response string, or null when skipped or when JSON
 * building fails, and onPostExecute hands that value to onResult.
 */
package app.share.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.elvelin.framework.activity.TabActivity;
import com.elvelin.framework.web.SubWebViewActivity;

import app.api.ApiConstants;
import app.util.PrefsManager;
import app.util.SoapClient;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftShareTask extends AsyncTask<String, Object, String> {

    /**
     * Holds the server response; stays null when the activity check fails or a JSONException is
     * thrown before the request.
     */
    public String result = null;


    @Override
    public String doInBackground(String... params) {

        String sellerId = PrefsManager.getInstance().getPrefs().getString("euserId", null);

        String bounty_gift_id = PrefsManager.getInstance().getPrefs().getString("sub_findid", null);

        String bounty_activityname = PrefsManager.getInstance().getPrefs().getString("sub_findshare", null);//activity name



        //仅在TabActivity或SubWebViewActivity中分享礼包
        if(!TextUtils.isEmpty(bounty_activityname) && (bounty_activityname.equals(TabActivity.class.getName())|| bounty_activityname.equals(SubWebViewActivity.class.getName()))) {
            // Reached only when the stored name matches one of the two class names; a null or
            // empty name skips the request and null is returned.
            try {
                JSONObject postjson = new JSONObject();
                postjson.put("ActivityAction", "seller_gift_share");
                // If "euserId" is missing, sellerId is null and JSONObject.put removes the key, so
                // the payload goes out without seller_id.
                postjson.put("seller_id", sellerId);//老板id
                postjson.put("gift_id", bounty_gift_id);//礼包id

                result = SoapClient.getInstance().request2(postjson.toString(), ApiConstants.serviceUrl, ApiConstants.namespace);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;

    }

    @Override
    public void onPostExecute(String result) {

       onResult(result);

    }

    public final void onResult(String result) {

    }

}
