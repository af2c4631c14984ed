/*
 * Sends one request when the service is created, asking the server to add coupons for the seller
 * id stored in preferences, and then stops the service. The request runs on a background
 * AsyncTask. On completion, a non-empty Message from the reply goes to the application's handler
 * as message 0.
 */
package com.elvelin.framework.service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.text.TextUtils;

import com.elvelin.framework.http.response.StringResponse;
import com.selberix.asdsellerapk.MaisidiApplication;

import app.api.ApiConstants;
import app.util.JsonUtils;
import app.util.PrefsManager;
import app.util.SoapClient;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadADLogService extends Service {
    // 优惠券
    public class AddCouponsTask extends AsyncTask<String, Object, String> {
        public String result = null;

        @Override
        public String doInBackground(String... params) {
            try {
                JSONObject json = new JSONObject();
                json.put("CouponsAction", "AddCoupons");
                // Reads as 0 when no seller id is stored; the request is still sent.
                json.put("seller_id", PrefsManager.getInstance().getPrefs().getInt("seller_id", 0));

                result = SoapClient.getInstance().request2(json.toString(), ApiConstants.COUPONS_PATH, ApiConstants.COUPONS_URL);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return result;
        }

        public final void handleResponse(String retValue) {
            // A null or unparsable reply gives a null response, so nothing is forwarded; the
            // service still stops below.
            StringResponse response = JsonUtils.fromJson(retValue, StringResponse.class);

            if (response != null) {
                if (!TextUtils.isEmpty(response.Message)) {
                    MaisidiApplication.getInstance().handler.obtainMessage(0, response.Message).sendToTarget();
                }
            }

            UploadADLogService.this.stopSelf();
        }

        @Override
        public void onPostExecute(String retValue) {
            try {
                handleResponse(retValue);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Started from onCreate rather than onStartCommand, so starting an instance that is
        // already running sends no second request.
        new AddCouponsTask().execute();
    }
}
