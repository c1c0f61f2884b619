// Stand-in for the code scanner's CodeScanner (device camera): no camera is opened; a test or run
// hands it the scanned text through scanned(text), which goes to the app's decode callback.
package com.budiyev.android.codescanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

public class CodeScanner {
    /** Lock guarding the callback and the decoder. */
    public final Object a = new Object();
    public final Context context;
    public final CodeScannerView view;
    /** The preview surface and its callback. */
    public final SurfaceHolder e;
    public final SurfaceHolder.Callback f;
    /** The app's decode callback. */
    public Object p;
    /** The decoder in use while the scanner is initialized. */
    public DecoderWrapper q;
    /** Initialized (a "camera" is held). */
    public boolean s;
    /** Preview active. */
    public boolean y;

    public CodeScanner(Context context, CodeScannerView view) {
        this.context = context;
        this.view = view;
        this.e = view.previewView.getHolder();
        this.f = new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        };
    }

    /** startPreview: initializes the scanner (once) and starts the preview. */
    public void e() {
        synchronized (a) {
            if (!s) {
                q = new DecoderWrapper(new Decoder(p));
                e.addCallback(f);
                s = true;
            }
            y = true;
        }
    }

    /** Sets the preview active or stopped. */
    public void g(boolean active) {
        y = active;
    }

    /** releaseResources: drops the decoder and the preview. */
    public void a() {
        synchronized (a) {
            if (s) {
                e.removeCallback(f);
                q = null;
                s = false;
                y = false;
            }
        }
    }

    /**
     * Hands a scanned text to the app's decode callback on the main thread, as a QR code result,
     * while the preview is active. Returns false when the scanner is not previewing.
     */
    public boolean scanned(String text) {
        final Object callback;
        synchronized (a) {
            if (!s || !y) {
                return false;
            }
            callback = q.decoder.callback;
        }
        final Result result = new Result(text, null, null, BarcodeFormat.QR_CODE);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback instanceof DecodeCallback) {
                ((DecodeCallback) callback).onDecoded(result);
            }
        });
        return true;
    }

    public static final class DecoderWrapper {
        public final Decoder decoder;

        DecoderWrapper(Decoder decoder) {
            this.decoder = decoder;
        }
    }

    public static final class Decoder {
        /** The decode callback (a DecodeCallback). */
        public Object callback;

        Decoder(Object callback) {
            this.callback = callback;
        }
    }
}
