/*
 * Service that asks a version endpoint about updates each time it is started. It sends the app's
 * version code, the stored seller id and the device make and model as JSON. It parses any reply
 * into UpdateResponse, broadcasts it under an app-update action, then stops itself.
 */
package com.elvelin.framework.service;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.elvelin.framework.http.response.UpdateResponse;
import com.elvelin.framework.util.AsyncHttpUtils;

import app.api.ApiConstants;
import app.util.AppUtil;
import app.util.JsonUtils;
import app.util.PackageInfoUtil;
import app.util.PrefsManager;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckUpdateService extends Service {

	private static String tag = CheckUpdateService.class.getSimpleName();

	/**
	 * Without a network no request is sent and no broadcast follows; the service stops itself.
	 */
	private void checkUpdateTask() {
		try {
			if (AppUtil.isNetworkConnected()) {
				JSONObject data = new JSONObject();
				data.put("addressAction", "get_version");
				data.put("key", PackageInfoUtil.getVersionCode());
				// Falls back to 0 when no seller id has been stored.
				data.put("user_id", PrefsManager.getInstance().getPrefs().getInt("seller_id", 0));
				data.put("manufacturer", Build.MANUFACTURER);
				data.put("brand", Build.BRAND);
				data.put("model", Build.MODEL);
				AsyncHttpUtils.getInstance().post2(data.toString(), ApiConstants.VERSION_URL, ApiConstants.VERSION_APP_KEY, new AsyncHttpUtils.OnResponseListener() {

					@Override
					public void onResponse(int statusCode, String responseString, Throwable throwable) {
						UpdateResponse response = null;
						// onResponse runs whatever the status or error; an empty body leaves
						// response null, and the broadcast still goes out carrying that null.
						if (!TextUtils.isEmpty(responseString)) {
							response = JsonUtils.fromJson(responseString, UpdateResponse.class);
						}
						Intent intent = new Intent("com.selberix.rms.ACTION_APP_UPDATE");
						intent.putExtra("response", response);
						sendBroadcast(intent);
						// With a network, the service stops only after a response arrives.
						stopSelf();
					}
				});
			} else {
				stopSelf();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		checkUpdateTask();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
