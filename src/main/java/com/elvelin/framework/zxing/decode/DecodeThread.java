/*
 * Starts a thread with its own looper that hosts a DecodeHandler, built with hints derived from
 * the decode mode. getHandler blocks callers until run has created that handler, so nothing is
 * posted before it exists.
 */
package com.elvelin.framework.zxing.decode;

import android.os.Handler;
import android.os.Looper;

import com.elvelin.framework.zxing.utils.CaptureActivityHandler;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * The thread that decodes preview frames. The decode mode picks the formats: 0x100 bar codes,
 * 0x200 QR codes, 0x300 both.
 */
public class DecodeThread extends Thread {

    /**
     * Bit flags: ALL_MODE is BARCODE_MODE | QRCODE_MODE, so 0x300 passes both tests in the
     * constructor and lists ten formats.
     */
    public static final int BARCODE_MODE = 0x100;
    public static final int QRCODE_MODE = 0x200;
    public static final int ALL_MODE = 0x300;

    private final CaptureActivityHandler.Host host;
    private final Handler resultHandler;
    private final Map<DecodeHintType, Object> hints;
    private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
    private Handler handler;

    public DecodeThread(CaptureActivityHandler.Host host, Handler resultHandler, int decodeMode) {
        this.host = host;
        this.resultHandler = resultHandler;
        List<BarcodeFormat> formats = new ArrayList<>();
        if ((decodeMode & BARCODE_MODE) != 0) {
            formats.add(BarcodeFormat.EAN_13);
            formats.add(BarcodeFormat.EAN_8);
            formats.add(BarcodeFormat.UPC_A);
            formats.add(BarcodeFormat.UPC_E);
            formats.add(BarcodeFormat.CODE_39);
            formats.add(BarcodeFormat.CODE_93);
            formats.add(BarcodeFormat.CODE_128);
            formats.add(BarcodeFormat.ITF);
            formats.add(BarcodeFormat.CODABAR);
        }
        if ((decodeMode & QRCODE_MODE) != 0) {
            formats.add(BarcodeFormat.QR_CODE);
        }
        hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
    }

    public Handler getHandler() {
        try {
            // Waits until run() counts the latch down. If the wait is interrupted, handler may
            // still be null.
            handlerInitLatch.await();
        } catch (InterruptedException e) {
            // continue
        }
        return handler;
    }

    @Override
    public void run() {
        // The looper must exist before the DecodeHandler is built, since a Handler made without
        // one binds to the current thread's looper.
        Looper.prepare();
        handler = new DecodeHandler(host, resultHandler, hints);
        handlerInitLatch.countDown();
        // Blocks here, handling messages, until the DecodeHandler quits the looper on QUIT.
        Looper.loop();
    }
}
