/*
 * Shows a draggable overlay button in its own window above other apps and broadcasts an action
 * when the button is tapped without being dragged. onCreate adds the window once, and each
 * onStartCommand binds the button's image, gesture detector and touch listener, so onCreate must
 * run first. The drag listener moves the window by editing wmParams, which it shares with
 * initWindow, and sets isMove on release. The tap callback reads isMove. A preference flag is set
 * true when the window is added and false when it is removed.
 */
package com.elvelin.framework.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selberix.rms.R;

import app.util.AppUtil;
import app.util.SettingPrefs;

public class FHBFloatingService extends Service {
	public WindowManager mWindowManager;
	public WindowManager.LayoutParams wmParams;
	public LinearLayout mlayout;
	public LayoutInflater inflater;
	public GestureDetector mGestureDetector;
	public ImageView mfloatingIv;

	/**
	 * Last raw screen position seen. It is updated after each move, so each move adds only the
	 * step since the previous event.
	 */
	private int mTouchStartX, mTouchStartY;
	private int mTouchCurrentX, mTouchCurrentY;

	// 开始触摸的坐标，结束触摸的坐标
	private int mStartX, mStartY, mStopX, mStopY;
	/**
	 * Reset on ACTION_DOWN and set on ACTION_UP, before the event reaches the gesture detector, so
	 * the tap callback sees the final value.
	 */
	private boolean isMove;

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
		// mlayout is set only by initWindow, so the window is removed and the flag cleared only if
		// it was added.
		if (mlayout != null) {
			mWindowManager.removeView(mlayout);
			SettingPrefs.getInstance().putBoolean("annualmeeting_enter", false);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Runs on every start command and replaces the detector and listener each time; it needs
		// mlayout from onCreate.
		initFloating();
		return super.onStartCommand(intent, flags, startId);
	}

	private void initWindow() {
		mWindowManager = (WindowManager) getApplication().getSystemService(Context.WINDOW_SERVICE);
		// getParams ignores its argument and always returns a fresh object.
		wmParams = getParams(wmParams);
		wmParams.gravity = Gravity.TOP | Gravity.LEFT;
		int[] size = AppUtil.getScreenSize();
		float mDensity = AppUtil.getScreenDensity();

		// With density 2.0 and screen values 1080 and 1920, the window is 160 by 160, x is 920 and
		// y is 1920 - 160 - 112 = 1648: bottom right, 56dp above the edge.
		wmParams.width = (int) (80 * mDensity);
		wmParams.height = (int) (80 * mDensity);
		wmParams.x = size[0] - wmParams.width;
		wmParams.y = size[1] - wmParams.height - (int) (56 * mDensity);

		inflater = LayoutInflater.from(getApplication());
		mlayout = (LinearLayout) inflater.inflate(R.layout.floating_layout, null);
		mWindowManager.addView(mlayout, wmParams);
		SettingPrefs.getInstance().putBoolean("annualmeeting_enter", true);
	}

	public WindowManager.LayoutParams getParams(WindowManager.LayoutParams params) {
		params = new WindowManager.LayoutParams();
		// The overlay window type depends on the SDK level: TYPE_APPLICATION_OVERLAY from Oreo,
		// TYPE_SYSTEM_ERROR below.
		params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
		params.format = PixelFormat.RGBA_8888;
		// Not focusable and not touch modal, so keys and touches outside the button still reach
		// the windows behind it.
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		return params;
	}

	private void initFloating() {
		// The view with this id must be an ImageButton, or the cast throws.
		mfloatingIv = (ImageButton) mlayout.findViewById(R.id.floating_imageView);
		mfloatingIv.setBackgroundResource(R.drawable.hbj);
		mGestureDetector = new GestureDetector(this, new FHBClickListener());
		mfloatingIv.setOnTouchListener(new FHBDragListener());
	}

	public class FHBClickListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onSingleTapConfirmed(MotionEvent event) {
			if (!isMove) {
				Intent intent = new Intent("com.selberix.rms.ACTION_FHB_CLICK");
				sendBroadcast(intent);
			}
			return super.onSingleTapConfirmed(event);
		}

	}

	public class FHBDragListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				isMove = false;
				// Raw coordinates are screen-based, so they stay valid while the window moves
				// under the finger.
				mTouchStartX = (int) event.getRawX();
				mTouchStartY = (int) event.getRawY();

				// 初始化起始点坐标
				mStartX = (int) event.getX();
				mStartY = (int) event.getY();
				break;

			case MotionEvent.ACTION_MOVE:
				mTouchCurrentX = (int) event.getRawX();
				mTouchCurrentY = (int) event.getRawY();
				// Example: start raw x 500, current 510 gives x += 10; the start then becomes 510.
				wmParams.x += mTouchCurrentX - mTouchStartX;
				wmParams.y += mTouchCurrentY - mTouchStartY;
				mWindowManager.updateViewLayout(mlayout, wmParams);// 刷新

				mTouchStartX = mTouchCurrentX;
				mTouchStartY = mTouchCurrentY;
				break;

			case MotionEvent.ACTION_UP:

				mStopX = (int) event.getX();
				mStopY = (int) event.getY();
				// A change beyond the system touch slop on either axis counts as a drag, and the
				// tap callback then skips its broadcast.
				int touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
				if (Math.abs(mStartX - mStopX) > touchSlop || Math.abs(mStartY - mStopY) > touchSlop)
					isMove = true;
				break;
			}

			// Every event goes on to the detector after the switch, and the listener reports it
			// consumed only when the detector does.
			if (mGestureDetector.onTouchEvent(event)) {
				return true;
			}
			return false;
		}

	}

}
