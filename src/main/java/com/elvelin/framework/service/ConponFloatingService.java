/*
 * Service that floats a draggable logo button over other apps. onCreate inflates the layout and
 * adds it as an overlay window near the bottom-right corner. Each start then wires the button to a
 * touch listener and a gesture detector. The touch listener moves the window by the finger's raw
 * screen delta and flags the gesture as a move, which stops the single-tap callback from handling
 * it. onDestroy removes the window.
 */
package com.elvelin.framework.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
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

import com.selberix.rms.R;

import app.util.AppUtil;

public class ConponFloatingService extends Service {
    public WindowManager mWindowManager;
    public WindowManager.LayoutParams wmParams;
    public LinearLayout mlayout;
    /**
     * View-local touch positions at press and release, compared on release to decide whether the
     * gesture was a drag.
     */
    private int mStartX;
    private int mStartY;
    private int mStopX;
    private int mStopY;
    /**
     * Last raw screen position seen; updated on every move, so each step adds only the new delta.
     */
    private int mTouchStartX;
    private int mTouchStartY;
    private int mTouchCurrentX;
    private int mTouchCurrentY;
    /**
     * Reset at each press, set on release and read by GestureListener.
     */
    private boolean isMove;
    public ImageView mfloatingIv;
    public GestureDetector mGestureDetector;


    private void initFloating(){
        // The cast needs floating_imageView to be an ImageButton; initWindow must have run first
        // so that mlayout exists.
        mfloatingIv = (ImageButton) mlayout.findViewById(R.id.floating_imageView);
        mfloatingIv.setBackgroundResource(R.drawable.logo);
        mGestureDetector = new GestureDetector(this, new GestureListener());
        // Runs on every start, so repeated starts replace the listener and detector rather than
        // adding more.
        mfloatingIv.setOnTouchListener(new TouchListener());
    }

    private void initWindow(){
        mWindowManager = (WindowManager)getApplication().getSystemService(getApplication().WINDOW_SERVICE);
        // The argument is unused; a new params object is returned on each call.
        wmParams = getParams(wmParams);
        // Top-left gravity makes x and y absolute offsets from the screen's top-left corner.
        wmParams.gravity = Gravity.LEFT|Gravity.TOP;
        int[] screenSize = AppUtil.getScreenSize();
        float scale = AppUtil.getScreenDensity();
        // Example: density 2.0 with screenSize {1080, 1920} gives size 160, x = 920 and y = 1920 -
        // 160 - 112 = 1648, a square button flush right and 56 dp above the bottom.
        int size = (int)(80*scale);
        wmParams.width = size;
        wmParams.height = size;
        wmParams.x = screenSize[0]-size;
        wmParams.y = screenSize[1]-size-(int)(56*scale);

        //get Instance of mlayout
        inflater = LayoutInflater.from(getApplication());
        mlayout = (LinearLayout)inflater.inflate(R.layout.floating_layout, null);
        //add layout to the mWindowManager
        mWindowManager.addView(mlayout, wmParams);

    }

    public LayoutInflater inflater;
    public WindowManager.LayoutParams getParams(WindowManager.LayoutParams mLayoutParams){
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Overlay type on O and later, the system-error type before; both need the
        // draw-over-other-apps permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        }
        params.format = PixelFormat.RGBA_8888;
        // Not focusable and not touch-modal, so keys and touches outside the button go to the app
        // underneath.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        // initWindow overwrites both with the fixed pixel size.
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return params;
    }

    public ConponFloatingService() {
    }

    @Override
    public void onCreate(){
        super.onCreate();
        initWindow();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        initFloating();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onDestroy(){
        super.onDestroy();
        if(mlayout!=null)
            mWindowManager.removeView(mlayout);
    }

    public class TouchListener implements View.OnTouchListener{
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isMove = false;
                    mTouchStartX = (int) event.getRawX();
                    mTouchStartY = (int) event.getRawY();
                    // getX and getY are relative to the button, while getRawX and getRawY are
                    // screen coordinates.
                    mStartX = (int) event.getX();
                    mStartY = (int) event.getY();
                    break;

                case MotionEvent.ACTION_MOVE:
                    mTouchCurrentX = (int) event.getRawX();
                    mTouchCurrentY = (int) event.getRawY();
                    // Example: a press at raw x 500, then moves to 520 and 530, shift the window
                    // by 20 and then by 10, because the start is reset after each step.
                    wmParams.x += mTouchCurrentX - mTouchStartX;
                    wmParams.y += mTouchCurrentY - mTouchStartY;
                    mWindowManager.updateViewLayout(mlayout, wmParams);
                    mTouchStartX = mTouchCurrentX;
                    mTouchStartY = mTouchCurrentY;
                    break;

                case MotionEvent.ACTION_UP:
                    mStopX = (int) event.getX();
                    mStopY = (int) event.getY();
                    // The button moves with the finger, so local coordinates change little during
                    // a drag; any difference of at least 1 px on either axis counts as a move.
                    if (Math.abs(mStartX - mStopX) >= 1 || Math.abs(mStartY - mStopY) >= 1) {
                        isMove = true;
                    }
                    break;
                default:
                    break;
            }
            // Every event is also fed to the detector, whose result decides whether the touch is
            // consumed.
            return mGestureDetector.onTouchEvent(event);
        }
    }

    public class GestureListener extends GestureDetector.SimpleOnGestureListener{
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Returning false after a drag keeps the release from counting as a tap.
            if(isMove)
                return false;
            return super.onSingleTapConfirmed(e);
        }

    }


}
