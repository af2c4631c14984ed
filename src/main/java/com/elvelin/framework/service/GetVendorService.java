/*
 * Fetches vendor text for the stored seller id and saves it in preferences. Each handled intent
 * starts an AsyncTask. Its background step sends the request through SoapClient only when the
 * network is connected. Its completion step parses the reply into VendorResponse and stores
 * Data.text.
 */
package com.elvelin.framework.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import com.elvelin.framework.http.response.VendorResponse;

import app.api.ApiConstants;
import app.util.AppUtil;
import app.util.JsonUtils;
import app.util.PrefsManager;
import app.util.SoapClient;

import org.json.JSONException;
import org.json.JSONObject;

public class GetVendorService extends IntentService {
	private static String tag = GetVendorService.class.getSimpleName();

	public GetVendorService() {
		super(tag);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onHandleIntent(Intent intent) {
		VendorFetchTask vendorFetchTask = new VendorFetchTask();
		// onHandleIntent returns right away, without waiting for the task to finish.
		vendorFetchTask.execute();

	}

	public class VendorFetchTask extends AsyncTask<String, Object, String> {
		@Override
		public String doInBackground(String... params) {
			// Stays null when offline or when building the JSON fails.
			String body = null;
			try {
				if (AppUtil.isNetworkConnected()) {
					final JSONObject param = new JSONObject();
					param.put("goodAction", "get_vendor");
					// Falls back to seller id 0 when none is stored.
					param.put("seller_id", PrefsManager.getInstance().getPrefs().getInt("seller_id", 0));
					body = SoapClient.getInstance().request2(param.toString(), ApiConstants.VENDOR_ACTION, ApiConstants.VENDOR_SERVER);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return body;
		}

		@Override
		public void onPostExecute(String result) {
			// Nothing is stored unless both the parsed response and its Data are non-null.
			VendorResponse response = JsonUtils.fromJson(result, VendorResponse.class);
			if (response != null && response.Data != null) {
				PrefsManager.getInstance().putString2("vendor_text", response.Data.text);
			}
		}
	}
}
