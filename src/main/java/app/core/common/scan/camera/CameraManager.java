/*
 * Drives the back camera for scanning. openDriver binds the preview to a surface and picks the
 * preview size, and startPreview starts frames. Each requestPreviewFrame delivers a single frame
 * to its handler, so the decoder must ask again for the next one. closeDriver stops the preview
 * and releases the camera. The control methods synchronize on the manager, while the frame
 * callback reads and clears the handler without the lock.
 */
package app.core.common.scan.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.io.IOException;
import java.util.List;

/**
 * Opens the back camera for the scan screens, shows its preview on the given surface and hands
 * single preview frames to a decode handler. The preview size is the supported size closest to
 * the screen (reported in landscape, as the camera delivers it).
 */
public class CameraManager {

    private static final String TAG = "CameraManager";

    private final Context context;
    private Camera camera;
    private Point cameraResolution;
    private boolean previewing;
    private Handler previewHandler;
    private int previewMessage;

    private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            Handler handler = previewHandler;
            if (handler != null && cameraResolution != null) {
                handler.obtainMessage(previewMessage, cameraResolution.x, cameraResolution.y, data).sendToTarget();
                // Clearing the handler means a frame that arrives without a fresh request is
                // dropped rather than sent twice.
                previewHandler = null;
            }
        }
    };

    public CameraManager(Context context) {
        this.context = context;
    }

    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        Camera theCamera = camera;
        // An already open camera is reused, so a second openDriver only rebinds the surface and
        // sets the size again.
        if (theCamera == null) {
            theCamera = Camera.open();
            // Camera.open() returns null on a device with no back-facing camera.
            if (theCamera == null) {
                throw new IOException("No camera");
            }
            camera = theCamera;
        }
        theCamera.setPreviewDisplay(holder);
        Camera.Parameters parameters = theCamera.getParameters();
        cameraResolution = findPreviewSize(parameters);
        parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
        try {
            theCamera.setParameters(parameters);
        } catch (RuntimeException e) {
            Log.w(TAG, "Camera rejected the preview size", e);
        }
        // Only the on-screen preview turns to portrait; the frame bytes still come in the camera's
        // landscape layout.
        theCamera.setDisplayOrientation(90);
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.stopPreview();
            previewHandler = null;
            previewing = false;
        }
    }

    /**
     * Asks for one preview frame; it arrives at the handler as a message {@code what} with the
     * frame bytes as obj and the preview width and height as arg1 and arg2.
     */
    public synchronized void requestPreviewFrame(Handler handler, int what) {
        if (camera != null && previewing) {
            previewHandler = handler;
            previewMessage = what;
            // The camera removes the one-shot callback after one frame, so continuous scanning
            // needs one call per frame.
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    public synchronized void requestAutoFocus() {
        if (camera != null && previewing) {
            try {
                camera.autoFocus(null);
            } catch (RuntimeException e) {
                Log.w(TAG, "Auto focus failed", e);
            }
        }
    }

    public Point getCameraResolution() {
        return cameraResolution;
    }

    private Point findPreviewSize(Camera.Parameters parameters) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        Point screen = new Point();
        display.getSize(screen);
        // The target uses the longer screen side as its width, to match the landscape sizes the
        // camera lists: a 1080x1920 portrait screen asks for 1920x1080.
        int wantedWidth = Math.max(screen.x, screen.y);
        int wantedHeight = Math.min(screen.x, screen.y);
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        Camera.Size current = parameters.getPreviewSize();
        // This is used when no sizes are listed: the camera's current size, or the screen size if
        // that is null.
        Point best = current != null ? new Point(current.width, current.height) : new Point(wantedWidth, wantedHeight);
        if (sizes != null) {
            long bestDiff = Long.MAX_VALUE;
            for (Camera.Size size : sizes) {
                // The score adds both side differences. Against 1920x1080, a 1280x720 size scores
                // 1000 and a 1920x1088 size scores 8, so the latter wins. On a tie, the earlier
                // size in the list is kept.
                long diff = Math.abs(size.width - wantedWidth) + Math.abs(size.height - wantedHeight);
                if (diff < bestDiff) {
                    bestDiff = diff;
                    best = new Point(size.width, size.height);
                }
            }
        }
        return best;
    }
}
