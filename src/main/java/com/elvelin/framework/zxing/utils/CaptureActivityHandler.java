package com.elvelin.framework.zxing.utils;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elvelin.framework.zxing.decode.DecodeThread;
import com.google.zxing.Result;

import app.core.common.scan.camera.CameraManager;

/**
 * Runs the scan loop of a scan screen on the main thread: starts the preview, asks the camera for
 * a frame, lets the decode thread read it, and passes a found code to the screen's handleDecode.
 * A frame without a code asks for the next one. Message {@link #RESTART_PREVIEW} (5) starts
 * scanning again after a result.
 */
public class CaptureActivityHandler extends Handler {

    public static final int DECODE = 1;
    public static final int DECODE_SUCCEEDED = 2;
    public static final int DECODE_FAILED = 3;
    public static final int QUIT = 4;
    public static final int RESTART_PREVIEW = 5;

    /** What the decode loop needs from the scan screen that owns the camera. */
    public interface Host {
        Rect getCropRect();

        void handleDecode(Result result, Bundle bundle);
    }

    private enum State {PREVIEW, SUCCESS, DONE}

    private final Host host;
    private final DecodeThread decodeThread;
    private final CameraManager cameraManager;
    private State state;

    public CaptureActivityHandler(Host host, CameraManager cameraManager, int decodeMode) {
        super(Looper.getMainLooper());
        this.host = host;
        this.cameraManager = cameraManager;
        decodeThread = new DecodeThread(host, this, decodeMode);
        decodeThread.start();
        state = State.SUCCESS;
        cameraManager.startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case RESTART_PREVIEW:
                restartPreviewAndDecode();
                break;
            case DECODE_SUCCEEDED:
                state = State.SUCCESS;
                Bundle bundle = message.getData();
                host.handleDecode((Result) message.obj, bundle == null ? new Bundle() : bundle);
                break;
            case DECODE_FAILED:
                state = State.PREVIEW;
                cameraManager.requestPreviewFrame(decodeThread.getHandler(), DECODE);
                break;
            default:
                break;
        }
    }

    /** Stops the preview and waits for the decode thread to end, dropping any queued result. */
    public void quitSynchronously() {
        state = State.DONE;
        cameraManager.stopPreview();
        Message quit = Message.obtain(decodeThread.getHandler(), QUIT);
        quit.sendToTarget();
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // continue
        }
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
    }

    private void restartPreviewAndDecode() {
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            cameraManager.requestPreviewFrame(decodeThread.getHandler(), DECODE);
        }
    }
}
