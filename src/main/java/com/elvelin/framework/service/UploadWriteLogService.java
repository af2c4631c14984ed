/*
 * Uploads every file in an "AnnualMeeting" folder next to the app's files directory, one request
 * per file with its content Base64-encoded. Each file the server confirms is deleted.
 * onStartCommand runs only for non-seller accounts. A listing task finds the files, then starts
 * one upload task per file. The pending counter, changed only in onPostExecute on the main thread,
 * lets the service stop when the last reply arrives, or at once when there is nothing to send.
 */
package com.elvelin.framework.service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.text.TextUtils;

import com.elvelin.framework.http.BaseResponse;

import app.api.ApiConstants;
import app.util.AppUtil;
import app.util.BitmapFileUtils;
import app.util.JsonUtils;
import app.util.PrefsManager;
import app.util.SellerUtils;
import app.util.SoapClient;

import java.io.File;

import org.json.JSONObject;

public class UploadWriteLogService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	/**
	 * Set in onStartCommand before any task starts, then read by the upload tasks on their
	 * background threads.
	 */
	private int seller_id;
	/** Uploads started and not yet answered; the service stops when the last one is. */
	private int pending;
    public class UploadLogFileTask extends AsyncTask<File, Integer, String> {
        public File logFile = null;
		@Override
		public String doInBackground(File... params) {
			String result = null;
			
	        try {
	        	// Kept in a field so handleResponse can delete this same file once the server
	        	// confirms it.
	        	logFile = params[0];
				JSONObject json = new JSONObject();
				json.put("AnnualMeetingAction", "upload_annualmeeting_log");
				json.put("seller_id", seller_id);
                json.put("logname", logFile.getName());
	            // The whole file is read and encoded into one string inside the request.
	            json.put("logdata", AppUtil.fileToBase64(logFile.getPath()));
	            
				result = SoapClient.getInstance().request2(json.toString(), ApiConstants.ANNUAL_MEETING_LOG_PATH, ApiConstants.ANNUAL_MEETING_URL);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
	        
			return result;
		}

		public final void handleResponse(String retValue) throws Exception {
			BaseResponse response = JsonUtils.fromJson(retValue, BaseResponse.class);

			if (response != null) {
				// Only "0000" deletes the file; any other reply keeps it for a later start.
				if (!TextUtils.isEmpty(response.Code) && response.Code.equals("0000")) {
					// 成功
					logFile.delete();
				}
			}
		}

		@Override
		public void onPostExecute(String retValue) {
			try {
				handleResponse(retValue);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Example: three files set pending to 3, each reply lowers it by one, and the third
			// reply reaches 0 and stops the service. This runs even when handleResponse throws.
			if (--pending == 0) stopSelf();
		}
	}
	
	public class ListLogFilesTask extends AsyncTask<String, Integer, File[]> {
		@Override
		public File[] doInBackground(String... params) {
			File[] files = null;
			try {
				// The folder sits in the parent of the files directory; mkdirs creates it if
				// needed, so a missing folder lists as empty.
				String logPath = BitmapFileUtils.getFilesDirectory().getParentFile().getPath() + File.separator + "AnnualMeeting" + File.separator;
				File logFolder = new File(logPath);
				logFolder.mkdirs();
				files = logFolder.listFiles();
			
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return files;
		}
		
		public final void uploadLogFiles(File[] files) throws Exception {
			if(files == null || files.length == 0) {
				return;
			}
			
			for(File file : files) {
				if(file == null || !file.exists()) {
					continue;
				}
				
				// Counted before each task starts. Replies are also handled on the main thread, so
				// none can bring the count to zero while this loop is still queuing tasks.
				pending++;
				new UploadLogFileTask().execute(file);
			}
		}
		
        @Override
    	public void onPostExecute(File[] files) {
        	try {
				uploadLogFiles(files);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Covers the case where no file was queued, such as an empty folder.
			if (pending == 0) stopSelf();
		}

   }
   
   @Override
   public int onStartCommand(Intent intent, int flags, int startId) {
	   	// Runs only when the account is not a seller account; a seller account stops the service.
	   	if (!SellerUtils.isSellerAccount()){
			seller_id = PrefsManager.getInstance().getPrefs().getInt("seller_id", 0);
			new ListLogFilesTask().execute();
		} else {
			stopSelf();
		}

        return super.onStartCommand(intent, flags, startId);
    }
	
}
