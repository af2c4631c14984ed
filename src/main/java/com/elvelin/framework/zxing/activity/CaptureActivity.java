/*
 * Scans codes from the camera preview, using the main thread and a decode thread started on each
 * resume. onCreate reads "from" and asks for camera permission. The camera opens once both the
 * surface and the permission are present, whichever comes last. Frames are requested one at a time
 * with a one-shot preview callback and decoded off the main thread; a frame with no text asks for
 * the next. The first text found goes to handleDecode, which broadcasts it and closes the screen,
 * and onPause releases the camera and stops the decode thread.
 */
package com.elvelin.framework.zxing.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elvelin.framework.activity.TabActivity;
import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.web.WebViewActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.selberix.rms.R;

import java.util.EnumMap;
import java.util.Map;

/**
 * 扫一扫: scans a QR code or bar code with the camera. The caller names itself in the extra
 * "from" (a class name); the code goes out in the broadcast ACTION_SCANNER_SUCCESS with "result"
 * and "from", and the screens that asked for it take it from there. A scan started from the
 * main tabs (from = TabActivity) opens a scanned web address in the app's browser.
 */
public class CaptureActivity extends SuperActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    public static final String ACTION_SCANNER_SUCCESS = "com.selberix.rms.ACTION_SCANNER_SUCCESS";
    private static final int REQUEST_CAMERA = 1;

    private String from;
    private SurfaceHolder surfaceHolder;
    private boolean hasSurface;
    private Camera camera;
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final MultiFormatReader reader = new MultiFormatReader();
    /**
     * Written on the decode thread and read in onPreviewFrame, hence volatile. While it is true,
     * incoming frames are dropped, so at most one decode is in flight.
     */
    private volatile boolean decoding;
    /**
     * Set by the first handleDecode. Afterwards no frame is requested and later results are
     * ignored.
     */
    private boolean done;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        from = getIntent().getStringExtra("from");
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        // TRY_HARDER makes ZXing spend more time on each frame in return for finding harder codes.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        reader.setHints(hints);
        findViewById(R.id.capture_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        surfaceHolder = ((SurfaceView) findViewById(R.id.capture_preview)).getHolder();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Without the grant the camera is not opened yet. onRequestPermissionsResult opens it
            // if the surface already exists; otherwise surfaceCreated does.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CAMERA) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // If the surface is not ready yet, surfaceCreated opens the camera later, since
            // openCamera checks the permission again.
            if (hasSurface) {
                openCamera();
            }
        } else {
            showToast("没有相机权限，无法扫码");
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new thread on every resume, as onPause quits the previous one.
        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
        if (hasSurface) {
            openCamera();
        } else {
            surfaceHolder.addCallback(this);
        }
    }

    @Override
    public void onPause() {
        closeCamera();
        if (decodeThread != null) {
            decodeThread.quit();
            decodeThread = null;
        }
        // While a surface exists the callback stays registered, so surfaceDestroyed can still
        // clear hasSurface.
        if (!hasSurface) {
            surfaceHolder.removeCallback(this);
        }
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            openCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    private void openCamera() {
        // Returns early when a camera is already open or the permission is missing, so its several
        // callers may run in any order.
        if (camera != null || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            camera = Camera.open();
            if (camera == null) {
                showToast("无法打开相机");
                return;
            }
            // Turns the landscape sensor preview upright for a portrait screen. The frames handed
            // to onPreviewFrame stay landscape.
            camera.setDisplayOrientation(90);
            Camera.Parameters parameters = camera.getParameters();
            if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
            // Starts the frame loop. Each decoded frame without a code calls requestFrame again on
            // the main thread.
            requestFrame();
        } catch (Exception e) {
            e.printStackTrace();
            closeCamera();
            showToast("无法打开相机");
        }
    }

    private void closeCamera() {
        if (camera != null) {
            // Clears the callback before releasing the camera. Setting camera to null lets
            // openCamera run again on the next resume.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void requestFrame() {
        if (camera != null && !done) {
            camera.setOneShotPreviewCallback(this);
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera cam) {
        if (decoding || decodeHandler == null || cam == null) {
            return;
        }
        final Camera.Size size;
        try {
            // If the parameters cannot be read, this frame is dropped.
            size = cam.getParameters().getPreviewSize();
        } catch (Exception e) {
            return;
        }
        decoding = true;
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                final String text = decode(data, size.width, size.height);
                decoding = false;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(text)) {
                            requestFrame();
                        } else {
                            handleDecode(text);
                        }
                    }
                });
            }
        });
    }

    /**
     * Decodes one preview frame (its luminance plane). The frame is tried as it comes and turned by
     * 90 degrees, since the camera delivers landscape frames and bar codes are held either way.
     */
    private String decode(byte[] data, int width, int height) {
        Result result = decodeLuminance(data, width, height);
        if (result == null) {
            // Only the first width * height bytes, the luminance plane, are copied. Pixel (x, y)
            // goes to row x, column height - 1 - y of a height-wide image, a quarter turn
            // clockwise. With width 4 and height 3, pixel (0, 0) lands at index 2, the end of row
            // 0.
            byte[] rotated = new byte[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    rotated[x * height + height - y - 1] = data[x + y * width];
                }
            }
            // Width and height swap because the rotated image is height pixels wide.
            result = decodeLuminance(rotated, height, width);
        }
        return result == null ? null : result.getText();
    }

    private Result decodeLuminance(byte[] data, int width, int height) {
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (Exception e) {
            return null;
        } finally {
            // Resets the shared reader after every attempt, found or not, so no state carries into
            // the next frame.
            reader.reset();
        }
    }

    /**
     * Hands the code on: to the screen named in "from" through the broadcast, and for the main tabs
     * a web address is opened here.
     */
    public void handleDecode(String result) {
        if (done) {
            return;
        }
        done = true;
        // setPackage limits delivery to receivers in this app's package.
        sendBroadcast(new Intent(ACTION_SCANNER_SUCCESS).setPackage(getPackageName())
                .putExtra("result", result)
                .putExtra("from", from));
        // A missing "from" is handled like the main tabs. An http or https address, in any letter
        // case, opens in WebViewActivity; any other text is toasted.
        if (TabActivity.class.getName().equals(from) || TextUtils.isEmpty(from)) {
            Uri uri = Uri.parse(result);
            if ("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme())) {
                startActivity(new Intent(this, WebViewActivity.class).putExtra("url", result));
            } else {
                showToast(result);
            }
        }
        // The screen closes after every handled result, whichever branch ran.
        finish();
    }
}
