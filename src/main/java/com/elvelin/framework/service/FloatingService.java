/*
 * Shows a draggable overlay button in its own window and, on a tap that was not a drag, broadcasts
 * an action carrying the ShareInfo from the latest start intent. onCreate adds the window once,
 * and each onStartCommand stores the ShareInfo and rebinds the button's image, gesture detector
 * and touch listener. The drag listener moves the window through the shared wmParams and sets
 * isMove on release for the tap callback. A preference flag is set true when the window is added
 * and false when it is removed.
 */
package com.elvelin.framework.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elvelin.framework.bounty.response.ShareInfo;
import com.selberix.rms.R;

import app.util.AppUtil;
import app.util.SettingPrefs;

public class FloatingService extends Service {
	public WindowManager mWindowManager;
	public WindowManager.LayoutParams wmParams;
	public LinearLayout mlayout;
	public LayoutInflater inflater;
	public GestureDetector mGestureDetector;
	public ImageView mfloatingIv;

	private int mTouchStartX, mTouchStartY;
	private int mTouchCurrentX, mTouchCurrentY;

	// 开始触摸的坐标，结束触摸的坐标
	private int mStartX, mStartY, mStopX, mStopY;
	private boolean isMove;

	/**
	 * Replaced on every start command, and null when the intent lacks the extra.
	 */
	private ShareInfo shareInfo;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		initWindow();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mlayout != null) {
			// The window is removed and the flag cleared only when initWindow created the layout.
			mWindowManager.removeView(mlayout);
			SettingPrefs.getInstance().putBoolean("annualmeeting_enter", false);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent or a missing extra gives null. Otherwise the extra must be a ShareInfo, or
		// the cast throws.
		shareInfo = intent != null && intent.hasExtra("shareInfo") ? (ShareInfo)intent.getSerializableExtra("shareInfo") : null;
		// Needs mlayout from onCreate. The detector and listener are replaced on each call.
		initFloating();
		return super.onStartCommand(intent, flags, startId);
	}

	private void initWindow() {
		mWindowManager = (WindowManager) getApplication().getSystemService(Context.WINDOW_SERVICE);
		wmParams = getParams(wmParams);
		wmParams.gravity = Gravity.TOP | Gravity.LEFT;
		int[] size = AppUtil.getScreenSize();
		float mDensity = AppUtil.getScreenDensity();

		wmParams.width = (int) (80 * mDensity);
		wmParams.height = (int) (80 * mDensity);
		// With density 3.0 and screen values 1440 and 2560, the size is 240, x is 1200 and y is
		// 2560 - 240 - 168 = 2152.
		wmParams.x = size[0] - wmParams.width;
		wmParams.y = size[1] - wmParams.height - (int) (56 * mDensity);

		inflater = LayoutInflater.from(getApplication());
		mlayout = (LinearLayout) inflater.inflate(R.layout.floating_layout, null);
		mWindowManager.addView(mlayout, wmParams);
		SettingPrefs.getInstance().putBoolean("annualmeeting_enter", true);
	}

	public WindowManager.LayoutParams getParams(WindowManager.LayoutParams params) {
		params = new WindowManager.LayoutParams();
		// The same window type is used on every SDK level.
		params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
		params.format = PixelFormat.RGBA_8888;
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		return params;
	}

	private void initFloating() {
		// The view with this id must be an ImageButton, or the cast throws.
		mfloatingIv = (ImageButton) mlayout.findViewById(R.id.floating_imageView);
		mfloatingIv.setBackgroundResource(R.drawable.annualmeeting_float_asd2016);
		mGestureDetector = new GestureDetector(this, new AnnualMeetingClickListener());
		mfloatingIv.setOnTouchListener(new FloatingDragListener());
	}
	
	public class AnnualMeetingClickListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onSingleTapConfirmed(MotionEvent event) {
			if (!isMove) {
				// shareInfo is attached as stored, which may be null.
				final Intent intent = new Intent("com.selberix.rms.ACTION_ANNUALMEETING_ENTER_CLICK").putExtra("shareInfo", shareInfo);
				sendBroadcast(intent);
			}
			return super.onSingleTapConfirmed(event);
		}

	}

	public class FloatingDragListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				isMove = false;
				// Raw screen coordinates drive the drag. View-local coordinates from getX decide
				// drag versus tap.
				mTouchStartX = (int) event.getRawX();
				mTouchStartY = (int) event.getRawY();

				// 初始化起始点坐标
				mStartX = (int) event.getX();
				mStartY = (int) event.getY();
				break;

			case MotionEvent.ACTION_MOVE:
				mTouchCurrentX = (int) event.getRawX();
				mTouchCurrentY = (int) event.getRawY();
				// Adds only the step since the last event. Example: 300 to 306 moves x by 6, and
				// 306 becomes the new start.
				wmParams.x += mTouchCurrentX - mTouchStartX;
				wmParams.y += mTouchCurrentY - mTouchStartY;
				mWindowManager.updateViewLayout(mlayout, wmParams);// 刷新

				mTouchStartX = mTouchCurrentX;
				mTouchStartY = mTouchCurrentY;
				break;

			case MotionEvent.ACTION_UP:

				mStopX = (int) event.getX();
				mStopY = (int) event.getY();
				// A change of even one pixel counts: start 20, stop 21 marks a move, and the tap
				// broadcast is skipped.
				if (Math.abs(mStartX - mStopX) >= 1 || Math.abs(mStartY - mStopY) >= 1)
					isMove = true;
				break;
			}

			// Events reach the detector after isMove is updated, so the tap callback reads the
			// final value.
			if (mGestureDetector.onTouchEvent(event)) {
				return true;
			}
			return false;
		}

	}

}
