/*
 * Uploads the info-log records from the local database for the current seller, then stops.
 * onStartCommand needs a positive seller id. A background task loads the records, and they are
 * posted as one JSON request if there are any and the network is connected. Only a reply whose
 * code is "0000" deletes the sent records, so after a failed upload they are still stored for a
 * later start.
 */
package com.elvelin.framework.service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.text.TextUtils;

import com.elvelin.framework.entry.LogInfoEntity;
import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.util.AsyncHttpUtils;

import app.api.ApiConstants;
import app.db.LogInfoDao;
import app.util.AppLog;
import app.util.AppUtil;
import app.util.JsonUtils;
import app.util.PrefsManager;

import java.io.Serializable;
import java.util.List;

public class UploadLogInfoService extends Service {
	private String tag = getClass().getSimpleName();

	public class UploadRequest implements Serializable {
		public String sellerAction = "seller_set_infologs";
		/**
		 * Read from preferences each time a request object is built, so it reflects the seller id
		 * at upload time.
		 */
		public int seller_id = PrefsManager.getInstance().getPrefs().getInt("seller_id", 0);
		public List<LogInfoEntity> content;
	}
	
	public class LoadLogInfoTask extends AsyncTask<String, Integer, List<LogInfoEntity>> {

		@Override
		public List<LogInfoEntity> doInBackground(String... params) {
			// Runs on the background thread; the list reaches onPostExecute on the main thread.
			return LogInfoDao.getInstance().findLogInfos();
		}


        @Override
		public void onPostExecute(final List<LogInfoEntity> logInfos) {
			// An empty list or no network stops the service without sending anything.
			if(logInfos == null || logInfos.size() == 0) {
				UploadLogInfoService.this.stopSelf();
				return;
			}
			
			if(!AppUtil.isNetworkConnected()) {
				UploadLogInfoService.this.stopSelf();
				return;
			}
			
			uploadLogTask(logInfos);
		}
		
	}

	private void uploadLogTask(final List<LogInfoEntity> logInfos) {
		try {
			UploadRequest request = new UploadRequest();
			request.content = logInfos;
			
			String postData = JsonUtils.toJson(request);
			AsyncHttpUtils.getInstance().post2(postData, ApiConstants.SELLER_INFO_LOG_PATH, ApiConstants.SELLER_URL, new AsyncHttpUtils.OnResponseListener() {

				@Override
				public void onResponse(int statusCode, String retValue, Throwable e) {
					// An unparsable body gives null, which deletes nothing.
					BaseResponse response = JsonUtils.fromJson(retValue, BaseResponse.class);
					if(response != null) {
						if(!TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {
							// 成功
							LogInfoDao.getInstance().deleteLogInfos(logInfos);
						}
					}
					// Stops after every reply, whether or not it reported success.
					UploadLogInfoService.this.stopSelf();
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

		int sellerId = PrefsManager.getInstance().getPrefs().getInt("seller_id", 0);		
		// No seller id means nothing runs, and the service stops itself at once.
		if(sellerId > 0) {
			new LoadLogInfoTask().execute();
		} else {
			stopSelf();
		}

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
}
