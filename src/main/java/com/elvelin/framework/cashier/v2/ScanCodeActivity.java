/*
 * Scans barcodes through the camera preview and places each decoded text in an editable input. The
 * user confirms that text, which is returned to the caller as the activity result. onResume
 * creates a new CameraManager and opens the camera at once if the preview surface already exists,
 * or later in surfaceCreated if it does not. The CaptureActivityHandler built in initCamera reads
 * the camera through getCameraManager and the crop through getCropRect, and decoded results come
 * back through handleDecode. handleDecode fills the input and restarts the camera by calling pause
 * and then resume. isHasSurface, shared by the surface callbacks and the lifecycle code, decides
 * whether the camera opens now or waits.
 */
package com.elvelin.framework.cashier.v2;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.zxing.utils.CaptureActivityHandler;
import com.elvelin.framework.zxing.utils.InactivityTimer;
import com.selberix.rms.R;

import app.core.common.scan.camera.CameraManager;
import h.a.a.alert.AlertPlayer;
import com.google.zxing.Result;
import app.util.StringUtils;

import java.io.IOException;
import java.lang.reflect.Field;

public final class ScanCodeActivity extends SuperActivity implements SurfaceHolder.Callback, CaptureActivityHandler.Host {
    private static final String TAG = ScanCodeActivity.class.getSimpleName();
    @BindView(R.id.capture_preview)
    public SurfaceView scanPreview;
    @BindView(R.id.capture_container)
    public RelativeLayout scanContainer;
    @BindView(R.id.capture_crop_view)
    public RelativeLayout scanCropView;
    @BindView(R.id.real_crop_view)
    public RelativeLayout realsSanCropView;
    @BindView(R.id.scansn_tip)
    public TextView scansn_tip;
    @BindView(R.id.confirm)
    public TextView confirm;
    @BindView(R.id.input)
    public EditText input;

    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed. resume and pause read it to choose
     * between opening the camera directly and registering for the surface callback.
     */
    private boolean isHasSurface = false;
    private InactivityTimer inactivityTimer;
    /**
     * Stays null until initCrop runs after the camera opens. handleDecode and getCropRect read it.
     */
    private Rect mCropRect = null;
    private AlertPlayer beepManager;

    private CaptureActivityHandler handler;
    private CameraManager cameraManager;

    /**
     * The caller receives the confirmed text under the "data" extra with RESULT_OK, as set in
     * request. title becomes both the action bar title and the input hint.
     */
    public static void start(Activity activity, String title, String tip, int requestCode) {
        Intent intent = new Intent(activity, ScanCodeActivity.class)
                .putExtra("title", title)
                .putExtra("tip", tip);
        activity.startActivityForResult(intent, requestCode);
    }

    @OnClick
    public void actionbar_back() {
        this.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_cashier_v2_scan_code);

        // The permission is only requested here, and onCreate goes on without waiting for the
        // answer.
        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 10003);
        }

        String title = getIntent().getStringExtra("title");
        String tip = getIntent().getStringExtra("tip");

        Toolbar toolbar = this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);

        ActionBar actionBar = this.getSupportActionBar();
        actionBar.show();


        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        // The inflated view becomes the action bar's custom view, which is why actionbar_title can
        // be found in the activity afterwards.
        View titleView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        titleView.setBackgroundResource(R.drawable.dot_white_line_bottom);
        getSupportActionBar().setCustomView(titleView, layout);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        ((TextView) findViewById(R.id.actionbar_title)).setText(title);

        // Binding comes after setContentView and before input and scansn_tip are used just below.
        ButterKnife.bind(this);

        input.setHint(title);
        scansn_tip.setText(tip);

        inactivityTimer = new InactivityTimer(this);
        beepManager = new AlertPlayer(this);

        // The keyboard's Done action submits the same way as the confirm button. Returning false
        // lets the default editor handling still run.
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_DONE:
                        request();
                        break;
                }
                return false;
            }
        });

    }

    @OnClick
    public void confirm() {
        request();
    }


    /**
     * Both the OK button and cancelling the dialog close the activity, so a camera that fails to
     * open always ends the scan screen.
     */
    private void displayFrameworkBugMessageAndExit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ScanCodeActivity.this);
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage("相机打开出错，请稍后重试");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        builder.show();
    }

    /**
     * Reads the status bar height through reflection on the platform's internal dimension class.
     * Any failure returns 0, in which case initCrop makes no status bar adjustment.
     */
    private int getStatusBarHeight() {

        try {

            Class<?> c = Class.forName("com.android.internal.R$dimen");

            Object obj = c.newInstance();

            Field field = c.getField("status_bar_height");

            int x = Integer.parseInt(field.get(obj).toString());

            return getResources().getDimensionPixelSize(x);

        } catch (Exception e) {

            e.printStackTrace();

        }

        return 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        resume();
    }

    private void resume() {
        // A new CameraManager is built on every resume, and the handler is cleared so that
        // initCamera creates a new one for it.
        cameraManager = new CameraManager(getApplication());

        handler = null;

        // If the surface survived the last pause, the camera can open right away. Otherwise this
        // activity waits for surfaceCreated.
        if (isHasSurface) {
            initCamera(scanPreview.getHolder());
        } else {
            SurfaceHolder surfaceHolder = scanPreview.getHolder();
            surfaceHolder.addCallback(this);
        }


        inactivityTimer.onResume();

    }

    @Override
    public void onPause() {
        pause();
        super.onPause();
    }

    /**
     * The decode handler is stopped and cleared before the camera driver closes. The surface
     * callback is removed only when no surface exists, so with a live surface surfaceDestroyed
     * still reaches this activity and clears the flag.
     */
    private void pause() {
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        inactivityTimer.onPause();
        cameraManager.closeDriver();
        if (!isHasSurface) {
            scanPreview.getHolder().removeCallback(this);
        }
    }

    @Override
    public void onDestroy() {
        inactivityTimer.shutdown();
        beepManager.close();
        super.onDestroy();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A null holder is only logged here, and initCamera below then throws for it.
        if (holder == null) {
            Log.e(TAG,
                    "*** WARNING *** surfaceCreated() gave us a null surface!");
        }
        // Guards against a repeated surfaceCreated opening the camera a second time.
        if (!isHasSurface) {
            isHasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        isHasSurface = false;
    }


    private void initCamera(SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }

        // Returns early if a camera is already open, so a late surface callback leaves the
        // existing camera and handler in place.
        if (cameraManager.isOpen()) {
            Log.w(TAG, "initCamera() while already open -- late SurfaceView callback?");
            return;
        }
        try {
            cameraManager.openDriver(surfaceHolder);
            if (handler == null) {
                handler = new CaptureActivityHandler(this, cameraManager,
                        768);
            }

            // Must follow openDriver, because initCrop reads the camera resolution.
            initCrop();
        } catch (IOException ioe) {
            Log.w(TAG, ioe);
            displayFrameworkBugMessageAndExit();
        } catch (RuntimeException e) {
            Log.w(TAG, "Unexpected error initializing camera", e);
            displayFrameworkBugMessageAndExit();
        }
    }

    public Handler getHandler() {
        return handler;
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }


    /**
     * Maps the on-screen scan frame into camera coordinates, with the resolution's y taken as
     * width and its x as height. The layout must already be measured so that the container size is
     * not zero. Example: a 720x1280 container with resolution x=1920, y=1080 gives cameraWidth
     * 1080 and cameraHeight 1920. A 400x400 frame at (160, 400) then gives x=160*1080/720=240 and
     * y=400*1920/1280=600, each side becomes 600, and the rect is (240, 600, 840, 1200). Integer
     * division truncates each value.
     */
    private void initCrop() {
        int cameraWidth = cameraManager.getCameraResolution().y;
        int cameraHeight = cameraManager.getCameraResolution().x;

        /** 获取布局中扫描框的位置信息 */
        int[] location = new int[2];
        realsSanCropView.getLocationInWindow(location);

        int cropLeft = location[0];
        // The window position is shifted up by the status bar height, or by 0 when that lookup
        // fails.
        int cropTop = location[1] - getStatusBarHeight();

        int cropWidth = realsSanCropView.getWidth();
        int cropHeight = realsSanCropView.getHeight();

        /** 获取布局容器的宽高 */
        int containerWidth = scanContainer.getWidth();
        int containerHeight = scanContainer.getHeight();

        /** 计算最终截取的矩形的左上角顶点x坐标 */
        int x = cropLeft * cameraWidth / containerWidth;
        /** 计算最终截取的矩形的左上角顶点y坐标 */
        int y = cropTop * cameraHeight / containerHeight;

        /** 计算最终截取的矩形的宽度 */
        int width = cropWidth * cameraWidth / containerWidth;
        /** 计算最终截取的矩形的高度 */
        int height = cropHeight * cameraHeight / containerHeight;

        /** 生成最终的截取的矩形 */
        mCropRect = new Rect(x, y, width + x, height + y);
    }

    /**
     * A valid barcode has been found, so give an indication of success and show
     * the results.
     *
     * @param ele
     *            The contents of the barcode.
     */
    public void handleDecode(Result ele, Bundle bundle) {
        inactivityTimer.onActivity();
        beepManager.playAlert();
        String result = ele.getText();


        // Records the crop size and the decoded text in the bundle passed in by the caller.
        bundle.putInt("width", mCropRect.width());
        bundle.putInt("height", mCropRect.height());
        bundle.putString("result", result);
        Log.i(TAG, "result:" + result);
        // The text is only shown in the input. It is not returned until the user confirms it.
        input.setText(result);
        // Closing and reopening the camera creates a new handler, so scanning starts again for the
        // next code.
        pause();
        resume();
    }

    /**
     * Sends a message to restart the preview after a certain delay.
     *
     * @param delayMS
     *            The delay time in milliseconds before restarting the preview.
     */
    public void restartPreviewAfterDelay(long delayMS) {
        // After pause has cleared the handler, this does nothing.
        if (handler != null)
            handler.sendEmptyMessageDelayed(5, delayMS);
    }

    public Rect getCropRect() {
        return mCropRect;
    }

    /**
     * Surrounding whitespace is trimmed, and empty text is ignored, so the screen stays open.
     * Otherwise the text is returned under "data" and the activity finishes.
     */
    private void request() {
        String s = input.getText().toString().trim();

        if (!StringUtils.isEmpty(s)) {
            setResult(RESULT_OK, new Intent().putExtra("data", s));
            finish();
        }
    }
}
