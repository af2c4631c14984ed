/*
 * Tells the server that a share from ShareH5Activity happened and shows the server's Data text as
 * a toast on success. doInBackground acts only when the stored activity name is ShareH5Activity
 * and either Wi-Fi or a network connection is reported. It then posts a "change_share_state"
 * payload with the id from ShareH5Activity.ShareId() to the share-state namespace. It returns ""
 * for other activities and null when offline or when JSON building fails, and handleResponse
 * treats only null as no response.
 */
package app.share.task;

import android.os.AsyncTask;

import com.elvelin.framework.activity.ShareH5Activity;

import app.api.ApiConstants;
import app.util.AppUtil;
import app.util.PrefsManager;
import app.util.SoapClient;
import app.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareStateChangeTask extends AsyncTask<String, Object, String> {
    @Override
    public String doInBackground(String... params) {
        String sellerId = PrefsManager.getInstance().getPrefs().getString("euserId", null);

        String bounty_typeid = PrefsManager.getInstance().getPrefs().getString("bounty_typeid", null);

        String bounty_activityname = PrefsManager.getInstance().getPrefs().getString("bounty_activityname", null);//activity name

        String result = null;
        // Calling equals on the class-name constant lets a null preference fall through to the
        // else branch instead of throwing.
        if (ShareH5Activity.class.getName().equals(bounty_activityname)){
            boolean isWifi = AppUtil.isWifiConnected();
            boolean isMobile = AppUtil.isNetworkConnected();
            //判断网络是否可用
            if (isWifi || isMobile){
                JSONObject postjson = new JSONObject();
                try {
                    postjson.put("PlayEarnAction", "change_share_state");
                    postjson.put("seller_id", sellerId);
                    postjson.put("share_id", ShareH5Activity.ShareId());


                    String request = postjson.toString();
                    result = SoapClient.getInstance().request2(request, ApiConstants.serviceUrl, ApiConstants.shareStateNamespace);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return result;

        }else {
            return "";
        }


    }

    @Override
    public void onPostExecute(String s) {
        handleResponse(s);
    }

    /**
     * The "" returned for other activities is not null, so new JSONObject("") throws and is caught
     * here. A missing Code, Message or Data key also throws. The toast appears only when Code is
     * "0000" and Message is "成功".
     */
    public final void handleResponse(String s) {
        //无网络时没有返回结果
        if (s == null) {
            return;
        }
        try {
            JSONObject response = new JSONObject(s);
            String Code = response.getString("Code");
            String Message = response.getString("Message");
            //表示服务器接收数据成功
            if (Code.equals("0000") && Message.equals("成功")){
                ToastUtils.showMessage(response.getString("Data"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
