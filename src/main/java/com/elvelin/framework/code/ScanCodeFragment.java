/*
 * Base fragment that shows a camera preview and decodes barcodes from it with ZXing. onStart
 * queues openCamera, which opens the first camera, fits its preview size to the view's aspect
 * ratio in setupPreview, and starts a timer that calls autoFocus every four seconds. Each
 * successful focus hands the single previewBuffer back to the camera, so one frame reaches the
 * preview callback; the callback rotates the frame if needed and decodes the configured crop
 * window. onStop and onDestroyView call releaseCamera, which cancels the timer, stops the preview
 * and frees the camera.
 */
package com.elvelin.framework.code;

import android.app.Activity;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.selberix.rms.R;

import java.util.List;

public abstract class ScanCodeFragment extends Fragment {
    public Camera camera;
    public int cropHeight;
    public int cropLeft;
    public int cropTop;
    public int cropWidth;
    public int dataHeight;
    public int dataWidth;
    public CountDownTimer countDownTimer;
    /**
     * When true, each frame is turned by rotateYuvFrame before decoding. The data and crop fields
     * must then describe the rotated image, whose width and height are swapped.
     */
    public boolean needsRotation;
    /**
     * Set after setupPreview applies its settings, so observers can read the chosen preview size.
     */
    public MutableLiveData<Camera.Parameters> parameters = new MutableLiveData<>();
    public byte[] previewBuffer;
    public byte[] rotatedBuffer;
    @BindView(R.id.surfaceView)
    public SurfaceView surfaceView;
    public int viewHeight;
    public int viewWidth;

    public final void onScanResult(String text) {
    }

    public abstract int getLayoutId();

    /**
     * Rotates the luminance plane of a frame by 90 degrees clockwise into rotatedBuffer.
     */
    public final void rotateYuvFrame(byte[] data, int width, int height) {
        // Allocated once and then reused. setupPreview resets it to null whenever it reconfigures
        // the preview, so the next rotated frame reallocates it at the new size. Only the
        // width*height luminance bytes are copied; any chroma data after them is ignored.
        if (this.rotatedBuffer == null) {
            this.rotatedBuffer = new byte[(width * height)];
        }
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Pixel (x, y) lands at row x, column height-1-y of an image that is height pixels
                // wide. For width 4 and height 2, pixel (1, 0) goes to index 2*1+2-0-1 = 3, which
                // is row 1, column 1.
                this.rotatedBuffer[((((height * x) + height) - y) - 1)] = data[((y * width) + x)];
            }
        }
    }

    public final void setupPreview() {
        try {
            Camera currentCamera = this.camera;
            if (currentCamera != null) {
                currentCamera.stopPreview();
                final Camera.Parameters cameraParameters = this.camera.getParameters();
                List<Camera.Size> supportedPreviewSizes = cameraParameters.getSupportedPreviewSizes();
                // Pick the preview size whose aspect ratio is closest to the view's
                if (supportedPreviewSizes != null) {
                    // The ratio is short side over long side, so orientation does not matter. A
                    // 1080x1920 view gives 0.5625: a 1280x720 size matches exactly, while 640x480
                    // (0.75) is 0.1875 off. If the view was never measured, both sides are 0 and
                    // the ratio is NaN. No comparison then succeeds, and the camera keeps its
                    // current preview size.
                    float min = Math.min(this.viewWidth, this.viewHeight) * 1.0f / Math.max(this.viewWidth, this.viewHeight);
                    Camera.Size size = null;
                    float f = Float.MAX_VALUE;
                    for (Camera.Size next : supportedPreviewSizes) {
                        float abs = Math.abs(min - (Math.min(next.width, next.height) * 1.0f / Math.max(next.width, next.height)));
                        // The comparison is strict, so among equally close sizes the first one
                        // listed wins.
                        if (f > abs) {
                            size = next;
                            f = abs;
                        }
                    }
                    if (size != null) {
                        cameraParameters.setPreviewSize(size.width, size.height);
                    }
                }
                this.camera.setParameters(cameraParameters);
                this.parameters.setValue(cameraParameters);
                // Sized for one full frame in the preview format. At 1280x720 with a 12-bit format
                // such as NV21, that is 1280*720*12/8 = 1382400 bytes. rotatedBuffer is cleared
                // because the size it was built for may no longer match.
                this.previewBuffer = new byte[(((cameraParameters.getPreviewSize().width * cameraParameters.getPreviewSize().height) * ImageFormat.getBitsPerPixel(cameraParameters.getPreviewFormat())) / 8)];
                this.rotatedBuffer = null;
                this.camera.setPreviewDisplay(this.surfaceView.getHolder());
                // With a buffered callback, the camera delivers frames only into buffers supplied
                // through addCallbackBuffer. None is added here, so decoding waits until autoFocus
                // supplies previewBuffer after a successful focus.
                this.camera.setPreviewCallbackWithBuffer(new Camera.PreviewCallback() {
                    public MultiFormatReader reader = new MultiFormatReader();

                    @Override
                    public void onPreviewFrame(byte[] bArr, Camera camera) {
                        byte[] frame;
                        try {
                            if (ScanCodeFragment.this.needsRotation) {
                                ScanCodeFragment.this.rotateYuvFrame(bArr, cameraParameters.getPreviewSize().width, cameraParameters.getPreviewSize().height);
                                frame = ScanCodeFragment.this.rotatedBuffer;
                            } else {
                                frame = bArr;
                            }
                            // The crop window must lie inside dataWidth by dataHeight, or the
                            // luminance source throws. That error, like ZXing's exception when no
                            // code is found in the frame, is caught below and only printed.
                            Result decode = this.reader.decode(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(frame, ScanCodeFragment.this.dataWidth, ScanCodeFragment.this.dataHeight, ScanCodeFragment.this.cropLeft, ScanCodeFragment.this.cropTop, ScanCodeFragment.this.cropWidth, ScanCodeFragment.this.cropHeight, false))));
                            ScanCodeFragment.this.onScanResult(decode.getText());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                this.camera.startPreview();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void openCamera() {
        // The early return keeps a repeated onStart from opening another camera or starting a
        // second focus timer.
        if (this.camera != null) {
            return;
        }
        try {
            this.camera = Camera.open(0);
            setCameraDisplayOrientation(getActivity(), 0, this.camera);
        } catch (Exception unused) {
            // Without a camera the preview setup and focusing do nothing
        }
        setupPreview();
        // The duration equals Long.MAX_VALUE, so the timer never finishes in practice. onTick
        // fires about every 4000 ms until releaseCamera cancels it.
        this.countDownTimer = new CountDownTimer(9223372036854775807L, 4000) {
            @Override
            public void onFinish() {
            }

            @Override
            public void onTick(long millisUntilFinished) {
                ScanCodeFragment.this.autoFocus();
            }
        }.start();
    }

    public final void stopPreview() {
        Camera currentCamera = this.camera;
        if (currentCamera != null) {
            currentCamera.stopPreview();
        }
    }

    public final void releaseCamera() {
        // The timer is cancelled first so that no tick asks a released camera to focus. Nulling
        // previewBuffer stops a focus callback still in flight from re-adding it. Every step
        // checks for null, so the calls from both onStop and onDestroyView do no harm.
        CountDownTimer timer = this.countDownTimer;
        if (timer != null) {
            timer.cancel();
            this.countDownTimer = null;
        }
        stopPreview();
        this.previewBuffer = null;
        Camera currentCamera = this.camera;
        if (currentCamera != null) {
            currentCamera.release();
            this.camera = null;
        }
    }

    /**
     * Hands the preview buffer back to the camera after a successful focus, so one frame gets decoded.
     */
    public final void autoFocus() {
        Camera currentCamera = this.camera;
        if (currentCamera != null) {
            currentCamera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    // A failed focus adds nothing, so no frame is decoded until a later tick
                    // focuses successfully.
                    if (success && ScanCodeFragment.this.previewBuffer != null) {
                        camera.addCallbackBuffer(ScanCodeFragment.this.previewBuffer);
                    }
                }
            });
        }
    }

    public static void setCameraDisplayOrientation(Activity activity, int cameraId, Camera camera) {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, cameraInfo);
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        if (rotation != 0) {
            if (rotation == 1) {
                degrees = 90;
            } else if (rotation == 2) {
                degrees = 180;
            } else if (rotation == 3) {
                degrees = 270;
            }
        }
        // For back cameras the result is (orientation - degrees + 360) % 360; a sensor at 90 with
        // the display at rotation 0 gives 90. Front cameras (facing 1) are mirrored, so the sum is
        // subtracted from 360: a sensor at 270 with rotation 1 (90 degrees) gives (360 - 0) % 360
        // = 0.
        camera.setDisplayOrientation(cameraInfo.facing == 1 ? (360 - ((cameraInfo.orientation + degrees) % 360)) % 360 : ((cameraInfo.orientation - degrees) + 360) % 360);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle bundle) {
        super.onActivityCreated(bundle);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        return layoutInflater.inflate(getLayoutId(), viewGroup, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        ButterKnife.bind(this, view);
        // The size is read in a posted runnable rather than directly, since the view is not laid
        // out yet during onViewCreated. setupPreview uses these values to choose the preview size.
        view.post(new Runnable() {
            @Override
            public void run() {
                ScanCodeFragment.this.viewWidth = ScanCodeFragment.this.getView().getWidth();
                ScanCodeFragment.this.viewHeight = ScanCodeFragment.this.getView().getHeight();
            }
        });
    }

    @Override
    public void onDestroyView() {
        releaseCamera();
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // openCamera is posted to the same view, so it runs behind the size runnable queued in
        // onViewCreated and setupPreview sees the recorded dimensions.
        getView().post(new Runnable() {
            @Override
            public void run() {
                ScanCodeFragment.this.openCamera();
            }
        });
    }

    @Override
    public void onStop() {
        releaseCamera();
        super.onStop();
    }
}
