/*
 * Runs on the decode thread's looper and takes DECODE messages, with the frame in obj and its
 * width and height in arg1 and arg2. Each frame is turned a quarter, cropped to the host's
 * rectangle and read with one reader. The outcome goes back to resultHandler, and QUIT ends the
 * looper.
 */
package com.elvelin.framework.zxing.decode;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elvelin.framework.zxing.utils.CaptureActivityHandler;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Map;

/**
 * Decodes one preview frame (YUV, landscape) inside the screen's crop rectangle and reports
 * DECODE_SUCCEEDED with the result, or DECODE_FAILED, to the capture handler.
 */
final class DecodeHandler extends Handler {

    private final CaptureActivityHandler.Host host;
    private final Handler resultHandler;
    private final MultiFormatReader reader = new MultiFormatReader();
    private boolean running = true;

    DecodeHandler(CaptureActivityHandler.Host host, Handler resultHandler, Map<DecodeHintType, Object> hints) {
        this.host = host;
        this.resultHandler = resultHandler;
        reader.setHints(hints);
    }

    @Override
    public void handleMessage(Message message) {
        // After QUIT, any messages still queued are ignored.
        if (!running) {
            return;
        }
        if (message.what == CaptureActivityHandler.DECODE) {
            decode((byte[]) message.obj, message.arg1, message.arg2);
        } else if (message.what == CaptureActivityHandler.QUIT) {
            // Quitting the looper lets Looper.loop in DecodeThread.run return, which ends the
            // thread.
            running = false;
            Looper looper = Looper.myLooper();
            if (looper != null) {
                looper.quit();
            }
        }
    }

    private void decode(byte[] data, int width, int height) {
        // The frame is landscape while the screen is portrait: turn it a quarter.
        byte[] rotated = new byte[data.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // The bounds checks skip any index outside either buffer, so a frame shorter than
                // width * height does not throw.
                if (x * height + height - y - 1 < rotated.length && x + y * width < data.length) {
                    rotated[x * height + height - y - 1] = data[x + y * width];
                }
            }
        }
        int tmp = width;
        width = height;
        height = tmp;

        Result rawResult = null;
        // The rectangle is applied in the rotated frame's coordinates. Null reads the whole frame.
        Rect rect = host.getCropRect();
        try {
            PlanarYUVLuminanceSource source = rect == null
                    ? new PlanarYUVLuminanceSource(rotated, width, height, 0, 0, width, height, false)
                    : new PlanarYUVLuminanceSource(rotated, width, height, rect.left, rect.top, rect.width(), rect.height(), false);
            // ZXing's luminance source throws IllegalArgumentException when the crop does not fit
            // the image; that case is treated like a frame with no code.
            rawResult = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException | IllegalArgumentException e) {
            // no code in this frame
        } finally {
            reader.reset();
        }
        if (rawResult != null) {
            Message message = Message.obtain(resultHandler, CaptureActivityHandler.DECODE_SUCCEEDED, rawResult);
            // An empty Bundle travels with the result and becomes the bundle argument of the
            // host's handleDecode.
            message.setData(new Bundle());
            message.sendToTarget();
        } else {
            Message.obtain(resultHandler, CaptureActivityHandler.DECODE_FAILED).sendToTarget();
        }
    }
}
