/*
 * Runs a shake-to-draw prize screen for a meeting given by the intent extras. On start it loads
 * sounds in the background and reads the server's Date header to check the meeting window; the
 * shake listener is created only when that check passes. Each shake rechecks the server time, then
 * either calls the rob service or skips it, and both paths reach the shared handler. The handler
 * shows a result popup, plays a sound and saves positive rewards. Closing the popup clears
 * isRequest and registers the sensor again, so only one round runs at a time.
 */
package com.elvelin.framework.annualmeeting;

import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBar.LayoutParams;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.elvelin.framework.annualmeeting.Entity.ShakeEntity;
import com.elvelin.framework.annualmeeting.Entity.ShakeResponse;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.myself.activity.entiy.UserEntity;
import com.elvelin.framework.shake.ShakeListener;
import com.elvelin.framework.util.AsyncHttpUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.rms.R;

import h.a.a.annualmeeting.AnnualMeetingSaveTask;
import app.api.ApiConstants;
import app.util.AppLog;
import app.util.DateUtils;
import app.image2.ImageLoader2;
import app.util.JsonUtils;
import app.util.RandomUtils;
import app.util.SoapClient;
import app.util.UserEntityStore;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Headers;

import org.json.JSONObject;

public class ShakeActivity extends SuperActivity implements View.OnClickListener {

	public UserEntity userEntity;

	public Vibrator mVibrator;
	public ShakeListener mShakeListener = null;
	private SoundPool sndPool;
	private HashMap<Integer, Integer> soundPoolMap;
	private HashMap<Integer, Integer> yesPoolMap;
	private HashMap<Integer, Integer> noPoolMap;

	/**
	 * True when the last server time check failed or fell outside the window; while true, shakes
	 * are ignored.
	 */
	private boolean isOutOfTime;
	/**
	 * Set when a round starts and cleared by resetShake or a failed time check, so shakes during a
	 * round are dropped.
	 */
	private boolean isRequest;

	private int meeting_id;
	private long beginTime;
	private long endTime;
	private String bImg;

	private PopupWindow popupWindow;

	private SimpleDraweeView img;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_annualmeeting_shake);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		getSupportActionBar().show();// 显示ActionBar
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View customView = getLayoutInflater().inflate(
				R.layout.actionbar_view, null);
		getSupportActionBar().setCustomView(customView, params);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		findViewById(R.id.actionbar_back).setOnClickListener(this);
		((TextView) findViewById(R.id.actionbar_title)).setText("摇奖");
		img = findViewById(R.id.img);

		init();
	}

	private void init() {
		userEntity = UserEntityStore.loadUserEntity();
		// A missing extra gives 0 for the id and both times.
		meeting_id = getIntent().getIntExtra("meeting_id", 0);
		beginTime = getIntent().getLongExtra("beginTime", 0);
		endTime = getIntent().getLongExtra("endTime", 0);
		bImg = getIntent().getStringExtra("bImg");
		ImageLoader2.loadUrl(img, bImg);
		new SoundLoadTask().execute();
		showProgressDialog(R.string.loading);
		// Passing true makes a passing check create the shake listener instead of starting a
		// round.
		getAliyuncsServerTime(true);
	}

	/**
	 * Reads the server time from the "Date" response header and checks it
	 * against the meeting's time window.
	 */
	private void getAliyuncsServerTime(final boolean will) {
		AsyncHttpUtils.getInstance().getHeaders(
				ApiConstants.page("/text/time.txt"),
				new AsyncHttpUtils.OnHeaderListener() {
					@Override
					public void onHeader(Headers headers) {
						String srvTime = headers.get("Date");
						if (TextUtils.isEmpty(srvTime)) {
							isOutOfTime = true;
							isRequest = false;
							hideProgressDialog();
							showToast(R.string.annualmeeting_meeting_server_time_error);
							return;
						}
						String dateFormat = "EEE, d MMM yyyy HH:mm:ss Z";
						// The Z pattern needs a numeric offset, so the literal zone name is turned
						// into +0000 before parsing.
						srvTime = srvTime.replaceAll("GMT", "+0000");
						long serverTime = DateUtils.parseTime(dateFormat,
								srvTime);
						// A non-positive result is treated as a parse failure and ends the check
						// like an out-of-window time.
						if (serverTime <= 0) {
							isOutOfTime = true;
							isRequest = false;
							hideProgressDialog();
							showToast(R.string.annualmeeting_meeting_server_time_format_error);
							return;
						}
						try {
							String strServerTime = DateUtils.formatDate(
									"yyyy-MM-dd HH:mm:ss", serverTime);
							AppLog.verbose(tag, "Server Time: "
									+ strServerTime);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// The times are compared directly, so the intent extras must use the same
						// unit that DateUtils.parseTime returns. With beginTime 1000 and endTime
						// 2000, a server time of 2500 posts message 2 and the ended dialog.
						if (serverTime < beginTime) {
							isOutOfTime = true;
							isRequest = false;
							hideProgressDialog();
							showToast(R.string.annualmeeting_meeting_not_begin);
							return;
						} else if (serverTime > endTime) {
							isOutOfTime = true;
							isRequest = false;
							hideProgressDialog();
							handler.sendEmptyMessage(2);
							return;
						} else {
							isOutOfTime = false;
							// On the first check the dialog is hidden here; on a shake it stays up
							// until handleResponse hides it.
							if (will) {
								hideProgressDialog();
								initShake();
							} else {
								startShake();
							}
						}
					}
				});
	}

	@Override
	public void onDestroy() {
		if (sndPool != null) {
			sndPool.release();
		}
		super.onDestroy();
	}

	/**
	 * mShakeListener stays null until this runs, which is why onPause and onResume check for null.
	 */
	private void initShake() {
		mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		mShakeListener = new ShakeListener(ShakeActivity.this);
		mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
			public void onShake() {
				if (isOutOfTime) {
					return;
				}
				if (isRequest) {
					return;
				}
				isRequest = true;
				showProgressDialog(R.string.loading);
				getAliyuncsServerTime(false);
			}
		});
	}

	private void startShake() {
		isRequest = true;
		// The sensor stays off until the result popup is closed, which calls resetShake
		// and registers it again.
		mShakeListener.unregisterSensor();
		sndPool.play(soundPoolMap.get(0), 1, 1, 0, 0, 1.2f);// 播放音效
		startVibrate();// 开始 震动
		dismiss();
		// Only a value of 0 calls the rob service; any other value skips the network and reports
		// no prize after the same delay.
		int random = RandomUtils.randomInRange(0, 3);
		AppLog.verbose(tag, "Random: " + random);
		switch (random) {
		case 0:
			new ShakeRobTask().execute();
			break;

		default:
			handler.sendEmptyMessageDelayed(0, getRandom());
			break;
		}
	}

	/**
	 * This delay is used for both outcomes, so a skipped request and a real one appear after the
	 * same wait.
	 */
	private int getRandom() {
		return 1000;
	}

	private void startVibrate() {
		// The vibration lasts up to 500 ms, but handleResponse cancels it when the result arrives.
		mVibrator.vibrate(500L);

	}

	// 0: no prize, 1: server response in obj, 2: meeting has ended
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					handleResponse("");
				} catch (Exception e) {
					e.printStackTrace();
					resetShake();
				}
				break;
			case 1:
				String result = (String) msg.obj;
				try {
					handleResponse(result);
				} catch (Exception e) {
					e.printStackTrace();
					resetShake();
				}
				break;
			case 2:
				showAlertDialog(R.string.annualmeeting_meeting_continue_shake);
				break;
			default:
				break;
			}
		}

		// An empty or unparsable response, or any code other than "0000", falls through to an
		// entity with RewardType 0, which shows the no-prize popup. Exceptions thrown here are
		// caught in handleMessage, which calls resetShake so the user can shake again.
		public final void handleResponse(String response) throws Exception {
			hideProgressDialog();
			mVibrator.cancel();
			ShakeResponse res = JsonUtils.fromJson(response,
					ShakeResponse.class);
			if (res != null) {
				if (!TextUtils.isEmpty(res.Code)) {
					if (res.Code.equals("0000")) {
						shakeRank(res.Data);
						return;
					}
				}
			}
			ShakeEntity entity = new ShakeEntity();
			entity.RewardType = 0;
			shakeRank(entity);
		}
	};

	/**
	 * The dialog cannot be cancelled, and its only button closes the activity.
	 */
	private void showAlertDialog(int i) {
		new AlertDialog.Builder(this).setCancelable(false)
				.setMessage(i)
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).show();
	}

	public class ShakeRobTask extends AsyncTask<String, Object, String> {
		@Override
		public String doInBackground(String... params) {
			// On any exception the result stays null, and deliverResult turns it into an empty
			// string, which counts as no prize.
			String result = null;
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("AnnualMeetingAction", "rob_annualmeeting");
				jsonObject.put("seller_id", userEntity.getSeller_id());
				jsonObject.put("meeting_id", meeting_id);
				jsonObject.put("rob_type", "1");
				String json = jsonObject.toString();
				result = SoapClient.getInstance().request2(json, ApiConstants.ANNUAL_MEETING_SERVICE,
						ApiConstants.SERVICE_NAMESPACE);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		public final void deliverResult(String result) {
			Message message = new Message();
			message.what = 1;
			message.obj = TextUtils.isEmpty(result) ? "" : result;
			// The message is posted with what = 1, so handleMessage passes the text in obj to
			// handleResponse.
			handler.sendMessageDelayed(message, getRandom());
		}

		@Override
		public void onPostExecute(String result) {
			try {
				deliverResult(result);
			} catch (Exception e) {
				e.printStackTrace();
				// If delivery fails, a no-prize message is posted instead, so the round still
				// ends.
				handler.sendEmptyMessageDelayed(0, getRandom());
			}
		}
	}

	public class SoundLoadTask extends AsyncTask<String, Integer, String> {
		@Override
		public String doInBackground(String... params) {
			try {
				loadSounds();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * Sounds are loaded off the main thread. The keys run from 0 to 8 in yesPoolMap and 0 to 4
		 * in noPoolMap, matching the bounds passed to randomInRange in playWinMoney and playFail.
		 */
		public final void loadSounds() throws Exception {
			soundPoolMap = new HashMap<Integer, Integer>();
			sndPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 5);
			yesPoolMap = new HashMap<Integer, Integer>();
			noPoolMap = new HashMap<Integer, Integer>();
			try {
				// Key 0 of soundPoolMap is the shake sound played by startShake.
				soundPoolMap.put(0, sndPool.load(getAssets().openFd("sound/shake_sound_male.mp3"), 1));
				yesPoolMap.put(0, sndPool.load(getAssets().openFd("sound/zhongjiang_smt_default.mp3"), 1));
				yesPoolMap.put(1, sndPool.load(getAssets().openFd("sound/zhongjiang_smt_1.mp3"), 1));
				yesPoolMap.put(2, sndPool.load(getAssets().openFd("sound/zhongjiang_smt_2.mp3"), 1));
				yesPoolMap.put(3, sndPool.load(getAssets().openFd("sound/zhongjiang_smt_3.mp3"), 1));
				yesPoolMap.put(4, sndPool.load(getAssets().openFd("sound/zhongjiang_smt_4.mp3"), 1));
				yesPoolMap.put(5, sndPool.load(getAssets().openFd("sound/zhongjiang_smt_5.mp3"), 1));
				yesPoolMap.put(6, sndPool.load(getAssets().openFd("sound/zhongjiang_smt_6.mp3"), 1));
				yesPoolMap.put(7, sndPool.load(getAssets().openFd("sound/zhongyaojiang_default1.mp3"), 1));
				yesPoolMap.put(8, sndPool.load(getAssets().openFd("sound/zhongyaojiang_default2.mp3"), 1));
				noPoolMap.put(0, sndPool.load(getAssets().openFd("sound/buzhongjiang_smt_1.mp3"), 1));
				noPoolMap.put(1, sndPool.load(getAssets().openFd("sound/buzhongjiang_smt_2.mp3"), 1));
				noPoolMap.put(2, sndPool.load(getAssets().openFd("sound/buzhongjiang_smt_3.mp3"), 1));
				noPoolMap.put(3, sndPool.load(getAssets().openFd("sound/buzhongjiang_smt_4.mp3"), 1));
				noPoolMap.put(4, sndPool.load(getAssets().openFd("sound/buzhongjiang_smt_6.mp3"), 1));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void onPause() {
		if (mShakeListener != null) {
			mShakeListener.unregisterSensor();// 取消监听器
		}
		super.onPause();
	}

	public void onResume() {
		if (mShakeListener != null) {
			mShakeListener.registerSensor();
		}
		super.onResume();
	}

	/**
	 * Ends a round. The popup's dismiss listener calls this method, as does a failed response.
	 */
	private void resetShake() {
		dismiss();
		isRequest = false;
		mShakeListener.registerSensor();
	}

	/**
	 * Any non-zero RewardType shows the prize image and message, but only a positive one is
	 * stamped with the meeting id and local time and handed to AnnualMeetingSaveTask. A null
	 * entity gets the no-prize view.
	 */
	private void shakeRank(ShakeEntity data) throws Exception {
		dismiss();
		View contentView = getLayoutInflater().inflate(
				R.layout.popup_annualmeeting_shake, null);
		// The popup is focusable, so a touch outside it or the back key closes it, and onDismiss
		// then starts the next round.
		popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				resetShake();
			}
		});
		ImageView image = contentView
				.findViewById(R.id.popup_annualmeeting_shake_image);
		TextView txt = contentView
				.findViewById(R.id.popup_annualmeeting_shake_txt);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		if (data != null) {
			if (data.RewardType != 0) {
				playWinMoney();
				image.setImageResource(R.drawable.annualmeeting_jx_jp);
				txt.setText(data.msg);
			} else {
				playFail();
				image.setImageResource(R.drawable.annualmeeting_jx_sdm);
			}
			if (data.RewardType > 0) {
				data.meeting_id = meeting_id;
				data.time = DateUtils.formatDate("yyyy-MM-dd HH:mm:ss",
						System.currentTimeMillis());
				new AnnualMeetingSaveTask().execute(JsonUtils.toJson(data));
			}
		} else {
			playFail();
			image.setImageResource(R.drawable.annualmeeting_jx_sdm);
		}
		popupWindow.showAtLocation((View) findViewById(R.id.annualmeeting_shake_parent), Gravity.CENTER, 0, 0);
	}

	private void dismiss() {
		try {
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void playFail() {
		sndPool.play(noPoolMap.get(RandomUtils.randomInRange(0, 4)), 1, 1, 0,
				0, 1);
	}

	private void playWinMoney() {
		// For meeting id 110 the prize popup still shows, but no win sound plays.
		if (meeting_id != 110)
			sndPool.play(yesPoolMap.get(RandomUtils.randomInRange(0, 8)), 1, 1,
					0, 0, 1);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.actionbar_back) {
			finish();
		}
	}
}
