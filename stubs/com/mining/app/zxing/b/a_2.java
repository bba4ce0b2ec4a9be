// Stand-in for the QR capture helper's capture handler (com.mining.app.zxing.b.a_2): a decode thread takes the
// camera's current frame every 200 ms and decodes it with ZXing core; the first result goes to
// activity.handleDecode(Result, Bitmap) on the main thread. a() quits.
package com.mining.app.zxing.b;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.mining.app.zxing.a.c;
import com.pritario.lulu.activity.MipcaActivityCapture;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

public final class a_2 extends Handler {
    private static final long FRAME_INTERVAL_MS = 200;
    private final MipcaActivityCapture activity;
    private final MultiFormatReader reader = new MultiFormatReader();
    private volatile boolean running = true;
    private final Thread decodeThread;

    public a_2(MipcaActivityCapture activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        super(Looper.getMainLooper());
        this.activity = activity;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        if (decodeFormats != null && !decodeFormats.isEmpty()) hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        if (characterSet != null) hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        reader.setHints(hints);
        decodeThread = new Thread(new Runnable() {
            @Override
            public void run() {
                decodeLoop();
            }
        }, "qr-decode");
        decodeThread.setDaemon(true);
        decodeThread.start();
        activity.drawViewfinder();
    }

    private void decodeLoop() {
        while (running) {
            final Bitmap frame = c.a().getFrame();
            final Result result = frame == null ? null : decode(frame);
            if (result != null) {
                post(new Runnable() {
                    public void run() {
                        if (running) {
                            running = false;
                            activity.handleDecode(result, frame);
                        }
                    }
                });
                return;
            }
            try {
                Thread.sleep(FRAME_INTERVAL_MS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private Result decode(Bitmap frame) {
        int w = frame.getWidth(), h = frame.getHeight();
        int[] pixels = new int[w * h];
        frame.getPixels(pixels, 0, w, 0, 0, w, h);
        try {
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))));
        } catch (NotFoundException e) {
            return null;
        } finally {
            reader.reset();
        }
    }

    /** Stops decoding and waits for the decode thread; nothing is delivered afterwards. */
    public void a() {
        running = false;
        decodeThread.interrupt();
        try {
            decodeThread.join(500);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        removeCallbacksAndMessages(null);
    }
}
