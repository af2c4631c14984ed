/*
 * Sends the same "set_total_task_finished" request as the confirmed-share report, but with
 * share_true "0" for a share the user has not confirmed. t_type and share_type are picked from the
 * stored activity name, with ToMakeMoneyActivity taking the "3227"/"3" pair. The server response,
 * or null when the name is empty or JSON building fails, is passed to onResult.
 */
package app.share.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.elvelin.framework.activity.TabActivity;
import com.elvelin.framework.myself.activity.ToMakeMoneyActivity;
import com.elvelin.framework.myshop.my_preview.MyShopPreViewActivity;
import com.elvelin.framework.belvonia.ui.BelvoNiaPutawayDetailActivity;
import com.elvelin.framework.belvonia.ui.v2.GoodsDetailActivity;

import app.api.ApiConstants;
import app.util.PrefsManager;
import app.util.SoapClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 完成活动任务（未确认分享）
 */

public class TotalTaskFinishTask extends AsyncTask<String, Object, String> {

    /**
     * Response of the finish request; null when skipped or when a put throws.
     */
    public String result = null;


    @Override
    public String doInBackground(String... params) {

        String sellerId = PrefsManager.getInstance().getPrefs().getString("euserId", null);
        String bounty_typeid = PrefsManager.getInstance().getPrefs().getString("bounty_typeid", null);

        String bounty_activityname = PrefsManager.getInstance().getPrefs().getString("bounty_activityname", null);//activity name

        //判断活动并设置t_type和share_type字段
        if(!TextUtils.isEmpty(bounty_activityname)) {
            try {
                JSONObject postjson = new JSONObject();
                postjson.put("ActivityAction", "set_total_task_finished");
                postjson.put("seller_id", sellerId);//老板id
                postjson.put("n_task_id", "0");//任务id


                // Checked in order: ToMakeMoneyActivity gives "3227"/"3"; TabActivity or
                // MyShopPreViewActivity gives "3226"/"1"; BelvoNiaPutawayDetailActivity or
                // GoodsDetailActivity gives ""/"2"; any other non-empty name gives ""/"0". Unlike
                // the confirmed-share task, no broadcast is sent here and QuickMakeMoneyActivity
                // falls into the last case.
                if (bounty_activityname.equals(ToMakeMoneyActivity.class.getName())){
                    postjson.put("t_type", "3227");
                    postjson.put("share_type", "3");//分享方式
                } else if (bounty_activityname.equals(TabActivity.class.getName())) {
                    postjson.put("t_type", "3226");
                    postjson.put("share_type", "1");//分享方式
                } else if (bounty_activityname.equals(MyShopPreViewActivity.class.getName())) {
                    postjson.put("t_type", "3226");
                    postjson.put("share_type", "1");
                } else if (bounty_activityname.equals(BelvoNiaPutawayDetailActivity.class.getName())
                        || bounty_activityname.equals(GoodsDetailActivity.class.getName())) {
                    postjson.put("t_type", "");
                    postjson.put("share_type", "2");
                } else {
                    postjson.put("t_type", "");
                    postjson.put("share_type", "0");//分享方式
                }

                postjson.put("share_true","0");//是否确认分享

                // Blocking call on the background thread; its return value becomes the task
                // result.
                result = SoapClient.getInstance().request2(postjson.toString(), ApiConstants.serviceUrl, ApiConstants.namespace);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;

    }

    @Override
    public void onPostExecute(String result) {
        //完成活动任务
        onResult(result);

    }

    public final void onResult(String result) {

    }

}
