/*
 * Sends all locally stored log entries to the log server in one JSON request each time the service
 * is started, then stops. A background task reads the entries. The upload happens only when there
 * are entries and a network connection.
 */
package com.elvelin.framework.service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.text.TextUtils;

import com.elvelin.framework.entry.LogEntity;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.util.AsyncHttpUtils;

import app.api.ApiConstants;
import app.db.LogDatabase;
import app.util.AppLog;
import app.util.AppUtil;
import app.util.JsonUtils;

import java.io.Serializable;
import java.util.List;

/**
 * Uploads every stored log entry in one request and clears the uploaded ones after success.
 */
public class UploadLogService extends Service {
	private String tag = getClass().getSimpleName();

	public class UploadRequest implements Serializable {
		public List<LogEntity> data;
	}
	
	public class LoadLogTask extends AsyncTask<String, Integer, List<LogEntity>> {

		@Override
		public List<LogEntity> doInBackground(String... params) {
			// Runs on the background thread; the result reaches onPostExecute on the main thread.
			return LogDatabase.getInstance().findLog();
		}


        @Override
		public void onPostExecute(final List<LogEntity> result) {
			// No entries, or no network, stops the service at once.
			if(result == null || result.size() == 0) {
				UploadLogService.this.stopSelf();
				return;
			}
			
			if(!AppUtil.isNetworkConnected()) {
				UploadLogService.this.stopSelf();
				return;
			}
			
			uploadLogTask(result);
		}
		
	}

	private void uploadLogTask(final List<LogEntity> result) {
		try {
			UploadRequest request = new UploadRequest();
			request.data = result;
			
			String postData = JsonUtils.toJson(request);
			AsyncHttpUtils.getInstance().post2(postData, ApiConstants.LOG_PATH, ApiConstants.LOG_URL, new AsyncHttpUtils.OnResponseListener() {

				@Override
				public void onResponse(int statusCode, String retValue, Throwable e) {
					// Only a code of "0000" counts as success; any other code, or an unparsable
					// body, keeps every entry stored.
					BaseResponse response = JsonUtils.fromJson(retValue, BaseResponse.class);
					if(response != null) {
						if(!TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {
							// 成功
							
							LogDatabase.getInstance().deleteOldestLogs(result.size()); // not those stored meanwhile
						}
					}
					
					// Stops after every reply, success or not.
					UploadLogService.this.stopSelf();
				}

			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		AppLog.verbose(tag, "onCreate");
	}
	
	@Override
	public void onDestroy() {
		AppLog.verbose(tag, "onDestroy");
		super.onDestroy();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		AppLog.verbose(tag, "onStartCommand");

		// Each start command launches its own load and upload.
		new LoadLogTask().execute();

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
}
