/*
 * IntentService that, on each start, pings a fixed host once in a background task and broadcasts a
 * connectivity-alert action when the ping does not succeed.
 */
package com.elvelin.framework.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.AsyncTask;

public class CheckConnectivityService extends IntentService {

	private static String tag = CheckConnectivityService.class.getSimpleName();

	public CheckConnectivityService() {
		super(tag);
	}


	private void startConnectivityAlertService() {
		Intent intent = new Intent("com.selberix.rms.ACTION_CONNECTVITY_ALERT");
		sendBroadcast(intent);
	}


	/** 
	* 每次Service被启动时使用Ping命令检验网络是否能够连接，失败时发出连接提醒广播
	*/
	@Override
	public void onHandleIntent(Intent intent) {
		new PingTask().execute(new String[] { });
	}

	public class PingTask extends AsyncTask<String, Object, Integer> {

		@Override
		public Integer doInBackground(String... params) {
			// Stays -1 if the command cannot be run or the wait is interrupted, so that case also
			// counts as a failure.
			int exitValue = -1;
			try {
				// waitFor blocks until ping exits and returns its exit code; a nonzero code
				// triggers the broadcast.
				exitValue = Runtime.getRuntime().exec("ping -c 1 www.baidu.com").waitFor();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return exitValue;
		}

		@Override
		public void onPostExecute(Integer exitValue) {
			if (exitValue.intValue() != 0) { // ping failed
				startConnectivityAlertService();
			}
		}
	}
}
