/*
 * Marks the total share task as finished with a confirmed share (share_true "1"), choosing t_type
 * and share_type from the activity the share was started in. doInBackground reads the seller id
 * and stored activity name. For TaskDetailActivity it also broadcasts a share-success intent
 * before sending. The payload goes to the "set_total_task_finished" action through
 * SoapClient.request2, and the response, or null if the name is empty or JSON building fails,
 * reaches onResult.
 */
package app.share.task;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.elvelin.framework.activity.TabActivity;
import com.elvelin.framework.myself.activity.QuickMakeMoneyActivity;
import com.elvelin.framework.myshop.my_preview.MyShopPreViewActivity;
import com.elvelin.framework.belvonia.ui.BelvoNiaPutawayDetailActivity;
import com.elvelin.framework.belvonia.ui.v2.GoodsDetailActivity;
import com.elvelin.framework.task.TaskDetailActivity;
import com.selberix.asdsellerapk.MaisidiApplication;

import app.api.ApiConstants;
import app.util.PrefsManager;
import app.util.SoapClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享活动任务（确认分享）
 */

public class TaskShareReportTask extends AsyncTask<String, Object, String> {

    /**
     * Response of the finish request; null when the activity name is empty or a put throws.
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

                // Mapping: TaskDetailActivity or QuickMakeMoneyActivity gives t_type "3227" and
                // share_type "3"; TabActivity or MyShopPreViewActivity gives "3226"/"1";
                // BelvoNiaPutawayDetailActivity or GoodsDetailActivity gives ""/"2"; any other
                // name gives ""/"0". For example, a share from GoodsDetailActivity sends t_type ""
                // and share_type "2".
                if (!bounty_activityname.equals(TaskDetailActivity.class.getName())
                        && !bounty_activityname.equals(QuickMakeMoneyActivity.class.getName())){
                    if (bounty_activityname.equals(TabActivity.class.getName())) {
                        postjson.put("t_type", "3226");
                        postjson.put("share_type", "1");
                    } else if (bounty_activityname.equals(MyShopPreViewActivity.class.getName())) {
                        postjson.put("t_type", "3226");
                        postjson.put("share_type", "1");
                    } else if (bounty_activityname.equals(BelvoNiaPutawayDetailActivity.class.getName())
                            || bounty_activityname.equals(GoodsDetailActivity.class.getName())) {
                        postjson.put("t_type", "");
                        postjson.put("share_type", "2");
                    } else {
                        postjson.put("t_type", "");
                        postjson.put("share_type", "0");
                    }
                } else {
                    if (bounty_activityname.equals(TaskDetailActivity.class.getName())){
                        // Only TaskDetailActivity sends this broadcast, through the application
                        // context and before the request; QuickMakeMoneyActivity gets the same
                        // fields without it.
                        Intent intent2 = new Intent("com.selberix.rms.ACTION_TASK_SHARE_SUCCESS");
                        MaisidiApplication.getInstance().sendBroadcast(intent2);//发送分享成功广播
                    }
                    postjson.put("t_type", "3227");
                    postjson.put("share_type", "3");//分享方式
                }
                // Set after all branches, so every payload from this task reports a confirmed
                // share.
                postjson.put("share_true","1");

                // Runs synchronously on the background thread; a JSONException from any earlier
                // put skips this call and leaves result null.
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
